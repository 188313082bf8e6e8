// Stand-in for the WebRTC library: the base of audio and video sources.
package org.webrtc;

public class MediaSource {
    private boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
