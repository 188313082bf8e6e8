package com.ixnotec.speechanywhere.internal.core;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.ixnotec.speechanywhere.internal.SessionImplementation;

import java.util.List;

/**
 * Drives a RawAudioRecorder at 16 kHz, forwards audio and audio errors to the core, and reports
 * recording start and stop to the core.
 */
public class AndroidSdkRecorder {
    private static final int SAMPLE_RATE_IN_HZ = 16000;
    private RawAudioRecorder _recorder;
    private boolean isRecording = false;
    /**
     * The native peer is created during field initialization and passed into AndroidSdkCoreInit by
     * the core's constructor.
     */
    final long _native = initializeNative();
    AndroidSdkCore _androidSdkCore;

    //Bluetooth audio recording
    BluetoothAdapter mBluetoothAdapter;
    BluetoothHeadset mBluetoothHeadset;

    public AndroidSdkRecorder(AndroidSdkCore androidSdkCore) {
        _androidSdkCore = androidSdkCore;
        initializeRecorder();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void OnRawAudioData(short[] audioData) {
        _androidSdkCore.OnRawAudioData(audioData);
    }

    public void OnAudioError() {
        _androidSdkCore.OnAudioError();
    }

    public long getNative() {
        return _native;
    }

    private void initializeRecorder() {
        _recorder = new RawAudioRecorder(this, SAMPLE_RATE_IN_HZ);
    }

    private native long initializeNative();

    /**
     * Instructs the control to begin audio recording.
     *
     * @return 0 if recording started, 1 if the recording permission is missing, 2 if recording could not start.
     */
    private short startRecorder() {
        if (!hasRecordingPermission()) {
            return 1;
        }

        _androidSdkCore.Info("Android", "startRecorder()", "AndroidSdkRecorder", "startRecorder");
        isRecording = _recorder.startRecording();
        if (isRecording) {
            _androidSdkCore.OnRecordingStarted();
        }

        return isRecording ? (short) 0 : (short) 2;
    }

    /**
     * Instructs the control to stop audio recording.
     */
    private void stopRecorder() {
        _androidSdkCore.Info("Android", "stopRecorder()", "AndroidSdkRecorder", "stopRecorder");
        // stopRecording is always called. OnRecordingStopped is sent only after a successful
        // start, and the flag is then cleared, so repeated stops notify at most once.
        _recorder.stopRecording();

        if(isRecording) {
            _androidSdkCore.OnRecordingStopped();
            isRecording = false;
        }
    }

    /**
     * Gets a description of the audio device as required by the recognizer interface (must be "MobileMic" or begin with "BluetoothMic;").
     *
     * @return The name of the audio device
     */
    private String getAudioDeviceName() {
        _androidSdkCore.Info("Android", "getAudioDeviceName()", "AndroidSdkRecorder", "getAudioDeviceName");
        // Returned whenever there is no context or no Bluetooth SCO link.
        String ret = "MobileMic";

        // an active Bluetooth SCO link indicates a Bluetooth headset microphone
        Context context = SessionImplementation.getSessionImplementationInstance().getApplicationContext();
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isBluetoothScoOn()) {
                ret = "BluetoothMic;Profile=HEADSET;";

                // getProfileProxy connects asynchronously through mProfileListener. The headset
                // read just below may still be null, and in that case only
                // "BluetoothMic;Profile=HEADSET;" is returned.
                mBluetoothAdapter.getProfileProxy(context,
                        mProfileListener,
                        BluetoothProfile.HEADSET);
                BluetoothHeadset headset = mBluetoothHeadset;
                if (headset != null) {
                    List<BluetoothDevice> bluetoothDevices = headset.getDevicesMatchingConnectionStates(new int[] { BluetoothProfile.STATE_CONNECTED });
                    if (bluetoothDevices.size() > 0) {
                        // Only the first connected device is described. The result reads
                        // "BluetoothMic;Profile=HEADSET;deviceType=<type>;deviceClass=<class>;".
                        final int deviceType = bluetoothDevices.get(0).getType();
                        ret += "deviceType=" + deviceType + ";";
                        final int deviceClass = bluetoothDevices.get(0).getBluetoothClass().getDeviceClass();
                        ret += "deviceClass=" + deviceClass + ";";
                    }
                }

                // The proxy is closed on every call, so the next call requests it again.
                mBluetoothAdapter.closeProfileProxy(BluetoothHeadset.HEADSET, mBluetoothHeadset);
            }
        }
        return ret;
    }

    /**
     * Checks if the Android and application has been granted permission to access the audio record device.
     * Since Android 6 (Marshmallow), it has been the user's responsibility to manually grant permission to every application to perform certain tasks,
     * such as recording audio or connecting to Bluetooth devices.
     *
     * @return true if has recording permission
     */
    private boolean hasRecordingPermission() {
        Context context = SessionImplementation.getSessionImplementationInstance().getApplicationContext();
        if (context == null) {
            return false;
        }
        String recordingPermission = Manifest.permission.RECORD_AUDIO;
        // If the package lookup fails, this stays 0, and on Android 6+ the PermissionChecker
        // branch below is taken.
        int targetSdkVersion = 0;
        try {
            // get the version of the target that the application is developed against
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M){
                // version of device is >= Android 6.0, and version that target is developed against is >= Android 6.0
                int permissionCheck = ContextCompat.checkSelfPermission(context, recordingPermission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // permission has not been previously granted, so request it
                    SessionImplementation.getSessionImplementationInstance().requestAndroidPermission(recordingPermission);
                    return false;
                } else {
                    // permission has been previously granted, all good
                    return true;
                }
            } else {
                // version of device is >= Android 6.0, but version that target is developed against is < Android 6.0
                if (PermissionChecker.checkSelfPermission(context, recordingPermission) != PackageManager.PERMISSION_GRANTED) {
                    // permission has not been previously granted, so return false
                    return false;
                } else {
                    // permission has been previously granted, all good
                    return true;
                }
            }
        }

        // the version of Android is < Android 6.0, and permissions are automatically granted at time of install
        return true;
    }

    /**
     * Tracks only the HEADSET profile. The headset is cleared when that service disconnects.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
            }
        }
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

}
