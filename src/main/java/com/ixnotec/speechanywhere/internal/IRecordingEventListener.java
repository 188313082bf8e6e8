package com.ixnotec.speechanywhere.internal;

/**
 * Recording events for hosted views.
 */
public interface IRecordingEventListener {
    void onRecordingStarted();

    /**
     * @param reason "" or "SingleUtteranceTimeout"
     */
    void onRecordingStopped(String reason);
}
