/*
 * Sets the device audio up for a call and picks where sound plays. start saves the current mode,
 * speaker and mute state, takes transient voice-call focus, enters communication mode and routes
 * the audio. stop puts the saved values back and gives up focus. While running,
 * setDefaultAudioDevice changes the preferred route, and each new choice is reported through
 * AudioManagerEvents.
 */
package com.britevan.tiatelemd.WebRtcUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Audio routing for a call: communication mode, audio focus and the choice between speaker
 * phone, earpiece and a wired headset. The settings found at start are put back at stop.
 */
public class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";

    public enum AudioDevice {SPEAKER_PHONE, WIRED_HEADSET, EARPIECE}

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents audioManagerEvents;
    private boolean running;
    /**
     * Stays MODE_INVALID until start saves the real mode; stop returns early when not running, so
     * this value is never written back.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedAudioDevice;
    private final Set<AudioDevice> audioDevices = new HashSet<>();
    /**
     * Focus changes are only logged; call audio is neither paused nor ducked here.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            focusChange -> Log.d(TAG, "onAudioFocusChange: " + focusChange);

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    private AppRTCAudioManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(AudioManagerEvents audioManagerEvents) {
        // A second start without a stop returns here, so the saved settings remain those from
        // before the first start.
        if (running) {
            Log.d(TAG, "AudioManager is already active");
            return;
        }
        running = true;
        this.audioManagerEvents = audioManagerEvents;
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();

        audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        // Clearing the selection makes the next update set the speaker state and report a device,
        // even when it matches the one from an earlier call.
        selectedAudioDevice = null;
        updateAudioDeviceState();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        audioManager.abandonAudioFocus(audioFocusChangeListener);
        audioManagerEvents = null;
    }

    /**
     * The device used when no headset is plugged in. Without an earpiece the speaker phone is
     * used instead.
     */
    public void setDefaultAudioDevice(AudioDevice defaultDevice) {
        // The telephony feature stands in for an earpiece check, so a device without it gets the
        // speaker phone.
        if (defaultDevice == AudioDevice.EARPIECE && !hasEarpiece()) {
            defaultDevice = AudioDevice.SPEAKER_PHONE;
        }
        defaultAudioDevice = defaultDevice;
        updateAudioDeviceState();
    }

    private boolean hasEarpiece() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Called only from start and setDefaultAudioDevice, so a headset plugged in during a call is
     * picked up only at the next of those calls.
     */
    private void updateAudioDeviceState() {
        if (!running) {
            return;
        }
        boolean hasWiredHeadset = audioManager.isWiredHeadsetOn();
        audioDevices.clear();
        audioDevices.add(AudioDevice.SPEAKER_PHONE);
        // A plugged headset keeps the earpiece out of the list, so the two are never listed
        // together.
        if (hasWiredHeadset) {
            audioDevices.add(AudioDevice.WIRED_HEADSET);
        } else if (hasEarpiece()) {
            audioDevices.add(AudioDevice.EARPIECE);
        }

        // A headset always wins; otherwise the default is used if it is listed. For example, a
        // default of WIRED_HEADSET with no headset plugged in is not listed and falls back to
        // SPEAKER_PHONE.
        AudioDevice newAudioDevice = hasWiredHeadset ? AudioDevice.WIRED_HEADSET : defaultAudioDevice;
        if (!audioDevices.contains(newAudioDevice)) {
            newAudioDevice = AudioDevice.SPEAKER_PHONE;
        }
        if (newAudioDevice != selectedAudioDevice) {
            selectedAudioDevice = newAudioDevice;
            // With the speaker phone off, sound goes to the plugged headset, or else to the
            // earpiece.
            audioManager.setSpeakerphoneOn(newAudioDevice == AudioDevice.SPEAKER_PHONE);
            Log.d(TAG, "New device status: available=" + audioDevices + ", selected=" + selectedAudioDevice);
            if (audioManagerEvents != null) {
                // A copy is passed so the listener cannot change the set kept here.
                audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, new HashSet<>(audioDevices));
            }
        }
    }
}
