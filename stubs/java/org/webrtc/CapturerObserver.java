// Stand-in for the WebRTC library: where a capturer hands its frames to a video source.
package org.webrtc;

public interface CapturerObserver {
}
