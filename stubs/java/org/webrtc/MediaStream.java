// Stand-in for the WebRTC library: a remote stream as the plan-B observer callbacks report it.
package org.webrtc;

public class MediaStream {
}
