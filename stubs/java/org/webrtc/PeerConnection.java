// Stand-in for the WebRTC library: a peer connection that walks through the offer/answer and ICE states as its methods are called and reports them to its observer.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PeerConnection {

    public enum SignalingState {STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED}

    public enum IceConnectionState {NEW, CHECKING, CONNECTED, DISCONNECTED, FAILED, CLOSED}

    public enum IceGatheringState {NEW, GATHERING, COMPLETE}

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnectionReceivingChange(boolean receiving);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver);
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    private final Observer observer;
    private final List<RtpSender> senders = new ArrayList<>();
    private final String hostName = UUID.randomUUID() + ".local";
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private int remoteCandidates;
    private boolean remoteTracksAdded;

    /**
     * The ICE servers are ignored here; WebRTC's peer connection uses them for STUN and TURN
     * candidates.
     */
    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.observer = observer;
    }

    /**
     * Observers are called synchronously on the caller's thread while the lock is held, whereas
     * WebRTC answers SDP calls asynchronously on its signaling thread.
     */
    public synchronized void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState == SignalingState.CLOSED) {
            sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp()));
    }

    public synchronized void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            sdpObserver.onCreateFailure("CreateAnswer called in wrong state: " + signalingState);
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
    }

    public synchronized void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SignalingState next = nextState(sdp.type, true);
        if (next == null) {
            sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
            return;
        }
        localDescription = sdp;
        changeSignalingState(next);
        sdpObserver.onSetSuccess();
        gatherCandidates();
        checkConnectivity();
    }

    public synchronized void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SignalingState next = nextState(sdp.type, false);
        // Only a leading v= is checked and the SDP is never parsed, unlike WebRTC, which rejects
        // malformed descriptions.
        if (next == null || sdp.description == null || !sdp.description.startsWith("v=")) {
            sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm() + " sdp: Called in wrong state: " + signalingState);
            return;
        }
        remoteDescription = sdp;
        changeSignalingState(next);
        // One audio and one video track are reported once per connection whatever the SDP holds;
        // WebRTC reports tracks from the media sections of each remote description.
        if (!remoteTracksAdded) {
            remoteTracksAdded = true;
            observer.onAddTrack(new RtpReceiver(new AudioTrack("remote-audio")));
            observer.onAddTrack(new RtpReceiver(new VideoTrack("remote-video")));
        }
        sdpObserver.onSetSuccess();
        checkConnectivity();
    }

    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null || signalingState == SignalingState.CLOSED) {
            return false;
        }
        remoteCandidates++;
        checkConnectivity();
        return true;
    }

    public synchronized RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track);
        senders.add(sender);
        return sender;
    }

    public synchronized boolean removeTrack(RtpSender sender) {
        return senders.remove(sender);
    }

    public synchronized boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        if (signalingState == SignalingState.CLOSED) {
            return false;
        }
        double now = System.currentTimeMillis();
        List<StatsReport> reports = new ArrayList<>();
        reports.add(new StatsReport("Conn-0", "googCandidatePair", now, new StatsReport.Value[]{
                new StatsReport.Value("googActiveConnection", String.valueOf(iceConnectionState == IceConnectionState.CONNECTED)),
                new StatsReport.Value("googLocalAddress", hostName),
                new StatsReport.Value("googRemoteCandidates", String.valueOf(remoteCandidates))}));
        for (RtpSender sender : senders) {
            reports.add(new StatsReport("ssrc_" + sender.track().id(), "ssrc", now, new StatsReport.Value[]{
                    new StatsReport.Value("googTrackId", sender.track().id()),
                    new StatsReport.Value("enabled", String.valueOf(sender.track().enabled()))}));
        }
        statsObserver.onComplete(reports.toArray(new StatsReport[0]));
        return true;
    }

    public synchronized void close() {
        if (signalingState == SignalingState.CLOSED) {
            return;
        }
        changeSignalingState(SignalingState.CLOSED);
        changeIceConnectionState(IceConnectionState.CLOSED);
        senders.clear();
    }

    public void dispose() {
        close();
    }

    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        if (type == SessionDescription.Type.OFFER && signalingState == SignalingState.STABLE) {
            return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        }
        if (type == SessionDescription.Type.ANSWER
                && signalingState == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)) {
            return SignalingState.STABLE;
        }
        return null;
    }

    private void changeSignalingState(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void changeIceConnectionState(IceConnectionState state) {
        iceConnectionState = state;
        observer.onIceConnectionChange(state);
    }

    /**
     * A single host candidate is reported at once; WebRTC gathers candidates from network
     * interfaces and ICE servers over time.
     */
    private void gatherCandidates() {
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        observer.onIceCandidate(new IceCandidate("0", 0,
                "candidate:1 1 udp 2122260223 " + hostName + " " + (50000 + (hostName.hashCode() & 0x3ff)) + " typ host generation 0"));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /**
     * The connection is declared as soon as both descriptions are set, signaling is stable and one
     * remote candidate has arrived; no connectivity checks run, unlike WebRTC.
     */
    private void checkConnectivity() {
        if (iceConnectionState == IceConnectionState.NEW && signalingState == SignalingState.STABLE
                && localDescription != null && remoteDescription != null && remoteCandidates > 0) {
            changeIceConnectionState(IceConnectionState.CHECKING);
            changeIceConnectionState(IceConnectionState.CONNECTED);
        }
    }

    private String sdp() {
        long sessionId = Math.abs(hostName.hashCode());
        return "v=0\r\n"
                + "o=- " + sessionId + " 2 IN IP4 " + hostName + "\r\n"
                + "s=-\r\n"
                + "t=0 0\r\n"
                + "a=group:BUNDLE 0 1\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"
                + "a=mid:0\r\n"
                + "a=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n"
                + "a=mid:1\r\n"
                + "a=rtpmap:96 VP8/90000\r\n";
    }
}
