// Stand-in for the WebRTC library: a video frame passed from capturers and tracks to sinks.
package org.webrtc;

public class VideoFrame {
}
