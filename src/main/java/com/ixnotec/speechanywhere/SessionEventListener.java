package com.ixnotec.speechanywhere;

/**
 * Recording events of the shared session.
 */
public interface SessionEventListener {
    void onRecordingStarted();

    void onRecordingStopped();
}
