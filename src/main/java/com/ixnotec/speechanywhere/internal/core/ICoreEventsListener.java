package com.ixnotec.speechanywhere.internal.core;

/**
 * Recording events raised by the core.
 */
public interface ICoreEventsListener {
    void OnRecordingStarted();

    void OnRecordingStopped(RecordEventType reason);
}
