/*
 * Fans GUI events out to registered listeners. A native handle is obtained from initializeNative()
 * when the object is built and is exposed through getNative(). Each Raise method calls the
 * matching listener method on every entry returned by getListeners(). Listener storage comes from
 * the EventSource base, so this class only dispatches.
 */
package com.ixnotec.speechanywhere.internal.core;

public class AndroidGlobalGuiControl extends EventSource<GlobalGuiControlEventListener> {

    /**
     * Set by a field initializer, so the handle exists before the constructor body runs and before
     * AndroidSdkCore reads it through getNative() to build the native core.
     */
    final long _native = initializeNative();

    public AndroidGlobalGuiControl() {
    }

    public long getNative() {
        return _native;
    }


    void RaiseShowSpeechBar() {
        for (GlobalGuiControlEventListener listener : getListeners()) {
            listener.ShowSpeechBar();
        }
    }

    void RaiseHideSpeechBar() {
        for (GlobalGuiControlEventListener listener : getListeners()) {
            listener.HideSpeechBar();
        }
    }

    /**
     * The level, the voice-activity flag and the quality object are passed through unchanged; no
     * range or null check is applied here.
     */
    void RaiseVolume(int vol, boolean voiceActivityDetected, AudioQuality quality) {
        for (GlobalGuiControlEventListener listener : getListeners()) {
            listener.Volume(vol, voiceActivityDetected, quality);
        }
    }

    void RaiseSetProcessing() {
        for (GlobalGuiControlEventListener listener : getListeners()) {
            listener.SetProcessing();
        }
    }

    void RaiseClearProcessing() {
        for (GlobalGuiControlEventListener listener : getListeners()) {
            listener.ClearProcessing();
        }
    }

    void RaiseSetRecordingOn() {
        for (GlobalGuiControlEventListener listener : getListeners()) {
            listener.SetRecordingOn();
        }
    }

    void RaiseSetRecordingOff() {
        for (GlobalGuiControlEventListener listener : getListeners()) {
            listener.SetRecordingOff();
        }
    }

    /**
     * The utterance id, title and message go to each listener unchanged, with no null check; the
     * warning variant below works the same way.
     */
    void RaiseShowErrorMessage(String utteranceId, String title, String message) {
        for (GlobalGuiControlEventListener listener : getListeners()) {
            listener.ShowErrorMessage(utteranceId, title, message);
        }
    }

    void RaiseShowWarningMessage(String utteranceId, String title, String message) {
        for (GlobalGuiControlEventListener listener : getListeners()) {
            listener.ShowWarningMessage(utteranceId, title, message);
        }
    }

    private native long initializeNative();
}
