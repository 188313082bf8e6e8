/*
 * Start and stop causes come in pairs by source; only stopping also has a timeout cause.
 */
package com.ixnotec.speechanywhere.internal.core;

/**
 * Why recording was started or stopped.
 */
public enum RecordEventType {
    StartRecordingViaApi,
    StopRecordingViaApi,
    StartRecordingViaGui,
    StopRecordingViaGui,
    StartRecordingViaHostedView,
    StopRecordingViaHostedView,
    StopRecordingSingleUtteranceTimeout
}
