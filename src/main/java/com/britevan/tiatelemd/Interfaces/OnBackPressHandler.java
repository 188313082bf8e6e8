/*
 * Implementers must supply onBack, while the recording start and stop hooks are optional no-ops.
 */
package com.britevan.tiatelemd.Interfaces;

public interface OnBackPressHandler {
    void onBack();

    default void onRecordingStarted() {
    }

    default void onRecordingStopped() {
    }
}
