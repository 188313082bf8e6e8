/*
 * Runs a one-to-one WebRTC video call screen and hands the call over to a Jitsi conference when it
 * becomes a group call. onCreate builds the renderers, the shared static PeerConnectionClient, a
 * background signalling thread and audio routing. A receiving device then accepts the call and
 * builds its peer connection at once, while an initiator plays a caller tone and asks the socket
 * layer to place the call. Signalling callbacks from SocketConnection are posted to the background
 * handler, where SDP and ICE candidates are fed to the client, and the client's own descriptions
 * and candidates go back out over the socket. SocketService broadcasts and CallFragment controls
 * drive hang-up, forwarding and group conversion, and these paths reach disconnect(), which
 * releases media and resets Session flags.
 */
package com.britevan.tiatelemd.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixnotec.speechanywhere.SessionEventListener;
import com.ixnotec.speechanywhere.VuiController;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.britevan.tiatelemd.Activities.call_feedback.CallRatingActivity;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Constants.WebRTCConstants;
import com.britevan.tiatelemd.Fragments.AddNewMemberDialogFragment;
import com.britevan.tiatelemd.Fragments.CallFragment;
import com.britevan.tiatelemd.Interfaces.OnBackPressHandler;
import com.britevan.tiatelemd.Models.CallEvent;
import com.britevan.tiatelemd.Models.Event;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.WebRtcUtils.AppRTCAudioManager;
import com.britevan.tiatelemd.WebRtcUtils.PeerConnectionClient;
import com.britevan.tiatelemd.WebRtcUtils.SignalingParameters;
import com.britevan.tiatelemd.WebRtcUtils.UnhandledExceptionHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Listens to five sources at once: the back-press contract, peer connection events, socket WebRTC
 * responses, call-screen controls from CallFragment and speech session events. Each one ends up in
 * the shared call state below.
 */
public class MeetingActivity extends BaseActivity implements OnBackPressHandler, PeerConnectionClient.PeerConnectionEvents, SocketConnection.WebRTCEventListeners, CallFragment.OnCallEvents, SessionEventListener {
    /**
     * Static, so one client is shared across instances of this screen. disconnect() closes it and
     * sets it to null, which is why most callbacks check for null before using it.
     */
    public static PeerConnectionClient peerConnectionClient = null;

    /**
     * Read from the "isInitiater" intent extra in initControls. It decides whether
     * onLocalDescription sends an offer or an answer and whether caller and busy tones play.
     * hangUp resets it to false and onCallForwarded sets it to true.
     */
    boolean isInitiator = false;
    /**
     * Requested together in onCreate with request code 1. CAMERA comes first, so grantResults[0]
     * in onRequestPermissionsResult refers to the camera.
     */
    private static final String[] MANDATORY_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    /**
     * Interval in milliseconds passed to enableStatsEvents once ICE connects, giving one stats
     * report per second.
     */
    private static final int STAT_CALLBACK_PERIOD = 1000;
    public AppRTCAudioManager audioManagerRTC;
    /**
     * These proxies are handed to the peer connection once. Views can then be swapped or detached
     * through setTarget without rebuilding the connection, and disconnect nulls their targets
     * before the renderers are released.
     */
    private final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    private final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();
    /**
     * Holds only the remote proxy, which initVideoRenderers adds before the peer connection is
     * created.
     */
    private final List<VideoSink> remoteSinks = new ArrayList<>();
    private boolean remoteVideoEnabled;
    private boolean iceConnected;
    /**
     * Bound to the looper of the background HandlerThread from startConnectionHandler. It must
     * exist before any signalling callback posts to it, and onDestroy quits its looper.
     */
    private Handler handler;
    /**
     * Created on the main thread in onCreate. Camera availability callbacks registered during
     * picture-in-picture are delivered on it.
     */
    private Handler cameraHandler;
    private CameraManager cameraManager;
    private GLSurfaceView glSurfaceView;
    private RendererCommon.ScalingType scalingType;
    private EglBase rootEglBase;
    private SurfaceViewRenderer pipRenderer;
    private SurfaceViewRenderer fullscreenRenderer;
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    private boolean activityRunning;
    private boolean isError;
    private Toolbar toolbar;
    private LinearLayout layoutAddMembers;

    public CallFragment callFragment;
    public VuiController vuiController;
    public RTManager rtManager;

    private OnBackPressHandler onBackPressHandler;

    private boolean localVideoEnabled = false;
    private boolean localAudioEnabled = true;
    private boolean callControlFragmentVisible = true;
    private long callStartedTimeMs = 0;
    private ProgressDialog progressDialog;
    private boolean isIceConnected = false;
    private CallEvent callEvent = new CallEvent();
    private Event thisEvent = new Event();

    private BroadcastReceiver mReceiver;
    private boolean isAudioEnabled = true;
    private boolean isFlipModeEnabled = true;
    private Dialog dialog;
    private boolean isChangeToGroupCall = false;
    private MediaPlayer mediaPlayer;
    private boolean inPictureinPictureMode = false;
    private boolean isCallDiconnecting = false;
    private boolean isCameraUnavailable = false;

    private int mediaCurrentVolume;
    /**
     * Registered only while the activity is in picture-in-picture mode. When camera "0" is taken
     * by something else, the local video source stops, and it restarts when the camera comes back.
     */
    CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(@NonNull String cameraId) {
            super.onCameraAvailable(cameraId);
            Log.d("tiatelemdstroke", "CameraManager onCameraAvailable: " + cameraId+ " , isCameraUnavailable:"+isCameraUnavailable);

            // Only camera id "0" affects the video source. Events for any other id are logged and
            // ignored here.
            if (peerConnectionClient != null && cameraId.contentEquals("0")) {
                peerConnectionClient.startVideoSource();
            }
            isCameraUnavailable = false;

        }

        @Override
        public void onCameraUnavailable(@NonNull String cameraId) {
            super.onCameraUnavailable(cameraId);
            Log.d("tiatelemdstroke", "CameraManager onCameraUnavailable: " + cameraId+ " , isCameraUnavailable:"+isCameraUnavailable);
            if (peerConnectionClient != null && cameraId.contentEquals("0")) {
                peerConnectionClient.stopVideoSource();

            }


        }
    };
    private static final int LOCAL_X_CONNECTING = 0;
    private static final int LOCAL_Y_CONNECTING = 0;
    private static final int LOCAL_WIDTH_CONNECTING = 100;
    private static final int LOCAL_HEIGHT_CONNECTING = 100;
    private static final int LOCAL_X_CONNECTED = 70;
    private static final int LOCAL_Y_CONNECTED = 62;
    private static final int LOCAL_WIDTH_CONNECTED = 25;
    private static final int LOCAL_HEIGHT_CONNECTED = 25;
    private static final int REMOTE_X = 0;
    private static final int REMOTE_Y = 0;
    private static final int REMOTE_WIDTH = 100;
    private static final int REMOTE_HEIGHT = 100;

    // ------------------------------------------------------------------------------------------------------------///
    // Activity Default Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags the call screen so it can show over the lock screen, wake the display and keep it
        // on for the whole call.
        super.onCreate(savedInstanceState);
        setTheme(R.style.RTE_Theme);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers as the socket listener before any accept or initiate request is sent, so the
        // replies come back to this activity.
        SocketConnection.setOnWebRTCListeners(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("ONCLICK", "onCreate: ");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_meeting);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        setToolBar(getResources().getString(R.string.calling));
        // The rich-text manager is restored from savedInstanceState when the activity is
        // recreated.
        RTApi rtApi = new RTApi(this, new RTProxyImpl(this), new RTMediaFactoryImpl(this, true));
        rtManager = new RTManager(rtApi, savedInstanceState);

        // Must run first: it finds the renderer views that initVideoRenderers initializes and sets
        // isInitiator, which the branch below reads.
        initControls();

        // Create Debug Handler and WebRTC Audio
        Thread.setDefaultUncaughtExceptionHandler(new UnhandledExceptionHandler(this));
        // Order matters here. initVideoRenderers creates rootEglBase, which
        // setupPeerConnectionClient passes to the client, and the handler must exist before the
        // peer connection starts raising description and candidate callbacks that post to it.
        initVideoRenderers();
        setupPeerConnectionClient();
        startConnectionHandler();


        setupWebRTCAudio();

        // The ringing state ends now that the call screen is showing.
        Session.setRinging(false);

        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        cameraHandler = new Handler();

        // A receiving device accepts at once and builds its peer connection so it is ready for the
        // caller's offer. The initiator instead waits for onReadyResponseReceived.
        if (!isInitiator) {
            // There are two incoming paths. A normal call from the web uses the app's CallEvent
            // and its broadcast id, and any other call uses the app's Event and its emergency id.
            if (Session.getIsNormalCallFromWeb()) {
                callEvent = StrokeTeamOneApp.getInstance().getCallEvent();
                SocketConnection.acceptCallFromMobile(callEvent);
                SocketConnection.updateReceiverDeviceDetails(callEvent.getBroadcastId());

            } else {
                thisEvent = StrokeTeamOneApp.getInstance().getEvent();
                SocketConnection.sendAcceptRapidEmergency(thisEvent);
                SocketConnection.updateReceiverDeviceDetails(thisEvent.getEmergencyId());

            }
            prepareSignalingParameters();
        } else {
            Log.d("ONCLICK", "!isInitiator ");

            setCallerTone();
            // The callType extra picks which socket request starts the outgoing call. A missing or
            // unrecognized callType sends nothing, and only the caller tone plays.
            if (getIntent().hasExtra("callType") && getIntent().getStringExtra("callType").contentEquals("connectPatient")) {
                SocketConnection.initiateDirectCallToUser(getIntent().getStringExtra("patient_data"));
            } else if (getIntent().hasExtra("callType") && getIntent().getStringExtra("callType").contentEquals("connectEd")) {
                SocketConnection.connectToED(getIntent().getStringExtra("receiverId"), getIntent().getStringExtra("patientId"));
            } else if (getIntent().hasExtra("callType") && getIntent().getStringExtra("callType").contentEquals("connectCart")) {

                SocketConnection.connectToCart(getIntent().getStringExtra("receiverId"), getIntent().getStringExtra("patientId"));
            } else if (getIntent().hasExtra("callType") && getIntent().getStringExtra("callType").contentEquals("callBack")) {
                SocketConnection.connectToScheduleCall(getIntent().getStringExtra("receiverId"));
            }

        }

        Utils.cancelAllNotifications();
        Session.setIsCalling(true);

        // Request permissions if not already.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int audioPermissionStatus =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int cameraPermissionStatus =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (audioPermissionStatus != PackageManager.PERMISSION_GRANTED ||
                    cameraPermissionStatus != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, MANDATORY_PERMISSIONS, 1);
            }
        }
        Log.d("ONCLICK", "cancelAllNotifications ");

    }

    /**
     * Plays only for the initiator. Any earlier player is released first so two loops never
     * overlap, and the tone loops until stopCallerTone runs on ICE connect, busy or disconnect.
     */
    private void setCallerTone() {
        if (isInitiator) {
            stopCallerTone();
            mediaPlayer = MediaPlayer.create(this, R.raw.phone_caller_tone);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * Releases and clears the player. A second call does nothing because the field is already
     * null.
     */
    public void stopCallerTone() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Takes the aspect ratio from the current fullscreen renderer, for example 1080 by 1920 pixels
     * gives 1080:1920. Nothing happens once disconnect has released the renderer.
     */
    public void onSetPipMode() {
        if (fullscreenRenderer != null) {
            Rational rational = new Rational(fullscreenRenderer.getWidth(), fullscreenRenderer.getHeight());
            PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(rational).build();
            enterPictureInPictureMode(params);
        }
    }

    /**
     * When the user leaves the app during a call, the screen goes into picture-in-picture on API
     * 26 and up. This is skipped once the call is disconnecting, so a finished call is not kept
     * floating.
     */
    @Override
    public void onUserLeaveHint() {
        Log.d("tiatelemdstroke", "On onUserLeaveHint - isCallDiconnecting :" + isCallDiconnecting);
        if (!isCallDiconnecting) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                onSetPipMode();
                callFragment.pipModeChanges(true);
            }
        }
    }

    /**
     * On entering picture-in-picture, the camera callback is registered, the local preview shrinks
     * to 50 by 70 dp at the bottom right and the toolbar is hidden. On leaving, the preview is
     * restored to 100 by 130 dp with 30 dp right and 120 dp bottom margins, and the callback is
     * unregistered.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Log.d("tiatelemdstroke", "onPictureInPictureModeChanged : " + isInPictureInPictureMode);
        RelativeLayout.LayoutParams params;
        if (isInPictureInPictureMode) {
            cameraManager.registerAvailabilityCallback(availabilityCallback, cameraHandler);
            inPictureinPictureMode = true;
            params = new RelativeLayout.LayoutParams(Utils.dpToPx(this, 50), Utils.dpToPx(this, 70));
            params.setMargins(0, 0, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            pipRenderer.setLayoutParams(params);
            toolbar.setVisibility(View.GONE);
            callFragment.pipModeChanges(true);
        } else {
            params = new RelativeLayout.LayoutParams(Utils.dpToPx(this, 100), Utils.dpToPx(this, 130));
            params.setMargins(0, 0, Utils.dpToPx(this, 30), Utils.dpToPx(this, 120));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // pipRenderer is null after disconnect has released it, so the layout change is
            // skipped then.
            if (pipRenderer != null) {
                pipRenderer.setLayoutParams(params);
            }

            cameraManager.unregisterAvailabilityCallback(availabilityCallback);
            inPictureinPictureMode = false;
            toolbar.setVisibility(View.VISIBLE);
            callFragment.pipModeChanges(false);
        }

    }

    private void synchronizeSpeechEnabledControls() {

        vuiController.synchronize();
    }

    /**
     * A content fragment installs itself here. While it is set, it takes over the back key and the
     * sheet close and hidden callbacks, and it also receives recording start and stop events.
     */
    public void setOnBackPressHandler(OnBackPressHandler onBackPressHandler) {
        this.onBackPressHandler = onBackPressHandler;

    }

    /**
     * The order of precedence is the installed handler, then closing an open bottom sheet, then
     * picture-in-picture on API 26 and up. Back never finishes the call screen by itself.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressHandler != null) {
            onBackPressHandler.onBack();
        } else {
            if (callFragment.isBottomSheetOpened()) callFragment.callScreenBackPressed();
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                callFragment.pipModeChanges(true);
                onSetPipMode();
            }
        }
    }

    /**
     * This activity's own OnBackPressHandler implementation does nothing.
     */
    @Override
    public void onBack() {
    }

    /**
     * Initiator side: the remote party is ready, so the peer connection is built and an offer
     * created on the background handler. The offer does not depend on the response text.
     */
    @Override
    public void onReadyResponseReceived(final String response) {
        handler.post(() -> {
            prepareSignalingParameters();
            peerConnectionClient.createOffer();
        });

    }

    /**
     * The raw text is wrapped as an ANSWER description. It is dropped if disconnect has already
     * cleared the client.
     */
    @Override
    public void onAnswerResponseReceived(final String response) {
        handler.post(() -> {
            Log.e("PCRTCClient", "onAnswerResponseReceived");
            if (peerConnectionClient == null) {
                return;
            }

            final SessionDescription sdp = new SessionDescription(
                    SessionDescription.Type.ANSWER, response);
            peerConnectionClient.setRemoteDescription(sdp);
        });
    }


    /**
     * The raw text is wrapped as an OFFER and set as the remote description. onRemoteDescription,
     * when the client reports it, creates the answer.
     */
    @Override
    public void onOfferResponseReceived(final String response) {

        handler.post(() -> {
            Log.e("PCRTCClient", "onOfferResponseReceived");
            if (peerConnectionClient == null) {
                return;
            }
            final SessionDescription sdp = new SessionDescription(
                    SessionDescription.Type.OFFER, response);
            peerConnectionClient.setRemoteDescription(sdp);
        });
    }

    /**
     * Marks the call as disconnecting first so that leaving the app no longer enters
     * picture-in-picture. In picture-in-picture the activity is brought to the front and its task
     * removed; otherwise the user sees the hang-up dialog.
     */
    @Override
    public void onRemoteHangUpResponseReceived(String message) {
        runOnUiThread(() -> {
            isCallDiconnecting = true;
            stopCallerTone();
            SocketConnection.updateUserCallBusyStatus("0");
            if (inPictureinPictureMode) {
                Intent startIntent = new Intent(this, MeetingActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(startIntent);
                finishAndRemoveTask();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                setScreenChangeToGroupCall(message);
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled, with the OK button hidden for 3 seconds.
     * isChangeToGroupCall is read when the delayed task runs, so a CHANGE_TO_GROUPCALL broadcast
     * arriving within those 3 seconds switches the text to the conference message.
     */
    private void setScreenChangeToGroupCall(String message) {

        dialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_changeto_groupcall, null);
        dialog.setContentView(dialogView);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setCancelable(false);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        TextView textName = (TextView) dialogView.findViewById(R.id.textName);
        btnOk.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                textName.setText(isChangeToGroupCall ? getResources().getString(R.string.changing_to_conference_call) : message);
                btnOk.setVisibility(View.VISIBLE);
            }
        }, 3000);

        // For a group conversion, "convert to group" keeps Session's calling flag set, the local
        // peer call is torn down with a hang-up sent, and the Jitsi conference is launched. For a
        // plain hang-up, the call flags are reset and the call disconnected only while no bottom
        // sheet is open; with a sheet open, only a toast is shown.
        btnOk.setOnClickListener(view -> {

            dialog.cancel();

            if (isChangeToGroupCall) {
                disconnect(false, "convert to group");
                isCallDiconnecting = true;
                callFragment.updateStatusText("Call disconnected");
                callFragment.removeTimer();
                intiateGroupCall();

            } else {
                if (!callFragment.getBottomSheetStatus()) {
                    showToast(message);
                    if (!callFragment.getBottomSheetStatus()) {
                        Session.setIsCalling(false);
                        Session.setIsNormalCallFromWeb(false);
                        Session.setIsCallForwarding(false);
                        Session.setIsCartCall(false);
                        Session.setCallDropped(false);
                        Session.setDoctorCall(false);
                        disconnect(false, "");
                    }
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * The room is Session's Jitsi URL joined by "/" to the emergency group id, for example base
     * "meet" and id "g1" give "meet/g1". The conference starts unmuted with the welcome page and
     * chat turned off and picture-in-picture on.
     */
    private void intiateGroupCall() {
        SocketConnection.acceptGroupCall();
        JitsiMeetUserInfo meetUserInfo = new JitsiMeetUserInfo();
        meetUserInfo.setDisplayName(Session.getUserName());
        Log.d("tiatelemdstroke", "URL : " + Session.getJitsiUrl() + "/" + Session.getEmergencyGroupId());

        JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder()
                .setRoom(Session.getJitsiUrl() + "/" + Session.getEmergencyGroupId())
                .setUserInfo(meetUserInfo)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("pip.enabled", true).build();
        Intent intent = new Intent(MeetingActivity.this, JitsyVideoViewActivity.class);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        intent.putExtra("JitsiMeetConferenceOptions", options);
        startActivity(intent);
    }

    /**
     * The dialog cannot be dismissed without OK. OK clears the call-type flags and calls
     * disconnect(true, ""), so no hang-up is sent back to the party who rejected.
     */
    @Override
    public void onRejectedCallResponseReceived() {
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.call_rejected_by_participant));
            builder.setCancelable(false);
            // add a button
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Session.setIsCalling(false);
                    Session.setIsNormalCallFromWeb(false);
                    Session.setIsCallForwarding(false);
                    Session.setIsCartCall(false);
                    Session.setDoctorCall(false);
                    disconnect(true, "");
                }
            }).show();
        });

    }

    /**
     * A busy notice is ignored once the status text already shows the connected string. Otherwise
     * the user gets a toast and the busy tone.
     */
    @Override
    public void onAnotherCallResponseReceived() {
        runOnUiThread(() -> {

            if (callFragment != null && callFragment.textStatus != null && callFragment.textStatus.getText().equals(getString(R.string.call_connected))) {
                // Already connected: ignore the busy notice.
            } else {
                showToast(getResources().getString(R.string.on_another_call));
                setBusyTone();
            }

        });
    }

    /**
     * Initiator only. The caller tone stops, and after 1 second the busy clip plays once; when it
     * completes, disconnect(false, "") sends a hang-up and tears the call down.
     */
    private void setBusyTone() {
        if (isInitiator) {
            stopCallerTone();
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    mediaPlayer = MediaPlayer.create(MeetingActivity.this, R.raw.busy_in_another_call);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            disconnect(false, "");
                        }

                    });
                }

            }, 1000);
        }
    }

    /**
     * The JSON fields id, label and candidate map to the candidate's media id, line index (label
     * parsed as a decimal integer) and SDP line. Candidates that arrive after disconnect are
     * dropped.
     */
    @Override
    public void onCandidateResponseReceived(final String response) {
        handler.post(() -> {
            try {
                JSONObject result_json = new JSONObject(response);
                IceCandidate candidate = new IceCandidate(
                        result_json.optString("id"), Integer.valueOf(result_json.optString("label")),
                        result_json.optString("candidate"));
                if (peerConnectionClient != null) {
                    peerConnectionClient.addRemoteIceCandidate(candidate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    // ------------------------------------------------------------------------------------------------------------///
    // Signalling

    // This method will setup the signaling parameters to create peer connection.
    // The TURN server stored in the session is added to the list
    private void prepareSignalingParameters() {

        // The ICE server list holds a single entry, the TURN server whose URL and credentials come
        // from Session.
        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();

        iceServers.add(new PeerConnection.IceServer(Session.getTurnUrl(),
                Session.getTurnUName(), Session.getTurnPass()));

        SignalingParameters signalingParameters =
                new SignalingParameters(
                        iceServers, false, null, null);

        createPeerConnection(signalingParameters);
    }

    /**
     * A capturer is created only when the parameters enable video. Local frames go to
     * localProxyVideoSink and remote frames to the remote proxy in remoteSinks.
     */
    private void createPeerConnection(SignalingParameters signalingParameters) {
        VideoCapturer videoCapturer = null;
        if (peerConnectionParameters.videoCallEnabled) {
            videoCapturer = createVideoCapturer();
        }
        peerConnectionClient.createPeerConnection(localProxyVideoSink, remoteSinks, videoCapturer, signalingParameters);
    }


    // ------------------------------------------------------------------------------------------------------------///
    // Capturer methods

    private VideoCapturer createVideoCapturer() {
        // Uses the Camera2 API to list and open device cameras.
        return createCameraCapturer(new Camera2Enumerator(this));
    }


    /**
     * Searches in two passes, first any front-facing camera and then any other one, and returns
     * the first capturer that is created. It returns null when no camera can be opened, and then
     * the call proceeds without local video.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d("TiaConcierge", "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {

                Logging.d("TiaConcierge", "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d("TiaConcierge", "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d("TiaConcierge", "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    // ------------------------------------------------------------------------------------------------------------///
    // Video and Audio methods methods


    private void setupWebRTCAudio() {

        // Create and audio manager that will take care of audio routing,
        // audio modes, audio device enumeration etc.
        callStartedTimeMs = System.currentTimeMillis();
        // callStartedTimeMs marks when audio setup began. The audio manager is built from the
        // application context so it is not tied to this activity.
        audioManagerRTC = AppRTCAudioManager.create(getApplicationContext());

        // Start audio device monitoring
        audioManagerRTC.start(new AppRTCAudioManager.AudioManagerEvents() {
            // This method will be called each time the audio
            // device(using or the wired headset or earpiece)
            @Override
            public void onAudioDeviceChanged(
                    AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
            }
        });
    }

    /**
     * Starts device monitoring again with the same logging callback that setupWebRTCAudio
     * installs.
     */
    public void startAudioManager() {
        audioManagerRTC.start(new AppRTCAudioManager.AudioManagerEvents() {
            // This method will be called each time the audio
            // device(using or the wired headset or earpiece)
            @Override
            public void onAudioDeviceChanged(
                    AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
            }
        });
    }

    /**
     * Only logs the selected device and the available set. Routing itself is left to the audio
     * manager.
     */
    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        Log.d("", "onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
    }


    // ------------------------------------------------------------------------------------------------------------///
    // Peer Connection methods and WebRTC Callbacks

    private void startConnectionHandler() {
        // A dedicated looper thread runs all signalling work. A Handler runs posted tasks in the
        // order they arrive, so offers, answers and candidates are applied in the same sequence
        // they were received.
        HandlerThread handlerThread = new HandlerThread("TiaConcierge");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    // This method will set up the peerConnectionClient which controls all the methods to init peer connection and methods required for it
    private void setupPeerConnectionClient() {

        PeerConnectionClient.DataChannelParameters dataChannelParameters = null;
        // Configures VP8 video and OPUS audio with no data channel. The client built from these
        // parameters is the one createPeerConnection and onReNegotiation rely on.
        peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(true, false, false, 0, 0, 0, 0, "VP8", true, false, 0, "OPUS", false, false, false, false, false, false, false, false, false, false, dataChannelParameters);

        // Needs rootEglBase from initVideoRenderers. Each onCreate replaces the static client with
        // a new one and creates its factory before any peer connection is built.
        peerConnectionClient = new PeerConnectionClient(getApplicationContext(), rootEglBase, peerConnectionParameters, MeetingActivity.this);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        peerConnectionClient.createPeerConnectionFactory(options);
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        pipRenderer = findViewById(R.id.pip_video_view);
        fullscreenRenderer = findViewById(R.id.fullscreen_video_view);
        vuiController = findViewById(R.id.vuicontroller);
        findViewById(R.id.imgNavBack).setVisibility(View.GONE);

        final Intent intent = getIntent();
        // The extra name "isInitiater" is matched exactly, and the value defaults to false, which
        // means the incoming-call path.
        isInitiator = intent.getBooleanExtra("isInitiater", false);
        callFragment = new CallFragment();
        // The call fragment receives every intent extra, so call details passed by the launcher
        // reach it unchanged.
        callFragment.setArguments(intent.getExtras());
        callFragment.setVuiController(vuiController);
        replaceFragment(R.id.call_fragment_container, callFragment, "Call Screen", true);

    }

    private void initVideoRenderers() {
        layoutAddMembers = findViewById(R.id.layoutAddMembers);

        // The add-member button is shown only when Session has group calls enabled. Its click
        // opens the add-member dialog.
        if (Session.getIsGroupCallEnabled()) {
            layoutAddMembers.setVisibility(View.VISIBLE);
        }
        remoteSinks.add(remoteProxyRenderer);
        // Create video renderers.
        rootEglBase = EglBase.create();
        pipRenderer.init(rootEglBase.getEglBaseContext(), null);
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        fullscreenRenderer.init(rootEglBase.getEglBaseContext(), null);
        fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        pipRenderer.setZOrderMediaOverlay(true);
        pipRenderer.setEnableHardwareScaler(true);
        fullscreenRenderer.setEnableHardwareScaler(true);
        // Local feed in the pip view, remote feed in fullscreen.
        setSwappedFeeds(false);

        layoutAddMembers.setOnClickListener(v -> {

            AddNewMemberDialogFragment fragment = new AddNewMemberDialogFragment("normal call");
            fragment.show(getSupportFragmentManager(), "AddNewMemberDialogFragment");
        });
    }

    /**
     * Swap the feeds between the main view and the PIP view. If {@code isSwappedFeeds} is true,
     * the main view contains the feed from the local renderer and the PIP view will contain the
     * feed from the remote renderer.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        // The mirror follows the local feed. With false, the local camera goes to the small view
        // mirrored and the remote feed fills the screen unmirrored.
        localProxyVideoSink.setTarget(isSwappedFeeds ? fullscreenRenderer : pipRenderer);
        remoteProxyRenderer.setTarget(isSwappedFeeds ? pipRenderer : fullscreenRenderer);
        fullscreenRenderer.setMirror(isSwappedFeeds);
        pipRenderer.setMirror(!isSwappedFeeds);


    }
    // ------------------------------------------------------------------------------------------------------------///
    // Broadcast handling


    private void unregisterCurrentReceiver() {
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from every onStart. Unregistering first keeps repeated starts from stacking several
     * receivers for the same broadcasts.
     */
    private void registerReceiver() {
        unregisterCurrentReceiver();
        // Broadcast Receiver
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("StrokeTeamOne ", "socket check : Broadcast Received " + action);
                switch (action) {
                    // Shows the server's message and tears down with disconnect(true, ""), which
                    // sends no hang-up of its own.
                    case SocketService.CALL_ACCEPTED:
                        Toast.makeText(MeetingActivity.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                        disconnect(true, "");
                        break;
                    case SocketService.CARE_CART_NOT_AVAILABLE:
                        Toast.makeText(MeetingActivity.this, getResources().getString(R.string.cart_not_available_message), Toast.LENGTH_LONG).show();
                        break;
                    case SocketService.CARE_CART_OUT_OF_FOCUS:
                        Toast.makeText(MeetingActivity.this, getResources().getString(R.string.cart_out_of_focus_message), Toast.LENGTH_LONG).show();
                        break;
                    // The far end ended the call. The call-type flags are cleared before teardown,
                    // and no hang-up is sent back.
                    case SocketService.REMOTE_HANGUP:
                        Toast.makeText(MeetingActivity.this, getString(R.string.call_ended_by_participant), Toast.LENGTH_SHORT).show();
                        Session.setIsCalling(false);
                        Session.setIsNormalCallFromWeb(false);
                        Session.setIsCallForwarding(false);
                        disconnect(true, "");
                        break;
                    case SocketService.USER_DROPPED_CALL:
                        Toast.makeText(MeetingActivity.this, getString(R.string.call_dropped_by_caller), Toast.LENGTH_SHORT).show();
                        disconnect(true, "");

                        break;
                    case SocketService.CARE_CART_OFFLINE:
                        Toast.makeText(MeetingActivity.this, intent.getStringExtra("message"), Toast.LENGTH_LONG).show();
                        Session.setIsCallForwarding(false);
                        disconnect(true, "");
                        break;
                    // Acts only when the broadcast id matches the current web call's broadcast id,
                    // so a hang-up meant for another call leaves this one running.
                    case SocketService.NOTIFICATION_WEBHANGUP:
                        if (callEvent != null && callEvent.getBroadcastId() != null) {
                            if (intent.hasExtra("broadcastId") && callEvent.getBroadcastId().contentEquals(intent.getStringExtra("broadcastId"))) {
                                Toast.makeText(MeetingActivity.this, getString(R.string.call_dropped), Toast.LENGTH_SHORT).show();
                                Session.setIsNormalCallFromWeb(false);
                                rejectCall();
                            }

                        }
                        break;
                    // The call is rejected before the optional server message is shown.
                    case SocketService.MESSAGE_FROM_SERVER:
                        rejectCall();
                        if (intent.hasExtra("message")) {
                            Toast.makeText(MeetingActivity.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case SocketService.SHARE_SCREEN_REQUEST:
                        showShareRequestScreen(intent);
                        break;
                    // Replaces the active patient in Session without asking. If a bottom sheet is
                    // open it is closed; otherwise the more option is enabled for the new patient
                    // id.
                    case SocketService.SHARE_SCREEN_REQUEST_AUTO:
                        Session.setPatientId(intent.getStringExtra("patient_id"));
                        Session.setPatientName(intent.getStringExtra("mrn"));
                        Session.setPatientMRN(intent.getStringExtra("mrn"));
                        Log.d("StrokeTeamOneSocket1", "Share Screen :patient id :" + Session.getPatientId() + "mrn : " + Session.getPatientName());

                        if (callFragment.getBottomSheetStatus()) {
                            callFragment.closeAllBottomSheets();
                        } else {
                            callFragment.enableMoreOption(intent.getStringExtra("patient_id"));
                        }

                        break;
                    // Ignored unless the broadcast carries a broadcast_id to name the conference
                    // room.
                    case SocketService.GROUP_CALL_INITIATED:
                        if (intent.hasExtra("broadcast_id")) {
                            intiateGroupCall(intent.getStringExtra("broadcast_id"));
                        }
                        break;
                    // Only sets the flag. Its effect shows later in the hang-up dialog text and in
                    // disconnect finishing the screen instead of fetching a call summary.
                    case SocketService.CHANGE_TO_GROUPCALL:
                        Log.d("tiatelemdstroke", "onReceive: intiateGroupCall");
                        isChangeToGroupCall = true;

                        break;
                    // A "200" status leaves the call: the task is removed in picture-in-picture,
                    // or the patient dashboard is opened on a cleared task. Any other status opens
                    // the rating screen, but only if at least one call summary extra is present.
                    case SocketService.CALL_PARTICIPANTS:
                        Log.d("tiatelemdstroke", "onReceive: CALL_PARTICIPANTS");
                        if (intent.hasExtra("status") && intent.getStringExtra("status").contentEquals("200")) {
                            if (inPictureinPictureMode) {
                                finishAndRemoveTask();
                            } else {
                                startActivity(new Intent(MeetingActivity.this, DashBoardPatientActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                MeetingActivity.this.finishAndRemoveTask();
                            }
                        } else {
                            if (intent.hasExtra("call_start") || intent.hasExtra("call_end") || intent.hasExtra("call_duration") || intent.hasExtra("callParticipants")) {
                                Intent intent1 = new Intent(MeetingActivity.this, CallRatingActivity.class);
                                intent1.putExtra("callStart", intent.getStringExtra("call_start"));
                                intent1.putExtra("callEnd", intent.getStringExtra("call_end"));
                                intent1.putExtra("callDuration", intent.getStringExtra("call_duration"));
                                intent1.putExtra("callParticipant", intent.getStringExtra("callParticipants"));
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MeetingActivity.this.startActivity(intent1);
                                finish();
                            }
                        }
                        break;
                }

            }
        };
        // NEW_MESSAGE is part of the filter but has no case in the switch, so it only produces the
        // log line.
        IntentFilter filter = new IntentFilter(SocketService.NEW_MESSAGE);
        filter.addAction(SocketService.CALL_PARTICIPANTS);
        filter.addAction(SocketService.USER_DROPPED_CALL);
        filter.addAction(SocketService.CARE_CART_NOT_AVAILABLE);
        filter.addAction(SocketService.CALL_ACCEPTED);
        filter.addAction(SocketService.CHANGE_TO_GROUPCALL);
        filter.addAction(SocketService.MESSAGE_FROM_SERVER);
        filter.addAction(SocketService.CARE_CART_OFFLINE);
        filter.addAction(SocketService.CARE_CART_OUT_OF_FOCUS);
        filter.addAction(SocketService.REMOTE_HANGUP);
        filter.addAction(SocketService.NOTIFICATION_WEBHANGUP);
        filter.addAction(SocketService.SHARE_SCREEN_REQUEST);
        filter.addAction(SocketService.SHARE_SCREEN_REQUEST_AUTO);
        filter.addAction(SocketService.GROUP_CALL_INITIATED);
        // Not exported, so only broadcasts from within the app reach this receiver.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * isChangeToGroupCall is set before disconnect so the screen finishes instead of fetching a
     * summary, and disconnect(true, "") sends no hang-up. disconnect clears Session's calling
     * flag, so the group-call flags, including calling, are set again afterwards.
     */
    private void intiateGroupCall(String broadcastId) {
        isChangeToGroupCall = true;
        disconnect(true, "");
        Session.setEmergencyGroupId(broadcastId);

        JitsiMeetUserInfo meetUserInfo = new JitsiMeetUserInfo();
        meetUserInfo.setDisplayName(Session.getUserName());
        Log.d("tiatelemdstroke", Session.getJitsiUrl() + "/" + broadcastId);
        Log.d("CHECKCHECK", "intiateGroupCall: ");

        JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder()
                .setRoom(Session.getJitsiUrl() + "/" + broadcastId)
                .setUserInfo(meetUserInfo)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("pip.enabled", true).build();

        Log.d("CHECKCHECK", "JitsiMeetConferenceOptions: ");
        Session.setIsGroupCall(true);
        Session.setIsCalling(true);
        Session.setIsGroupInitiator(true);
        Intent intent = new Intent(MeetingActivity.this, JitsyVideoViewActivity.class);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        intent.putExtra("JitsiMeetConferenceOptions", options);
        startActivity(intent);
    }

    /**
     * Nothing is shown once the activity is finishing. The sender and patient names are
     * HTML-encoded before Html.fromHtml, so markup in a name shows as plain text, and
     * String.valueOf turns a missing extra into the text "null".
     */
    private void showShareRequestScreen(Intent intent) {
        if (!isFinishing()) {
            runOnUiThread(() -> {
                Dialog dialog = new Dialog(this);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_history, null);
                dialog.setCancelable(false);
                dialog.setContentView(view);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button cancel = view.findViewById(R.id.btn_cancel);
                Button ok = view.findViewById(R.id.btn_confirm);

                TextView head = view.findViewById(R.id.txtcontent);
                head.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(String.valueOf(intent.getStringExtra("sender_display_name"))) + "</b> wants to share patient information.<br/><br/>" + "<b>Patient name : " + TextUtils.htmlEncode(String.valueOf(intent.getStringExtra("patient_name"))) + "</b><br/><br/>" + "Note : This will close active patient information"));

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Confirming stores the shared patient in Session, with the mrn extra saved as
                // both the patient name and the MRN. Open sheets are closed, and then the more
                // option is enabled for that patient.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Session.setsharePatientName(intent.getStringExtra("patient_name"));

                        Session.setPatientId(intent.getStringExtra("patient_id"));
                        Session.setPatientName(intent.getStringExtra("mrn"));
                        Session.setPatientMRN(intent.getStringExtra("mrn"));
                        Log.d("StrokeTeamOneSocket1", "Share Screen :patient id :" + Session.getPatientId() + "mrn : " + Session.getPatientName());

                        if (callFragment.getBottomSheetStatus()) {
                            callFragment.closeAllBottomSheets();
                        }
                        callFragment.enableMoreOption(intent.getStringExtra("patient_id"));
                        dialog.dismiss();
                    }
                });
            });
        }
    }

    /**
     * Clears the calling flag and every notification of the app, then tears down without sending a
     * hang-up.
     */
    private void rejectCall() {
        Session.setIsCalling(false);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        disconnect(true, "");
    }

    private void onAudioManagerChangedState() {
    }

    // ------------------------------------------------------------------------------------------------------------///
    // Activity life-cycle callbacks

    @Override
    protected void onDestroy() {
        unregisterCurrentReceiver();
        if (handler != null) {
            // quitSafely lets tasks already due in the signalling queue finish, then ends the
            // background thread.
            handler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.d("", "onPause: ");
        super.onPause();
        activityRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the socket service if the connection dropped while the screen was in the
        // background.
        if (!SocketConnection.isConnected()) {
            startService(new Intent(this, SocketService.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Listener registration here pairs with removeNuanceSession. The broadcast receiver is
        // registered again on every start.
        com.ixnotec.speechanywhere.Session.getSharedSession().addSessionEventListener(this);

        registerReceiver();

        Log.d("TEST", "onStart: ");

        // Resumes the camera that onStop paused on older devices and reapplies the last microphone
        // choice saved by onEnableAudio.
        if (peerConnectionClient != null) {

            peerConnectionClient.startVideoSource();
            onEnableAudio(isAudioEnabled);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d("tiatelemdstroke", "onStop: ");

        // From API 26 the call keeps running while stopped, which picture-in-picture relies on.
        // Cleanup happens only when disconnecting, and a stop while in picture-in-picture, such as
        // closing the floating window, ends the call.
        if (Utils.isVersionOreoAbove()) {
            if (isCallDiconnecting) {
                stopCallerTone();
                try {
                    unregisterReceiver(mReceiver);
                    Log.d("tiatelemdstroke", "onDestroy : unregisterReceiver");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            if (inPictureinPictureMode) {
                disconnect(false, "");
            }
        } else {
            // Below API 26 every stop silences the tone, unregisters the receiver and pauses the
            // camera, and onStart undoes the last two.
            stopCallerTone();
            try {
                unregisterReceiver(mReceiver);
                Log.d("tiatelemdstroke", "onDestroy : unregisterReceiver");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (peerConnectionClient != null) {
                Log.d("tiatelemdstroke", "onStop : stopVideoSource");
                peerConnectionClient.stopVideoSource();
            }
        }
    }

    /**
     * The audio track is removed from the peer connection before dictation starts, so speech goes
     * to the recognizer and not into the call.
     */
    public void startRecording(View view) {
        Log.d("TEST", "startRecording ");

        synchronizeSpeechEnabledControls();
        vuiController.enableView(view, true);
        peerConnectionClient.removeAudioTrack();
        com.ixnotec.speechanywhere.Session.getSharedSession().startRecording();

    }

    public void stopRecording() {
        Log.d("TEST", "stopRecording ");
        com.ixnotec.speechanywhere.Session.getSharedSession().stopRecording();

    }

    /**
     * Detaches this activity from the shared speech session and closes that session.
     */
    public void removeNuanceSession() {
        com.ixnotec.speechanywhere.Session.getSharedSession().removeSessionEventListener(this);
        com.ixnotec.speechanywhere.Session.getSharedSession().close();
    }

    /**
     * The session is opened only when Session has a non-empty GUID, but the listener is added in
     * both cases.
     */
    public void addNuanceSession() {
        if (!TextUtils.isEmpty(Session.getNuanceGuid())) {
            Log.i("TEST", "NuanceDetails" + Session.getNuanceUsername() + " " + Session.getNuanceOrganisation() + " " + Session.getNuanceGuid());
            com.ixnotec.speechanywhere.Session.getSharedSession().open(Session.getNuanceUsername(), Session.getNuanceOrganisation(), Session.getNuanceGuid(), "TiaScribe");
            synchronizeSpeechEnabledControls();
        }

        com.ixnotec.speechanywhere.Session.getSharedSession().addSessionEventListener(this);
    }

    // ------------------------------------------------------------------------------------------------------------///
    // Actions to run on upper panel callbacks.

    @Override
    public void onRecordingStarted() {
        // Recording state is passed on only to an installed content handler; without one nothing
        // else happens.
        Log.d("TEST", "oonRecordingStarted: ");

        if (onBackPressHandler != null) {
            onBackPressHandler.onRecordingStarted();
        }
    }

    @Override
    public void onRecordingStopped() {

        Log.d("TEST", "oonRecordingStopped: ");

        if (onBackPressHandler != null) {
            onBackPressHandler.onRecordingStopped();
        }
    }


    /**
     * Local hang-up: disconnect(false, "") sends a hang-up to the far end, then the fragment shows
     * the disconnected state and stops its timer.
     */
    @Override
    public void onCallHangUp() {

        runOnUiThread(() -> {
            isCallDiconnecting = true;
            disconnect(false, "");
            callFragment.updateStatusText("Call disconnected");
            callFragment.removeTimer();
        });
    }

    @Override
    public void onUpdateCallSatusReceived() {
        runOnUiThread(() -> {
            setToolBar("Ringing..");
        });
    }

    // Sends the hang-up matching the current call type to the remote side.
    private void hangUp() {
        // Clearing the initiator flag means later local descriptions on this screen are sent as
        // answers.
        isInitiator = false;
        // Calls from the web, cart calls, forwarded calls and doctor calls end with the web
        // hang-up message; every other call uses the plain hang-up.
        if (Session.getIsNormalCallFromWeb() || Session.getIsCartCall() || Session.getIsCallForwarding() || Session.getDoctorCall()) {
            SocketConnection.sendHangUpWebCall();
        } else {
            SocketConnection.sendHangUp();
        }

    }

    /**
     * isRemoteHangUp decides whether a hang-up is sent. callType "convert to group" keeps
     * Session's calling flag, and any other value clears it. Renderers, audio, EGL and the client
     * are all released, so the call cannot resume after this.
     */
    final void disconnect(boolean isRemoteHangUp, String callType) {
        stopCallerTone();
        callFragment.removeHandlers();
        Log.d("tiatelemdstroke", "Disconnect ..");
        // The proxies are cut off before the renderers are released, so frames still arriving on
        // WebRTC threads are dropped instead of reaching released views.
        remoteProxyRenderer.setTarget(null);
        localProxyVideoSink.setTarget(null);
        if (pipRenderer != null) {
            pipRenderer.release();
            pipRenderer = null;
        }

        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }

        Log.d("tiatelemdstroke", "Audio Disconnect ..");
        audioManagerRTC.stop();
        // The EGL context is released after both renderers that draw with it.
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }

        if (peerConnectionClient != null) {
            peerConnectionClient.close(isRemoteHangUp);
            peerConnectionClient = null;
        }
        // Only a local hang-up notifies the far end. Cart, doctor and partner state survive when
        // the call is being forwarded.
        if (!isRemoteHangUp) {
            hangUp();
            if (!Session.getIsCallForwarding()) {
                Session.setIsCartCall(false);
                Session.setDoctorCall(false);
                Session.setPartnerId("");

            }
        }
        if (!callType.contentEquals("convert to group")) {
            Session.setIsCalling(false);
        }

        Session.setIsNormalCallFromWeb(false);
        Session.setIsCallForwarding(false);
        Session.setIsIceConnected(false);
        Session.setIsEmergencyFromMobile(false);
        Session.setCallDropped(false);
        Session.setPatientName("");
        Session.setPatientId("");
        Log.d("tiatelemdstroke", "inPictureinPictureMode : finish: " + inPictureinPictureMode);

        SocketConnection.updateUserCallBusyStatus("0");

        // A normal end requests the call summary and leaves finishing to the CALL_PARTICIPANTS
        // handler, while a group conversion finishes the screen right away.
        if (!isChangeToGroupCall) {
            fetchCallSummary();
        } else {
            finish();
        }
    }

    /**
     * The request always carries the role "DOCTOR" and uses Session's emergency id as the
     * broadcast id.
     */
    private void fetchCallSummary() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Session.getUserId());
            jsonObject.put("organization_id", Session.getOrganizationId());
            jsonObject.put("broadcast_id", Session.getEmergencyId());
            jsonObject.put("role", "DOCTOR");
            SocketConnection.fetchCallSummaryMobile(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCameraSwitch() {
        if (peerConnectionClient != null) {
            peerConnectionClient.switchCamera();
        }
    }

    /**
     * The local preview is hidden whenever the camera is off. Nothing changes once the client is
     * gone.
     */
    @Override
    public void onEnableVideo(boolean camera) {

        if (peerConnectionClient != null) {
            peerConnectionClient.setVideoEnabled(camera);
            pipRenderer.setVisibility(camera ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The choice is saved so onStart can reapply it, but only while a client exists.
     */
    @Override
    public void onEnableAudio(boolean mic) {

        if (peerConnectionClient != null) {
            peerConnectionClient.addRemoveAudioTrack(mic);
            isAudioEnabled = mic;
        }
    }

    @Override
    public void onSpeakerAudio(boolean speaker) {

        // Sets the default route to the speakerphone when speaker is true and to the earpiece
        // otherwise.
        audioManagerRTC.setDefaultAudioDevice(speaker ? AppRTCAudioManager.AudioDevice.SPEAKER_PHONE : AppRTCAudioManager.AudioDevice.EARPIECE);
    }

    /**
     * The flag is saved even after disconnect has released the renderer. True shows the remote
     * feed unmirrored, and false mirrors it.
     */
    @Override
    public void onEnableFlipMode(boolean flipMode) {
        isFlipModeEnabled = flipMode;
        if (fullscreenRenderer == null) {
            return;
        }
        if (isFlipModeEnabled) {
            fullscreenRenderer.setMirror(false);
        } else {
            fullscreenRenderer.setMirror(true);
        }
    }

    /**
     * Flips the bitmap horizontally by scaling x by -1, so in a bitmap 100 pixels wide a pixel at
     * x 0 ends at x 99. DST_IN with an opaque paint multiplies the destination by alpha 1, so the
     * pixels are left as they are.
     */
    private static final Bitmap makeImageMirror(Bitmap bmp) {
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();

        final Matrix mtx = new Matrix();
        mtx.preScale(-1.f, 1.f);

        final Bitmap reflection = Bitmap.createBitmap(bmp, 0, 0, width, height, mtx, false);
        final Canvas cnv = new Canvas(reflection);
        cnv.drawBitmap(reflection, 0, 0, null);

        final Paint pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
        pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cnv.drawRect(0, 0, width, height, pnt);

        return reflection;
    }

    @Override
    public void onCallForwarded() {
        Log.d("tiatelemdstroke", "onCallForwarded: ");

        // The forwarding flag is set before teardown, and the web hang-up is sent here, so
        // disconnect(true, "") does not send a second one. disconnect also keeps the partner id,
        // which the delayed ED request below needs.
        Session.setIsCallForwarding(true);
        Session.setIsCartCall(false);
        Session.setIsCallback(false);
        isInitiator = true;
        SocketConnection.sendHangUpWebCall();
        disconnect(true, "");
        Intent mainIntent = new Intent(this, MeetingActivity.class);

        // Relaunches this activity as initiator. CLEAR_TOP without SINGLE_TOP finishes the instance
        // on top and creates a fresh one rather than stacking a new one.
        mainIntent.putExtra("isInitiater", true);

        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        // The cached remote description is cleared so the relaunched screen does not reuse the
        // previous call's SDP.
        WebRTCConstants.remoteSDP = null;
        WebRTCConstants.remoteSDPSet = false;

        Toast.makeText(this, getString(R.string.connecting_to_cart_please_wait), Toast.LENGTH_LONG).show();
        // After 2 seconds on the main thread, the call is placed to the ED for the event's
        // patient, using the kept partner id. It is skipped when the event has no patient id.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (thisEvent != null && thisEvent.getPatientId() != null) {
                    Session.setPatientId(thisEvent.getPatientId());
                    SocketConnection.connectToED(Session.getPartnerId(), thisEvent.getPatientId());
                }
            }
        }, 2000);

    }

    @Override
    public void onInterVentionCall() {
        Toast.makeText(this, getString(R.string.feature_not_available), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVideoScalingSwitch(RendererCommon.ScalingType scalingType) {
        // Only the chosen scaling type is stored. The renderers are not rescaled here.
        this.scalingType = scalingType;
        Log.d("TiaConcierge", " onVideoScalingSwitch" + fullscreenRenderer.getMeasuredHeight());
    }

    @Override
    public void onCaptureFormatChange(int width, int height, int framerate) {
        Log.d("TiaConcierge", " onCaptureFormatChange" + fullscreenRenderer.getMeasuredHeight());
        // Once the client is gone the new format is ignored.
        if (peerConnectionClient != null) {
            peerConnectionClient.changeCaptureFormat(width, height, framerate);
        }

    }


    @Override
    public void onLeftSwipe() {
        // Each swipe or zoom gesture sends one matching camera-control request over the socket.
        SocketConnection.sendTiltLeftRequest();
    }

    @Override
    public void onRightSwipe() {
        SocketConnection.sendTiltRightRequest();
    }

    @Override
    public void onSwipeUp() {
        SocketConnection.sendTiltUpRequest();
    }

    @Override
    public void onSwipeDown() {
        SocketConnection.sendTiltDownRequest();
    }

    @Override
    public void onZoomIn() {
        SocketConnection.sendZoomInRequest();
    }

    @Override
    public void onZoomOut() {
        SocketConnection.sendZoomOutRequest();
    }

    @Override
    public void onSeekBarPanChanged(String value) {

    }

    @Override
    public void onSeekBarTiltChanged(String value) {

    }

    @Override
    public void onSeekBarZoomChanged(String value) {

    }


    /**
     * Clears the call-type flags and tears down without sending a hang-up.
     */
    @Override
    public void onReleaseVideo() {
        Session.setIsNormalCallFromWeb(false);
        Session.setIsCallForwarding(false);
        Session.setIsCartCall(false);
        Session.setCallDropped(false);
        Session.setDoctorCall(false);
        disconnect(true, "");
    }

    @Override
    public void onBottomSheetExpand(boolean isExpanded) {

        View view = findViewById(R.id.fullscreen_video_view);
        SurfaceViewRenderer videoView = findViewById(R.id.pip_video_view);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // Expanded: the remote view takes the fixed size from the dimension resources, offset by
        // 50 pixels left and 200 top; these are raw pixels, not dp. Collapsed: it returns to full
        // width with content height, centered in the parent.
        if (isExpanded) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.setMargins(50, 200, 0, 0);
                view.getLayoutParams().height = (int) getResources().getDimension(R.dimen.call_screen_height);
                view.getLayoutParams().width = (int) getResources().getDimension(R.dimen.call_screen_width);
                view.setLayoutParams(layoutParams);
            }

        } else {
            RelativeLayout.LayoutParams centeredParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            centeredParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            view.setLayoutParams(centeredParams);
        }
    }

    @Override
    public void onCloseImageButton() {

        // Same precedence as the back key: an installed content handler handles it first,
        // otherwise the content sheet is collapsed.
        if (onBackPressHandler != null) {
            onBackPressHandler.onBack();
        } else {
            callFragment.contentSheetExpanded(false);
        }
    }

    @Override
    public void onBottomSheetBehaviorContentHidden() {

        if (onBackPressHandler != null) {
            onBackPressHandler.onBack();
        } else {
            callFragment.contentSheetExpanded(false);
        }
    }


    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        // Any remote description reported by the client leads to an answer, created on the
        // signalling thread. A description that arrives after disconnect is logged and dropped.
        handler.post(() -> {
            if (peerConnectionClient == null) {
                Log.e("TiaConcierge", "Received remote SDP for non-initilized peer connection.");
                return;
            }
            Log.d("TiaConcierge", "PeerConnectionClient remote sdp type before createAnswer" + sdp.type);

            peerConnectionClient.createAnswer();
        });

    }

    @Override
    public void onLocalDescription(final SessionDescription sdp) {

        Log.d("tiatelemdstroke", "On Local Description Before");
        handler.post(() -> {
            Log.d("PCRTCClient", "On Local Description");
            // The initiator, or either side during an ICE restart, sends its description as an
            // offer; otherwise it is sent as an answer.
            if (isInitiator || peerConnectionClient.isIceRestart) {
                Log.d("PCRTCClient", "Send Offer...." + sdp.type + "description: " + sdp.description);
                SocketConnection.sendOffer(sdp);
            } else {
                Log.d("PCRTCClient", "Send Answer....");

                SocketConnection.sendAnswer(sdp);
            }
        });
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        // Local candidates are sent from the signalling thread, in the order the client reports
        // them.
        handler.post(() -> SocketConnection.sendCandidate(candidate));
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
    }

    @Override
    public void onIceConnected() {
        // The caller tone stops at once on the callback thread, and the UI updates below run on
        // the main thread.
        stopCallerTone();
        Log.d("tiatelemdstroke", "On IceConneted...");

        runOnUiThread(() -> {
            peerConnectionClient.enableStatsEvents(true, STAT_CALLBACK_PERIOD);
            setSwappedFeeds(false);

            callFragment.updateTimer();
            callFragment.onBandWidth();
            setToolBar(getString(R.string.call_connected));
            callFragment.updateBg();
            callFragment.initCartMovements();
            // Busy status "1" marks the user as in a call. Every teardown path sets it back to
            // "0".
            SocketConnection.updateUserCallBusyStatus("1");
        });
    }

    @Override
    public void onIceDisconnected() {
        Log.d("tiatelemdstroke", "On IceDisConneted....");
        // An ICE disconnect does not end the call. It sets busy status to "0", broadcasts
        // ICE_DISCONNECTED inside the app and shows the disconnected state.
        SocketConnection.updateUserCallBusyStatus("0");

        Intent intent = new Intent(SocketService.ICE_DISCONNECTED);
        intent.setPackage(StrokeTeamOneApp.appContext.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        StrokeTeamOneApp.appContext.sendBroadcast(intent);
        runOnUiThread(() -> {
            callFragment.updateStatusText(getString(R.string.call_disconnected));
            setToolBar(getResources().getString(R.string.call_disconnected));
            callFragment.removeTimer();
        });
    }

    /**
     * The flag is only logged; each call removes the remote audio.
     */
    public void ekoFilePlaying(boolean isFilePlaying) {
        Log.d("tiatelemdstroke", "ekoFilePlaying: " + isFilePlaying);
        peerConnectionClient.removeRemoteAudio();
    }

    @Override
    public void onPeerConnectionClosed(boolean isDisconnected) {
    }

    @Override
    public void onIceFailed() {
        Log.d("tiatelemdstroke", "Ice Failed....");

        // The call ends on ICE failure only while no bottom sheet is open. With a sheet open, it
        // stays up until the user acts.
        if (!callFragment.getBottomSheetStatus()) {
            runOnUiThread(() -> disconnect(true, ""));
        }
    }

    @Override
    public void onIceChecking() {
        Log.d("tiatelemdstroke", "Ice Checking....");
        runOnUiThread(() -> callFragment.updateStatusText(getString(R.string.call_connecting)));
    }

    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isError && iceConnected) {
                    Log.d("StrokeTeamOne ", "Peer Connection Stats Ready " + reports);
                }
            }
        });
    }

    @Override
    public void onPeerConnectionError(final String description) {
    }

    @Override
    public VideoCapturer onReNegotiation() {

        // Renegotiation gets a fresh capturer chosen the same way, front camera first.
        return createVideoCapturer();

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result, the camera, is checked. An empty result, meaning the
                // request was interrupted, or a denial finishes the screen with RESULT_CANCELED.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.d("tiatelemdstroke", "permissionssss: ");
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            }


        }
    }

    // Helper functions.
    private void reportError(final String description) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isError latches on the first error, so later errors do not run the teardown
                // again.
                if (!isError) {
                    isError = true;
                    disconnectWithErrorMessage(description);
                }
            }
        });
    }

    private void disconnectWithErrorMessage(final String errorMessage) {
        // Tears the call down when the activity is not running; while it runs, the error is only
        // logged.
        if (!activityRunning) {
            Log.e("StrokeTeamOne ", "Critical error: " + errorMessage);
            disconnect(true, "");
        } else {
            Log.e("StrokeTeamOne ", errorMessage);
        }
    }

    @Override
    public int getRemoteRenderHeight() {
        // Returns 0 once disconnect has released the fullscreen renderer.
        return fullscreenRenderer != null ? fullscreenRenderer.getHeight() : 0;
    }

    // ------------------------------------------------------------------------------------------------------------///
    // Proxy VideoSink class

    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }

    }
}
