// Stand-in for the WebRTC library: makes peer connections, sources and tracks.
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {

    public static class Options {
    }

    public static class Builder {
        private Options options;

        Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(options);
        }
    }

    private final Options options;
    private boolean disposed;

    private PeerConnectionFactory(Options options) {
        this.options = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        if (disposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
        return new PeerConnection(iceServers, observer);
    }

    /**
     * These creators skip the check WebRTC makes for a disposed factory and ignore their
     * constraints, screencast flag and source arguments.
     */
    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public void dispose() {
        disposed = true;
    }
}
