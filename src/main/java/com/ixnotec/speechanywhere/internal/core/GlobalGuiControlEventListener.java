/*
 * Declares GUI callbacks for volume with voice activity and audio quality, recording on or off,
 * processing set or clear, warning and error messages, and speech bar visibility.
 */
package com.ixnotec.speechanywhere.internal.core;

public interface GlobalGuiControlEventListener {
    void Volume(int count, boolean voiceActivityDetected, AudioQuality audioQuality);
    void SetRecordingOn();
    void SetRecordingOff();
    void SetProcessing();
    void ClearProcessing();

    void ShowWarningMessage(String message, String title, String details);
    void ShowErrorMessage(String message, String title, String details);
    void ShowSpeechBar();
    void HideSpeechBar();
}
