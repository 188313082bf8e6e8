/*
 * Runs a one-to-one WebRTC call. createPeerConnectionFactory must run before createPeerConnection,
 * which adds the camera and microphone tracks. createOffer, or setRemoteDescription followed by
 * createAnswer, then moves descriptions through SDPObserver and SetSdpObserver, which report each
 * one to PeerConnectionEvents. Remote ICE candidates are held until the remote description is set,
 * and ICE state changes go to the events and, on connect, out as a broadcast. Every public call
 * queues its work on one static single-thread executor, so calls take effect in the order made and
 * share state without locks; close disposes everything and reports the end.
 */
package com.britevan.tiatelemd.WebRtcUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.britevan.tiatelemd.Services.SocketService;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One-to-one call media: builds the peer connection with a local audio track and, for video
 * calls, a camera track; creates and applies offers and answers; passes ICE candidates; and
 * reports every state change to PeerConnectionEvents. All work runs on one background thread, so
 * the events arrive there too.
 */
public class PeerConnectionClient {
    private static final String TAG = "PCRTCClient";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    /**
     * Both tracks join the same stream id, so the far side sees them as one stream.
     */
    private static final List<String> STREAM_IDS = Collections.singletonList("ARDAMS");
    /**
     * Used when the matching parameter is 0, giving 1280x720 at 30 fps.
     */
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int DEFAULT_FPS = 30;

    /**
     * Because it is static, every instance shares this one daemon thread, and nothing in this
     * class shuts it down.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PeerConnectionClient");
        thread.setDaemon(true);
        return thread;
    });

    private final Context appContext;
    private final EglBase eglBase;
    private SurfaceTextureHelper surfaceTextureHelper;
    private final PeerConnectionParameters peerConnectionParameters;
    private final PeerConnectionEvents events;
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private AudioSource audioSource;
    private VideoTrack localVideoTrack;
    private AudioTrack localAudioTrack;
    private AudioTrack remoteAudioTrack;
    private RtpSender audioSender;
    private VideoSink localRender;
    private List<VideoSink> remoteSinks;
    /**
     * Non-null from createPeerConnection until the remote description is set; while it is
     * non-null, incoming remote candidates wait in it.
     */
    private List<IceCandidate> queuedRemoteCandidates;
    private Timer statsTimer;
    /**
     * Keeps stopVideoSource and startVideoSource from stopping or starting the capturer twice.
     */
    private boolean videoCapturerStopped;
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    /**
     * Set by the first reported error and never cleared in this class; once it is set, most
     * operations return without doing anything.
     */
    private boolean isError;
    /** MeetingActivity asks for an answer after every remote description; only a remote offer is answered. */
    private boolean remoteOffer;

    public boolean isIceRestart = false;

    public static class DataChannelParameters {
    }

    /**
     * Of these values, this class reads only videoWidth, videoHeight and videoFps.
     */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean saveInputAudioToFile;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean disableWebRtcAGCAndHPF;
        public final boolean enableRtcEventLog;
        public final boolean useLegacyAudioDevice;
        public final DataChannelParameters dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                                        String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog,
                                        boolean useLegacyAudioDevice, DataChannelParameters dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.saveInputAudioToFile = saveInputAudioToFile;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.useLegacyAudioDevice = useLegacyAudioDevice;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    /**
     * Peer connection events, called on the client's background thread.
     */
    public interface PeerConnectionEvents {
        void onLocalDescription(final SessionDescription sdp);

        void onRemoteDescription(final SessionDescription sdp);

        void onIceCandidate(final IceCandidate candidate);

        void onIceCandidatesRemoved(final IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onIceFailed();

        void onIceChecking();

        void onPeerConnectionClosed(boolean isDisconnected);

        void onPeerConnectionStatsReady(final StatsReport[] reports);

        void onPeerConnectionError(final String description);

        VideoCapturer onReNegotiation();
    }

    public PeerConnectionClient(Context appContext, EglBase eglBase, PeerConnectionParameters peerConnectionParameters,
                                PeerConnectionEvents events) {
        this.appContext = appContext;
        this.eglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
    }

    /**
     * The factory is built on the executor, so a createPeerConnection queued after this finds it
     * ready.
     */
    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        executor.execute(() -> {
            factory = PeerConnectionFactory.builder().setOptions(options).createPeerConnectionFactory();
            Log.d(TAG, "Peer connection factory created.");
        });
    }

    public void createPeerConnection(final VideoSink localRender, final List<VideoSink> remoteSinks,
                                     final VideoCapturer videoCapturer, final SignalingParameters signalingParameters) {
        // These three are assigned on the caller's thread before the task is queued, and the task
        // then reads them on the executor.
        this.localRender = localRender;
        this.remoteSinks = remoteSinks;
        this.videoCapturer = videoCapturer;
        executor.execute(() -> {
            // If this runs before the factory exists, or after an error or close, it only logs and
            // creates nothing.
            if (factory == null || isError) {
                Log.e(TAG, "Peerconnection factory is not created");
                return;
            }
            videoWidth = peerConnectionParameters.videoWidth == 0 ? HD_VIDEO_WIDTH : peerConnectionParameters.videoWidth;
            videoHeight = peerConnectionParameters.videoHeight == 0 ? HD_VIDEO_HEIGHT : peerConnectionParameters.videoHeight;
            videoFps = peerConnectionParameters.videoFps == 0 ? DEFAULT_FPS : peerConnectionParameters.videoFps;
            // A fresh queue for each connection, so candidates that arrive before this
            // connection's remote description are held.
            queuedRemoteCandidates = new ArrayList<>();

            peerConnection = factory.createPeerConnection(signalingParameters.iceServers, pcObserver);
            isIceRestart = false;

            // Without a capturer only audio is added, which gives an audio-only call.
            if (videoCapturer != null) {
                peerConnection.addTrack(createVideoTrack(videoCapturer), STREAM_IDS);
            }
            // The sender is kept so removeAudioTrack can take the microphone off and addAudioTrack
            // can tell that it is gone.
            audioSender = peerConnection.addTrack(createAudioTrack(), STREAM_IDS);
            Log.d(TAG, "Peer connection created.");
        });
    }

    private AudioTrack createAudioTrack() {
        audioSource = factory.createAudioSource(new MediaConstraints());
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    private VideoTrack createVideoTrack(VideoCapturer capturer) {
        videoSource = factory.createVideoSource(false);
        // Captured frames arrive as textures on a helper thread that uses the shared EGL context.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
        capturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
        // Uses the size and rate set in createPeerConnection just before this call.
        capturer.startCapture(videoWidth, videoHeight, videoFps);
        videoCapturerStopped = false;
        localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
        localVideoTrack.setEnabled(true);
        // The local preview gets the same frames that are sent.
        localVideoTrack.addSink(localRender);
        return localVideoTrack;
    }

    public void createOffer() {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                Log.d(TAG, "PC Create OFFER");
                peerConnection.createOffer(sdpObserver, new MediaConstraints());
            }
        });
    }

    public void createAnswer() {
        executor.execute(() -> {
            // After a remote answer, or before any remote description, this does nothing and
            // reports nothing.
            if (peerConnection != null && !isError && remoteOffer) {
                Log.d(TAG, "PC create ANSWER");
                peerConnection.createAnswer(sdpObserver, new MediaConstraints());
            }
        });
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(() -> {
            if (peerConnection == null || isError) {
                return;
            }
            Log.d(TAG, "Set remote SDP.");
            // Recorded in this task, so any createAnswer queued afterwards sees the type of this
            // description.
            remoteOffer = sdp.type == SessionDescription.Type.OFFER;
            // On success the held candidates are added first, because a candidate needs a remote
            // description, and only then is the description reported.
            peerConnection.setRemoteDescription(new SetSdpObserver(() -> {
                drainCandidates();
                events.onRemoteDescription(sdp);
            }), sdp);
        });
    }

    /**
     * Candidates that arrive before the remote description are kept and added once it is set.
     */
    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(() -> {
            if (peerConnection == null || isError) {
                return;
            }
            // A queue that is still present means there is no remote description yet, so the
            // candidate waits.
            if (queuedRemoteCandidates != null) {
                queuedRemoteCandidates.add(candidate);
            } else {
                peerConnection.addIceCandidate(candidate);
            }
        });
    }

    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            Log.d(TAG, "Add " + queuedRemoteCandidates.size() + " remote candidates");
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            // From now on the queue is null, so later candidates go straight to the connection.
            queuedRemoteCandidates = null;
        }
    }

    /**
     * Runs on the caller's thread. Any earlier timer is cancelled first, so repeated calls keep a
     * single timer. The first tick fires at once and then every periodMs, which Timer.schedule
     * requires to be positive.
     */
    public void enableStatsEvents(boolean enable, int periodMs) {
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (enable) {
            statsTimer = new Timer(true);
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick hands the request to the executor, so it sees the connection state
                    // in order with the other work.
                    executor.execute(() -> getStats());
                }
            }, 0, periodMs);
        }
    }

    private void getStats() {
        if (peerConnection == null || isError) {
            return;
        }
        // Uses the legacy stats API; the reports go straight from the library's callback to the
        // events.
        peerConnection.getStats(events::onPeerConnectionStatsReady, null);
    }

    public void switchCamera() {
        executor.execute(() -> {
            // Any capturer that is not a camera capturer is ignored, and no completion handler is
            // passed.
            if (videoCapturer instanceof CameraVideoCapturer && !isError) {
                ((CameraVideoCapturer) videoCapturer).switchCamera(null);
            }
        });
    }

    public void setVideoEnabled(final boolean enable) {
        executor.execute(() -> {
            if (localVideoTrack != null) {
                // The track stays on the connection; only its enabled flag changes.
                localVideoTrack.setEnabled(enable);
            }
        });
    }

    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        executor.execute(() -> {
            if (videoCapturer == null || isError) {
                return;
            }
            videoCapturer.changeCaptureFormat(width, height, framerate);
        });
    }

    public void stopVideoSource() {
        executor.execute(() -> {
            // Stopping waits for the camera to stop; if interrupted, the interrupt is set on the
            // thread again so it is not lost.
            if (videoCapturer != null && !videoCapturerStopped) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                videoCapturerStopped = true;
            }
        });
    }

    public void startVideoSource() {
        executor.execute(() -> {
            if (videoCapturer != null && videoCapturerStopped) {
                // Restarts with the same size and rate chosen when the connection was made.
                videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
                videoCapturerStopped = false;
            }
        });
    }

    /**
     * Mutes or unmutes the microphone track.
     */
    public void addRemoveAudioTrack(final boolean enabled) {
        executor.execute(() -> {
            if (localAudioTrack != null) {
                localAudioTrack.setEnabled(enabled);
            }
        });
    }

    /**
     * Takes the microphone track off the call, e.g. while a voice note is recorded.
     */
    public void removeAudioTrack() {
        executor.execute(() -> {
            if (peerConnection != null && audioSender != null) {
                // onRenegotiationNeeded does nothing in this class, so no new offer is made here
                // after the track is removed.
                peerConnection.removeTrack(audioSender);
                audioSender = null;
            }
        });
    }

    public void addAudioTrack() {
        executor.execute(() -> {
            // Re-adds the same local track, which gives a new sender; this is skipped while a
            // sender is still attached, so there is never a second audio sender.
            if (peerConnection != null && audioSender == null && localAudioTrack != null) {
                audioSender = peerConnection.addTrack(localAudioTrack, STREAM_IDS);
            }
        });
    }

    /**
     * Silences the other side, e.g. while a stethoscope recording plays.
     */
    public void removeRemoteAudio() {
        executor.execute(() -> {
            if (remoteAudioTrack != null) {
                // Nothing in this class enables the remote track again.
                remoteAudioTrack.setEnabled(false);
            }
        });
    }

    public void close(final boolean isRemoteHangUp) {
        executor.execute(() -> {
            Log.d(TAG, "Closing peer connection.");
            // The teardown order is the stats timer first, then the connection before the sources
            // and capturer that feed it, then the capture helper after the capturer, and finally
            // the factory that made them all.
            if (statsTimer != null) {
                statsTimer.cancel();
                statsTimer = null;
            }
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (videoCapturer != null) {
                try {
                    // Capture is stopped before the capturer is disposed.
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                videoCapturerStopped = true;
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            localRender = null;
            remoteSinks = null;
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
            Log.d(TAG, "Closing peer connection done.");
            // The event comes after all disposal and passes the caller's hang-up flag through
            // unchanged.
            events.onPeerConnectionClosed(isRemoteHangUp);
        });
    }

    private void reportError(final String errorMessage) {
        // Logged on the caller's thread straight away; the event is raised on the executor and
        // only for the first error.
        Log.e(TAG, "Peerconnection error: " + errorMessage);
        executor.execute(() -> {
            if (!isError) {
                events.onPeerConnectionError(errorMessage);
                // Set after the event, so later errors are only logged.
                isError = true;
            }
        });
    }

    private void sendIceConnectedBroadcast() {
        Intent intent = new Intent(SocketService.ICE_CONNECTED);
        intent.setPackage(appContext.getPackageName());
        // The package on the intent limits delivery to this app, and the broadcast is sent from
        // the main thread.
        new Handler(Looper.getMainLooper()).post(() -> appContext.sendBroadcast(intent));
    }

    /**
     * The library calls these methods on its own thread; the ones that touch state or raise events
     * move onto the executor.
     */
    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Log.d(TAG, "SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            executor.execute(() -> {
                Log.d(TAG, "IceConnectionState: " + newState);
                switch (newState) {
                    case CHECKING:
                        events.onIceChecking();
                        break;
                    case CONNECTED:
                        events.onIceConnected();
                        sendIceConnectedBroadcast();
                        break;
                    case DISCONNECTED:
                        events.onIceDisconnected();
                        break;
                    case FAILED:
                        events.onIceFailed();
                        break;
                    // NEW, COMPLETED and CLOSED raise no event.
                    default:
                        break;
                }
            });
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            Log.d(TAG, "IceGatheringState: " + newState);
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            executor.execute(() -> events.onIceCandidate(candidate));
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            executor.execute(() -> events.onIceCandidatesRemoved(candidates));
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Log.d(TAG, "IceConnectionReceiving changed to " + receiving);
        }

        @Override
        public void onAddStream(final MediaStream stream) {
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            Log.d(TAG, "New data channel " + dc.label());
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack(final RtpReceiver receiver) {
            // The track is read on the library's thread before the work moves to the executor.
            final MediaStreamTrack track = receiver.track();
            executor.execute(() -> {
                // A track that arrives after close is ignored.
                if (peerConnection == null) {
                    return;
                }
                if (track instanceof VideoTrack && remoteSinks != null) {
                    for (VideoSink remoteSink : remoteSinks) {
                        ((VideoTrack) track).addSink(remoteSink);
                    }
                } else if (track instanceof AudioTrack) {
                    // Kept so removeRemoteAudio can silence the other side.
                    remoteAudioTrack = (AudioTrack) track;
                }
            });
        }
    }

    /**
     * Observer of createOffer/createAnswer: the new description is set as the local one.
     */
    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            executor.execute(() -> {
                if (peerConnection != null && !isError) {
                    Log.d(TAG, "Set local SDP from " + sdp.type);
                    // The local description is reported only after it has been set, through a
                    // one-shot SetSdpObserver.
                    peerConnection.setLocalDescription(new SetSdpObserver(() -> events.onLocalDescription(sdp)), sdp);
                }
            });
        }

        /**
         * Sets go through SetSdpObserver, so this observer does not receive their success.
         */
        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(final String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(final String error) {
            reportError("setSDP error: " + error);
        }
    }

    /**
     * Observer of one setLocalDescription/setRemoteDescription call; runs its action on success.
     */
    private class SetSdpObserver implements SdpObserver {
        /**
         * Runs on the executor, and only while the connection is open and no error has been
         * reported.
         */
        private final Runnable onSet;

        SetSdpObserver(Runnable onSet) {
            this.onSet = onSet;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
            executor.execute(() -> {
                if (peerConnection != null && !isError) {
                    onSet.run();
                }
            });
        }

        /**
         * This observer is used only for sets, so create callbacks do not reach it.
         */
        @Override
        public void onCreateFailure(String error) {
        }

        @Override
        public void onSetFailure(final String error) {
            reportError("setSDP error: " + error);
        }
    }
}
