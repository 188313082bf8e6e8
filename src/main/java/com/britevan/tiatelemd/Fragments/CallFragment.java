/*
 * Runs the in-call screen of a video call. It inflates the call controls, applies the stored audio
 * and video state, and passes button taps, seek bar moves, swipes, pinches and rectangle drags
 * either to the host activity through OnCallEvents or to SocketConnection as camera requests. A
 * broadcast receiver, registered in onResume and unregistered in onPause, listens for socket
 * service events. An ICE connect starts the call clock, an ICE disconnect stops it and banks the
 * elapsed time, and a bandwidth event stores bitrate limits and starts a 10-second connectivity
 * poll that labels network quality. Two bottom sheets, options and content, hold the patient
 * tools, and their states decide whether the call controls show.
 */
package com.britevan.tiatelemd.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixnotec.speechanywhere.VuiController;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Constants.WebRTCConstants;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Encounter;
import com.britevan.tiatelemd.Models.Visit;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.NetworkSpeedCheck;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;
import com.britevan.tiatelemd.WebRtcUtils.DragRectView;

import java.util.ArrayList;
import java.util.HashMap;

import org.webrtc.RendererCommon;

public class CallFragment extends BaseFragment {
    /**
     * Action codes that the gesture handlers pass to onSwipe; the four swipe codes become
     * OnCallEvents callbacks and the zoom and reset codes become SocketConnection camera requests.
     */
    public static final int CAMERA_RESET = 8;
    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;
    public static final int ZOOM_IN = 5;
    public static final int ZOOM_OUT = 6;
    public static final int ZOOM_RESET = 7;
    /**
     * Mobile subtype numbers 11 to 15 matched in getNetworkQuality; they carry the same values
     * TelephonyManager assigns to the network types of the same names.
     */
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    /**
     * Public so the host can reach them directly; textStatus also changes through
     * setMessageOnCallScreen, updateStatusText and the ICE_CONNECTED broadcast, and
     * callTimerRunnable rewrites textTimer every second.
     */
    public TextView textStatus;
    public TextView textTimer;
    /**
     * Set in onCreateView and used by registerReceiver and onPause, so receiver registration
     * relies on onCreateView having run before onResume, which the fragment lifecycle provides.
     */
    Activity activity;
    // Controls
    private ImageButton btnMoreOption, imgBtnClose, imgBtnContentClose, imgNotes, imgPatientHistory, imgTiaImage, imgStrokeScale, imgRecord;
    public TextView txtViewPatientName;
    private TextView txtQuality, txtQualitySuggestion;
    private TextView contactView;
    private Space spaceTiaImage;
    private View controlView;
    private ImageView buttonSwitchCamera, imgFlipCamera;
    private ImageButton enableVideoButton;
    private ImageButton enableAudioButton, enableSpeakerButton;
    private ImageButton disconnectButton;
    private ImageButton enableCameraControlButton;
    private CoordinatorLayout parentLayout;
    private FrameLayout frameLayoutOptions, frameLayoutContent, frameLayoutContentData;
    private LinearLayout layoutCallControls, layoutCallTimer;
    private BottomSheetBehavior bottomSheetBehaviorOptions, bottomSheetBehaviorContent;
    private BroadcastReceiver mReceiver;
    private DragRectView dragRectView;
    private RelativeLayout touchControlView;
    /**
     * Host activity, cast in onAttach; onCreateView already calls it while applying the stored
     * audio and video state, so it must be set before the view is built.
     */
    private OnCallEvents callEvents;
    private RendererCommon.ScalingType scalingType;
    private boolean switchCamera = true;
    /**
     * videoEnabled and audioEnabled start true, but onCreateView overwrites them from the session;
     * speakerEnabled and flipModeEnabled keep their true start, so the first tap on those buttons
     * sends false. Each click handler flips its flag and passes the new value to callEvents.
     */
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    private boolean flipModeEnabled = true;
    private boolean speakerEnabled = true;
    /**
     * collapsed tracks the seek bar panel built in setSeekBar; each callTimerRunnable tick raises
     * pauseTimer.
     */
    private boolean collapsed, pauseTimer = false;
    /**
     * Distance the seek bar panel slides down when collapsed: 80 percent of its measured height.
     */
    private int transitionValue;
    /**
     * Call clock state. The clock shows uptime minus startTime. ellapsedTime holds the duration
     * banked at the last ICE disconnect, so a later reconnect or updateTimer moves startTime back
     * by that amount and the count continues. updatedTime is the latest duration the timer
     * runnable computed.
     */
    private long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L, startTime = 0L, ellapsedTime = 0L;
    private long pauseTime, startTimePause;
    private float x, y;
    private float dX, dY;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; the timer runnable changes views, which Android only allows on the
     * main thread.
     */
    private final Handler callTimerHandler = new Handler();
    /**
     * videoWidth is measured once after layout in onCreateView; videoHeight is refreshed from
     * getRemoteRenderHeight before each use.
     */
    int videoWidth = 0, videoHeight = 0;
    /**
     * onScale bumps both counters once per scale callback. methodCount is zeroed at scale end.
     * methodCountReset is zeroed only by the 500 ms two-finger tap timeout, and it decides whether
     * a two-finger double tap counts as a camera reset rather than a pinch.
     */
    private int methodCount = 0, methodCountReset = 0;
    /**
     * Step sent with each pinch zoom request; nothing in this class changes these values, so every
     * pinch sends 2.
     */
    private int zoomInCount = 2, zoomOutCount = 2;
    private int zoomMinLimit = 0, zoomMaxLimit = 10;
    /**
     * Lets the ICE_CONNECTED branch that forces video and audio on for cart, callback, forwarded
     * and web calls run only once per fragment instance, so later reconnects keep whatever the
     * user has chosen since.
     */
    private boolean isVideoEnabledForCartCall = false;
    private ImageView imageButton;
    // DoubleTap
    boolean isDoubleTapScheduled = false;
    private boolean onSwiped = false;
    /**
     * isScheduled keeps at most one pending 200 ms rectangle check per press.
     * isSscalegestureGoingOn is raised when a pinch begins and again when it ends, makes the next
     * fling return without swiping, and is cleared on every ACTION_UP.
     */
    private boolean isScheduled = false, isSscalegestureGoingOn = false;
    private float x4 = 0, x5 = 0;
    private boolean loadFlag = false;
    /**
     * Patient whose encounter the options button requests; set by enableMoreOption or, for
     * emergencies started from mobile, by initCartMovements. It stays empty until one of them
     * runs.
     */
    private String patientId = "";
    private ArrayList<Visit> visitArrayList;
    private boolean networkQualityStatus = false;
    /**
     * Estimated bandwidth that setNetworkQuality compares with minWidth and maxWidth; 0 means
     * unknown and leaves the quality label as it is.
     */
    private int networkQualityRange = 0;
    /**
     * Bitrate limits taken as strings from the BAND_WIDTH broadcast extras and parsed as doubles
     * in setNetworkQuality; while either is empty, no quality label is computed.
     */
    private String minWidth, maxWidth;
    /**
     * Drives the connectivity poll; removeHandlers cancels pending checks and drops this
     * reference.
     */
    private Handler timerHandler = new Handler();

    /**
     * Connectivity poll: first posted 1 s after a BAND_WIDTH broadcast, then reposts itself every
     * 10 s.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            checkConnectivity();

            // Reposting after the check measures the 10 s gap from the end of each check.
            timerHandler.postDelayed(this, 10000);
        }
    };
    /**
     * On Wi-Fi, checkConnectivity calls downloadInfo and then reads the speed stored in the
     * session.
     */
    NetworkSpeedCheck speedCheck = new NetworkSpeedCheck();
    /**
     * Redraws the call clock from uptime minus startTime and reposts itself every second. It
     * keeps running until removed by pauseTimer, removeTimer or an ICE disconnect. Example: 125400
     * ms elapsed gives 125 s, shown as "2:05".
     */
    private final Runnable callTimerRunnable = new Runnable() {
        @Override
        public void run() {
            updatedTime = SystemClock.uptimeMillis() - startTime;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            // %02d pads the seconds to two digits, so 65 s shows as "1:05" and not "1:5".
            textTimer.setText("" + mins + ":" + String.format("%02d", secs));
            // The repost comes before the layout work below, so the next tick is already scheduled
            // one second ahead.
            callTimerHandler.postDelayed(this, 1000);
            pauseTimer = true;
            // Each tick also resizes the touch area to the remote video's rendered height and
            // centres it, so gestures are caught only over the video even as its size changes.
            videoHeight = callEvents.getRemoteRenderHeight();
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            touchControlView.setLayoutParams(layoutParams);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        controlView = inflater.inflate(R.layout.fragment_call, container, false);

        layoutCallControls = controlView.findViewById(R.id.layoutCallControls);
        layoutCallTimer = controlView.findViewById(R.id.layoutCallTimer);
        parentLayout = controlView.findViewById(R.id.parentLayout);
        frameLayoutContentData = controlView.findViewById(R.id.frameLayoutContentData);
        frameLayoutOptions = parentLayout.findViewById(R.id.frameLayoutOptions);
        frameLayoutContent = parentLayout.findViewById(R.id.frameLayoutContent);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // carry a BottomSheetBehavior, so these frames must stay direct children of a
        // CoordinatorLayout such as parentLayout.
        bottomSheetBehaviorOptions = BottomSheetBehavior.from(frameLayoutOptions);
        bottomSheetBehaviorContent = BottomSheetBehavior.from(frameLayoutContent);
        //  IMG Buttons
        imgBtnClose = controlView.findViewById(R.id.imgBtnClose);
        imgBtnContentClose = controlView.findViewById(R.id.imgBtnContentClose);
        imgNotes = controlView.findViewById(R.id.imgNotes);
        imgPatientHistory = controlView.findViewById(R.id.imgPatientHistory);
        imgTiaImage = controlView.findViewById(R.id.imgTiaImage);
        imgStrokeScale = controlView.findViewById(R.id.imgStrokeScale);
        imgRecord = controlView.findViewById(R.id.imgRecord);
        txtViewPatientName = controlView.findViewById(R.id.txtViewPatientName);
        buttonSwitchCamera = (ImageView) (controlView.findViewById(R.id.button_switch_camera));
        imgFlipCamera = (ImageView) controlView.findViewById(R.id.image_flip_camera);
        spaceTiaImage = controlView.findViewById(R.id.spaceTiaImage);
        touchControlView = controlView.findViewById(R.id.touchControlView);
        disconnectButton = controlView.findViewById(R.id.button_call_disconnect);
        enableCameraControlButton = controlView.findViewById(R.id.button_camera_control);
        btnMoreOption = controlView.findViewById(R.id.btnMoreOption);
        enableVideoButton = controlView.findViewById(R.id.button_enable_video);
        enableAudioButton = controlView.findViewById(R.id.button_enable_audio);
        enableSpeakerButton = controlView.findViewById(R.id.button_enable_speaker);
        textStatus = controlView.findViewById(R.id.textStatus);
        textTimer = controlView.findViewById(R.id.textTimer);
        txtQuality = controlView.findViewById(R.id.txtnetQuality);
        txtQualitySuggestion = controlView.findViewById(R.id.txtnetQualitySuggestion);

        // Only the exact text "1" counts as on; any other stored value starts the call with video
        // off and the camera switch dimmed and disabled.
        if (Session.getVideoStatus().contentEquals("1")) {
            callEvents.onEnableVideo(true);
            videoEnabled = true;
            enableVideoButton.setImageResource(R.drawable.ic_video_on);
            buttonSwitchCamera.setAlpha(1f);
            buttonSwitchCamera.setEnabled(true);
        } else {
            callEvents.onEnableVideo(false);
            videoEnabled = false;
            enableVideoButton.setImageResource(R.drawable.ic_video_off);
            buttonSwitchCamera.setAlpha(0.5f);
            buttonSwitchCamera.setEnabled(false);
        }
        // Audio follows the same rule: "1" unmutes and anything else starts muted. The audio
        // button shows its state through its background, not its image.
        if (Session.getAudioStatus().contentEquals("1")) {
            callEvents.onEnableAudio(true);
            audioEnabled = true;
            enableAudioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_record_button));
        } else {
            callEvents.onEnableAudio(false);
            audioEnabled = false;
            enableAudioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mute_self_button));
        }
        // Hangs up through the host, then clears the session's callback flag, which
        // setCameraControls and the ICE_CONNECTED branch read.
        disconnectButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callEvents.onCallHangUp();
                Session.setIsCallback(false);
            }
        });
        // Flip mode starts on, so the first tap sends false to the host.
        imgFlipCamera.setOnClickListener(v -> {
            if (flipModeEnabled) {
                flipModeEnabled = false;
            } else {
                flipModeEnabled = true;
            }
            callEvents.onEnableFlipMode(flipModeEnabled);
        });
        // With video off, the camera switch button is dimmed and disabled, so cameras can only be
        // switched while video is on. The new state goes to the host after the buttons are
        // updated.
        enableVideoButton.setOnClickListener(view -> {
            if (videoEnabled) {
                videoEnabled = false;
                enableVideoButton.setImageResource(R.drawable.ic_video_off);
                buttonSwitchCamera.setAlpha(0.5f);
                buttonSwitchCamera.setEnabled(false);
            } else {
                videoEnabled = true;
                enableVideoButton.setImageResource(R.drawable.ic_video_on);
                buttonSwitchCamera.setAlpha(1f);
                buttonSwitchCamera.setEnabled(true);
            }
            callEvents.onEnableVideo(videoEnabled);
        });

        enableAudioButton.setOnClickListener(view -> {
            if (audioEnabled) {
                audioEnabled = false;
                enableAudioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mute_self_button));
                Log.d("StrokeTeamOne ", "Mic OFF :");
            } else {
                audioEnabled = true;
                enableAudioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_record_button));
                Log.d("StrokeTeamOne ", "Mic ON :");
            }
            callEvents.onEnableAudio(audioEnabled);
        });

        // Speaker starts enabled whatever the session holds; each tap flips it and reports the new
        // value.
        enableSpeakerButton.setOnClickListener(view -> {
            if (speakerEnabled) {
                speakerEnabled = false;
                enableSpeakerButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mute_audio_button));
            } else {
                speakerEnabled = true;
                enableSpeakerButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_audio_enabled));
            }
            callEvents.onSpeakerAudio(speakerEnabled);
        });


        buttonSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callEvents.onCameraSwitch();
            }
        });

        this.scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

        // Posting defers the measurement until after the first layout pass; read directly here,
        // getWidth and getHeight would still return 0.
        controlView.post(new Runnable() {
            @Override
            public void run() {
                videoWidth = controlView.getWidth();
                videoHeight = controlView.getHeight();
            }
        });
        SocketConnection.fetchBandWidth();
        // Must run after every view above is found, since it attaches listeners to them and hides
        // both sheets.
        initControlMoreOptions();
        return controlView;
    }


    /**
     * Labels network quality. With no active or connecting network, the label turns poor at once.
     * On Wi-Fi the speed comes from the session, on mobile it comes from a fixed table keyed by
     * subtype, and other network types only log. Both measured paths end in setNetworkQuality, so
     * the label changes only once bitrate limits have arrived.
     */
    private void checkConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo Info = cm.getActiveNetworkInfo();
        if (Info == null || !Info.isConnectedOrConnecting()) {
            txtQuality.setText("Network quality : Poor");
            txtQuality.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_Chat));
            txtQualitySuggestion.setText("Suggestion : Turn off video");
            txtQualitySuggestion.setTextColor(ContextCompat.getColor(getActivity(), R.color.log_orange));
        } else {
            int netType = Info.getType();
            int netSubtype = Info.getSubtype();

            if (netType == ConnectivityManager.TYPE_WIFI) {
                NetworkCapabilities nc = null;
                // getActiveNetwork exists only from API 23, so on older devices nc stays null and
                // the capability block is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                }
                if (nc != null) {
                    nc.getLinkDownstreamBandwidthKbps();
                    nc.getLinkUpstreamBandwidthKbps();
                }

                Log.d("tiatelemdstroke", "getNetworkQuality: networkQualityRange : wifi :" + networkQualityRange + " minWidth:" + minWidth + "  maxWidth :" + maxWidth);
                speedCheck.downloadInfo();
                // The session speed is parsed with Integer.valueOf, which throws
                // NumberFormatException for any non-integer text; an empty value skips the update
                // and leaves the label unchanged.
                if (!TextUtils.isEmpty(Session.getNetworkSpeed())) {
                    networkQualityRange = Integer.valueOf(Session.getNetworkSpeed());
                    setNetworkQuality();
                }
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                getNetworkQuality(netSubtype);
            } else {
                Log.e("type", "Poor");
            }
        }
    }

    // Maps the mobile network subtype reported by NetworkInfo.getSubtype() to an estimated bandwidth
    private void getNetworkQuality(int networkType) {
        // Subtypes below 11 use TelephonyManager's names; 11 to 15 use this class's constants. Every
        // branch sets networkQualityRange, and a result of 0 makes setNetworkQuality leave the
        // label unchanged.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                networkQualityStatus = true;
                networkQualityRange = 0;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkQualityStatus = false;
                networkQualityRange = 100;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkQualityStatus = false;
                networkQualityRange = 50;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkQualityStatus = true;
                networkQualityRange = 7000;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkQualityStatus = false;
                networkQualityRange = 64;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkQualityStatus = true;
                networkQualityRange = 1000;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkQualityStatus = true;
                networkQualityRange = 1400;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkQualityStatus = false;
                networkQualityRange = 100;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkQualityStatus = true;
                networkQualityRange = 14;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkQualityStatus = true;
                networkQualityRange = 23;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkQualityStatus = true;
                networkQualityRange = 1700;
                break;
            case NETWORK_TYPE_IDEN:
                networkQualityStatus = false;
                networkQualityRange = 25;
                break;
            case NETWORK_TYPE_EVDO_B:
                networkQualityStatus = true;
                networkQualityRange = 5120;
                break;
            case NETWORK_TYPE_LTE:
                networkQualityStatus = true;
                networkQualityRange = 10240;
                break;
            case NETWORK_TYPE_EHRPD:
                networkQualityStatus = true;
                networkQualityRange = 2048;
                break;
            case NETWORK_TYPE_HSPAP:
                networkQualityStatus = true;
                networkQualityRange = 10240;
                break;
            default:
                networkQualityStatus = true;
                networkQualityRange = 0;
                break;
        }
        Log.d("tiatelemdstroke", "getNetworkQuality: networkQualityRange " + networkQualityRange + " minWidth:" + minWidth + "  maxWidth :" + maxWidth);

        // Example: subtype 13 (LTE) gives 10240; with minWidth "500" and maxWidth "2000" that
        // exceeds the maximum, so setNetworkQuality shows excellent in green.
        setNetworkQuality();
    }

    /**
     * Sorts networkQualityRange into poor, good or excellent against the broadcast limits. A value
     * exactly on a limit falls to the final branch and shows good: with min "300" and max "1000",
     * 100 is poor, 300 good, 500 good, 1000 good and 1400 excellent. Only the poor band sets a
     * suggestion; the other bands clear it.
     */
    private void setNetworkQuality() {
        if (networkQualityRange != 0) {
            if (!TextUtils.isEmpty(minWidth) && !TextUtils.isEmpty(maxWidth)) {
                // Double.parseDouble throws NumberFormatException if a broadcast limit is not
                // numeric text.
                if (networkQualityRange < Double.parseDouble(minWidth)) {
                    txtQuality.setText(getResources().getString(R.string.network_quality_poor));
                    txtQuality.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_));
                    txtQualitySuggestion.setText("Suggestion : Turn off video");
                    txtQualitySuggestion.setTextColor(ContextCompat.getColor(getActivity(), R.color.log_orange));
                } else if (networkQualityRange > Double.parseDouble(minWidth) && networkQualityRange < Double.parseDouble(maxWidth)) {
                    txtQuality.setText(getResources().getString(R.string.network_quality_good));
                    txtQuality.setTextColor(ContextCompat.getColor(getActivity(), R.color.log_orange));
                    txtQualitySuggestion.setText("");
                } else if (networkQualityRange > Double.parseDouble(maxWidth)) {
                    txtQuality.setText(getResources().getString(R.string.network_quality_excellent));
                    txtQuality.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_chat));
                    txtQualitySuggestion.setText("");
                } else {
                    txtQuality.setText(getResources().getString(R.string.network_quality_good));
                    txtQuality.setTextColor(ContextCompat.getColor(getActivity(), R.color.log_orange));
                    txtQualitySuggestion.setText("");
                }
            }
        }
    }

    /**
     * Wires the camera control button, the drag rectangle and the gesture listeners onto views
     * built in onCreateView, so the host must call it after the view exists; until then
     * touchControlView has no touch listener. For emergencies started from mobile, it also shows
     * the options button, takes the patient ID from the session and titles the toolbar, which
     * needs the host to be a BaseActivity.
     */
    public void initCartMovements() {
        if (Session.getIsEmergencyFromMObile()) {
            btnMoreOption.setVisibility(View.VISIBLE);
            patientId = Session.getPatientId();
            ((BaseActivity) getActivity()).setToolBar(getString(R.string.call_connected) + ":" + Session.getsharePatientName());
            txtViewPatientName.setText("MRN :" + Session.getPatientName());
        }
        setCameraControls(controlView);
        setRectanglePanTiltControl(controlView);
        setGestureDetector(touchControlView);
    }

    /**
     * Both sheets start hidden. The options sheet holds the patient tools; picking a tool hides it
     * and expands the content sheet, whose close path leads back to the options sheet.
     */
    private void initControlMoreOptions() {
        bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehaviorContent.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Fetches the encounter for the current user, doctor, patient and organisation. The sheet
        // opens and the call controls hide right away, without waiting for the reply; the progress
        // bar covers the request and is hidden on success or on error.
        btnMoreOption.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((BaseActivity) getActivity()).setToolBar(getString(R.string.call_connected));
                txtViewPatientName.setText("MRN :" + Session.getPatientName());
                if (getActivity() != null)
                    showProgressBar(getActivity());
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", Session.getUserId());
                hashMap.put("doctor_id", Session.getDoctorId());
                hashMap.put("patient_id", patientId);
                hashMap.put("organization_id", Session.getOrganizationId());
                DataManager.getDataManager().fetchEncounterDatas(hashMap, new RetrofitCallback<Encounter>() {
                    @Override
                    public void onSuccess(Encounter response) {
                        hideProgressBar();
                        Log.d("StrokeTeamOneSocket1", "encounter Id: " + response.getEncounterId());
                        // The encounter ID is stored in the session; the TIA image button and its
                        // spacer show only when the radiology status is exactly "1".
                        Session.setEncounterId(response.getEncounterId());
                        spaceTiaImage.setVisibility(response.getRadiologyStatus().contentEquals("1") ? View.VISIBLE : View.GONE);
                        imgTiaImage.setVisibility(response.getRadiologyStatus().contentEquals("1") ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgressBar();
                    }
                });
                bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_EXPANDED);
                layoutCallControls.setVisibility(View.GONE);
            }
        });
        // Call controls return only when both sheets are hidden, so hiding the options sheet while
        // the content sheet is open keeps them away. If the session marks the call as dropped,
        // closing the last sheet also releases video.
        bottomSheetBehaviorOptions.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (bottomSheetBehaviorContent.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                        layoutCallControls.setVisibility(View.VISIBLE);
                        if (Session.getIsCallDropped())
                            callEvents.onReleaseVideo();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // Any drag is turned straight back into expanded, so the content sheet cannot be swiped
        // away; it closes only through contentSheetExpanded(false) or closeAllBottomSheets.
        bottomSheetBehaviorContent.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehaviorContent.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // Hiding here also fires the options sheet callback above. Video is released when the
        // session says no call is in progress.
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
                layoutCallControls.setVisibility(View.VISIBLE);
                if(!Session.getIsCalling()) {
                    callEvents.onReleaseVideo();
                }
            }
        });
        imgBtnContentClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callEvents.onCloseImageButton();
            }
        });
        // Each tool button expands the content sheet first, then swaps the matching fragment into
        // frameLayoutContentData under its own tag.
        imgNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentSheetExpanded(true);
                replaceFragment(R.id.frameLayoutContentData, new CallScreenPatientNoteTypesFragment(), "Patient Notes", true);
            }
        });
        imgPatientHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentSheetExpanded(true);
                replaceFragment(R.id.frameLayoutContentData, new CallScreenPatientHistoryFragment(), "Patient History", true);
            }
        });
        imgTiaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentSheetExpanded(true);
                replaceFragment(R.id.frameLayoutContentData, new DicomStudiesFragment(), "Patient Dicom", true);
            }
        });
        imgStrokeScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentSheetExpanded(true);
                replaceFragment(R.id.frameLayoutContentData, new CallScreenStrokeScaleFragment(), "Patient Stroke Scale", true);
            }
        });
        // The voice fragment gets whatever VuiController setVuiController last stored; the field
        // is null until the host calls it.
        imgRecord.setOnClickListener(v -> {
            contentSheetExpanded(true);
            VoiceRecordFragment voiceRecordFragment = new VoiceRecordFragment();
            voiceRecordFragment.setVuiController(theVuiController);
            replaceFragment(R.id.frameLayoutContentData, voiceRecordFragment, "VoiceRecordFragment", true);
        });
    }

    /**
     * Hides both sheets, brings back the call controls and tells the host the content sheet is no
     * longer expanded.
     */
    public void closeAllBottomSheets() {
        bottomSheetBehaviorContent.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
        layoutCallControls.setVisibility(View.VISIBLE);
        callEvents.onBottomSheetExpand(false);
    }

    public void enableMoreOption(String patientId) {
        this.patientId = patientId;
        btnMoreOption.setVisibility(View.VISIBLE);
    }

    public void disableMoreOption() {
        btnMoreOption.setVisibility(View.GONE);
    }

    /**
     * True when either sheet is fully expanded; collapsed, dragging and settling states count as
     * closed. isBottomSheetOpened below applies the same test.
     */
    public boolean getBottomSheetStatus() {
        if (bottomSheetBehaviorOptions.getState() == BottomSheetBehavior.STATE_EXPANDED)
            return true;
        else if (bottomSheetBehaviorContent.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            return true;
        }
        return false;
    }

    public boolean isBottomSheetOpened() {
        if (bottomSheetBehaviorOptions.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            return true;
        } else if (bottomSheetBehaviorContent.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            return true;
        }
        return false;
    }

    /**
     * Back handling: an open options sheet is hidden, and an open content sheet is closed through
     * contentSheetExpanded(false), which returns to the options sheet rather than to the plain
     * call screen.
     */
    public void callScreenBackPressed() {
        if (bottomSheetBehaviorOptions.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (bottomSheetBehaviorContent.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            contentSheetExpanded(false);
        }
    }

    /**
     * With show true, it hides the options sheet, expands the content sheet, hides the call timer
     * and the touch area so no gestures reach the video, and tells the host. With show false, it
     * reverses this and re-expands the options sheet. The touch area is found through the
     * activity, so the fragment must be attached.
     */
    public void contentSheetExpanded(boolean show) {
        View controlLayout;
        controlLayout = getActivity().findViewById(R.id.touchControlView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();

        if (show) {
            bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
            bottomSheetBehaviorContent.setState(BottomSheetBehavior.STATE_EXPANDED);
            layoutCallTimer.setVisibility(View.GONE);
            touchControlView.setVisibility(View.GONE);
            callEvents.onBottomSheetExpand(true);
        } else {
            layoutCallTimer.setVisibility(View.VISIBLE);
            bottomSheetBehaviorContent.setState(BottomSheetBehavior.STATE_HIDDEN);
            bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_EXPANDED);
            touchControlView.setVisibility(View.VISIBLE);
            callEvents.onBottomSheetExpand(false);
        }

        controlLayout.setLayoutParams(layoutParams);
    }

    /**
     * The drag rectangle starts hidden, and only the long press in the touch listener shows it.
     * When a drag finishes while it is visible, the corners become a pan and tilt request.
     * Afterwards the rectangle is always hidden and redrawn; exceptions from the calculation are
     * printed, so the hiding still happens.
     */
    private void setRectanglePanTiltControl(final View runtimePanTiltView) {

        dragRectView = (DragRectView) runtimePanTiltView.findViewById(R.id.dragRect);

        enableRectangleToggle(false);

        dragRectView.setOnUpCallback(new DragRectView.OnUpCallback() {
            @Override
            public void onRectFinished(final Rect rect, int mStartX, int mStartY, int mEndX, int mEndY) {
                try {
                    if (dragRectView.getVisibility() == View.VISIBLE) {
                        doRectangleCalculations(mStartX, mStartY, mEndX, mEndY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                enableRectangleToggle(false);
                dragRectView.invalidateView();
            }
        });
    }

    private void enableRectangleToggle(final boolean enabled) {
        int visible = enabled ? View.VISIBLE : View.GONE;
        dragRectView.setVisibility(visible);
    }

    private VuiController theVuiController;

    public void setVuiController(VuiController theVuiController) {
        this.theVuiController = theVuiController;
    }

    /**
     * Turns the dragged rectangle into a camera move. Example with videoWidth 1000, videoHeight
     * 600 and a drag from (700,100) to (900,300): the centre is (800,200) against the video centre
     * (500,300), so the direction is right and top. xAngle is 300/1000 = 0.3, yAngle is 100/600 ≈
     * 0.167, and the two size ratios are 1000/200 = 5.0 and 600/200 = 3.0. The result is
     * moveRectTopRight with those four values as strings.
     */
    private void doRectangleCalculations(int left, int top, int right, int bottom) {
        // The height is read from the remote render each time, while the width stays the value
        // measured after the first layout.
        videoHeight = callEvents.getRemoteRenderHeight();
        // Integer division truncates the centre: a drag from 701 to 900 gives 800.
        int centerViewX = ((left + right) / 2);
        int centerViewY = ((top + bottom) / 2);
        double videoViewCenterX = videoWidth / 2.0;
        double videoViewCenterY = videoHeight / 2.0;

        Log.d("tiatelemdstroke", "Vedio Size:" + videoWidth + "," + videoHeight);

        // The subtraction order depends on the drag direction, so the sign is removed below; the
        // sizes come out the same for a drag in any direction.
        float rectHeight = (top - bottom);
        float rectWidth = (left - right);

        float vDegreePerPixel;
        float hDegreePerPixel;

        if (rectHeight < 0) {
            rectHeight = -rectHeight;
        }
        if (rectWidth < 0) {
            rectWidth = -rectWidth;
        }
        // Video size divided by rectangle size, so a smaller drag gives a larger ratio. A
        // zero-size drag divides by 0.0f and yields Infinity, or NaN if the video size is also 0.
        hDegreePerPixel = videoWidth / rectWidth;
        vDegreePerPixel = videoHeight / rectHeight;

        String xDirection;
        double xAngle;

        // A centre exactly on the video centre counts as LEFT, and likewise as TOP below. Each
        // angle is the offset from the centre as a fraction of the video size, so a centre on the
        // frame edge gives 0.5.
        if (centerViewX <= videoViewCenterX) {
            xDirection = "LEFT";
            xAngle = ((videoViewCenterX - centerViewX) / (videoWidth * 1.0));
        } else {
            xDirection = "RIGHT";
            xAngle = ((centerViewX - videoViewCenterX) / (videoWidth * 1.0));
        }

        String yDirection;
        double yAngle;

        if (centerViewY <= videoViewCenterY) {
            yDirection = "TOP";
            yAngle = ((videoViewCenterY - centerViewY) / (videoHeight * 1.0));
        } else {
            yDirection = "BOTTOM";
            yAngle = ((centerViewY - videoViewCenterY) / (videoHeight * 1.0));
        }

        if (xDirection.contentEquals("RIGHT")) {
            if (yDirection.contentEquals("TOP")) {
                SocketConnection.moveRectTopRight(String.valueOf(xAngle), String.valueOf(yAngle), String.valueOf(hDegreePerPixel), String.valueOf(vDegreePerPixel));
            } else {
                SocketConnection.moveRectBottomRight(String.valueOf(xAngle), String.valueOf(yAngle), String.valueOf(hDegreePerPixel), String.valueOf(vDegreePerPixel));
            }

        } else {
            if (yDirection.contentEquals("TOP")) {
                SocketConnection.moveRectTopLeft(String.valueOf(xAngle), String.valueOf(yAngle), String.valueOf(hDegreePerPixel), String.valueOf(vDegreePerPixel));
            } else {
                SocketConnection.moveRectBottomLeft(String.valueOf(xAngle), String.valueOf(yAngle), String.valueOf(hDegreePerPixel), String.valueOf(vDegreePerPixel));
            }
        }
    }

    /**
     * For ordinary calls, where none of the callback, cart, forwarding or web-call flags is set,
     * the camera control button forwards the call through the host instead of opening the panel.
     * Otherwise, a click while the flag is false shows the camera control panel and hides the
     * audio, video and disconnect buttons; the flag flips on every click.
     */
    private void setCameraControls(View runtimePanTiltView) {
        RelativeLayout cameraControl;
        cameraControl = (RelativeLayout) runtimePanTiltView.findViewById(R.id.cameraControl);
        imageButton = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.camera_control_button, null);
        cameraControlEnabled = false;
        enableCameraControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Session.getIsCallback() && !Session.getIsCartCall() && !Session.getIsCallForwarding() && !Session.getIsNormalCallFromWeb()) {
                    callEvents.onCallForwarded();
                } else {
                    if (!cameraControlEnabled) {
                        cameraControl.setVisibility(View.VISIBLE);
                        enableAudioButton.setVisibility(View.INVISIBLE);
                        enableVideoButton.setVisibility(View.INVISIBLE);
                        disconnectButton.setVisibility(View.INVISIBLE);
                    }
                    cameraControlEnabled = !cameraControlEnabled;
                }
            }
        });

        // Posting waits for layout, so the panel's width and height are real before the centre
        // button is sized and placed.
        cameraControl.post(new Runnable() {
            @Override
            public void run() {
                imgViewWidth = cameraControl.getWidth();
                imgViewheight = cameraControl.getHeight();
                arrageCameraControlLayout(imageButton, cameraControl);
            }
        });
    }

    private boolean cameraControlEnabled;
    int imgViewWidth, imgViewheight;
    private int buttonLength = 0;

    /**
     * Sizes the centre button to 10 percent of the panel width and centres it; for example, a 720
     * by 400 panel gives a 72 px button at x 324 and y 164. Removing before adding keeps addView
     * from throwing IllegalStateException when the button already sits in the panel; otherwise
     * removeView does nothing.
     */
    private void arrageCameraControlLayout(ImageView imgView, RelativeLayout cameraControl) {
        buttonLength = imgViewWidth * 10 / 100;
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(buttonLength, buttonLength);
        imgView.setLayoutParams(buttonLayoutParams);

        imgView.setX((imgViewWidth / 2) - (buttonLength / 2));
        imgView.setY((imgViewheight / 2) - (buttonLength / 2));
        cameraControl.removeView(imgView);
        cameraControl.addView(imgView);
    }

    private double leftMax, topMax;
    private int rightMax, bottomMax;


    /**
     * Adds a pan, tilt and zoom bar at the bottom of the given layout. It starts collapsed: after
     * layout it slides down by 80 percent of its height, so a 250 px bar keeps 50 px visible for
     * the arrow, which toggles it open and closed.
     */
    private void setSeekBar(final RelativeLayout controlViewAll, LayoutInflater inflater, ViewGroup viewGroup) {
        final RelativeLayout avControlBar = (RelativeLayout) inflater.inflate(R.layout.av_control, viewGroup, false);
        final RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        avControlBar.setLayoutParams(rLayoutParams);
        controlViewAll.addView(avControlBar);
        final ImageButton arrowButton = avControlBar.findViewById(R.id.arrowButton);
        final SeekBar seekBarPan = avControlBar.findViewById(R.id.seekBarPan);
        final SeekBar seekBarTilt = avControlBar.findViewById(R.id.seekBarTilt);
        final SeekBar seekBarZoom = avControlBar.findViewById(R.id.seekBarZoom);
        final TextView panCount = avControlBar.findViewById(R.id.panCount);
        final TextView tiltCount = avControlBar.findViewById(R.id.tiltCount);
        final TextView zoomCount = avControlBar.findViewById(R.id.zoomCount);
        panCount.setText(String.valueOf(seekBarPan.getProgress()));
        tiltCount.setText(String.valueOf(seekBarTilt.getProgress()));
        zoomCount.setText(String.valueOf(seekBarZoom.getProgress()));
        collapsed = true;
        avControlBar.post(new Runnable() {
            @Override
            public void run() {
                transitionValue = (avControlBar.getHeight() * 80) / 100;
                avControlBar.animate().translationY(transitionValue);
            }
        });
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapsed) {
                    avControlBar.animate().translationY(0);
                } else {
                    avControlBar.animate().translationY(transitionValue);
                }
                collapsed = !collapsed;
            }
        });

        // Since fromUser is ignored, programmatic changes are forwarded as well as drags; each
        // change goes to the host as a string and is echoed in the count label.
        seekBarPan.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        final String value = String.valueOf(progress);
                        callEvents.onSeekBarPanChanged(value);
                        panCount.setText(value);
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        seekBarTilt.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        final String value = String.valueOf(progress);
                        callEvents.onSeekBarTiltChanged(value);
                        tiltCount.setText(value);
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        seekBarZoom.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        final String value = String.valueOf(progress);
                        callEvents.onSeekBarZoomChanged(value);
                        zoomCount.setText(String.valueOf(progress));
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
    }


    /**
     * Dispatches an action code. Swipes go to the host, while zoom and camera reset codes go
     * straight through SocketConnection with the fixed zoom steps. Unknown codes are ignored.
     */
    private void onSwipe(int swipeAction) {
        Log.d("tiatelemdstroke", "onSwipe: " + swipeAction);
        Log.d("TAPTAP", "onSwipe");
        switch (swipeAction) {
            case SWIPE_UP:
                callEvents.onSwipeUp();
                break;
            case SWIPE_DOWN:
                callEvents.onSwipeDown();
                break;
            case SWIPE_LEFT:
                callEvents.onLeftSwipe();
                break;
            case SWIPE_RIGHT:
                callEvents.onRightSwipe();
                break;
            case ZOOM_IN:
                SocketConnection.sendZoomInToRequest(zoomInCount);
                break;
            case ZOOM_OUT:
                SocketConnection.sendZoomOutToRequest(zoomOutCount);
                break;
            case ZOOM_RESET:
                SocketConnection.sendZoomResetRequest();
                break;
            case CAMERA_RESET:
                SocketConnection.sendResetCameraRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        if (args != null && videoEnabled) {
            if (WebRTCConstants.captureQualitySlider) {
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callEvents = (OnCallEvents) activity;
    }

    /**
     * Builds a new receiver on each resume, and onPause unregisters it, so one receiver is active
     * while the fragment is resumed. Actions are first mapped to codes 0 to 5 and then acted on.
     * Socket connect, disconnect and reconnect change nothing here, ICE events stop and restart
     * the call clock, and the bandwidth event stores bitrate limits and starts the connectivity
     * poll.
     */
    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                Log.d("StrokeTeamOne ", "Call Fragment Broadcast Received" + action);
                int eventCode = -1;
                switch (action) {
                    case SocketService.SOCKET_DISCONNECTED:
                        eventCode = 1;
                        break;
                    case SocketService.SOCKET_CONNECTED:
                        eventCode = 0;
                        break;
                    case SocketService.ICE_DISCONNECTED:
                        eventCode = 3;
                        break;
                    case SocketService.ICE_CONNECTED:
                        eventCode = 5;
                        break;
                    case SocketService.SOCKET_RECONNECTED:
                        eventCode = 2;
                        break;
                    case SocketService.BAND_WIDTH:
                        eventCode = 4;
                        break;
                }
                switch (eventCode) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        // Banks the duration so far before stopping the clock; ICE_CONNECTED later
                        // subtracts it from uptime, so the display continues: a drop at 65 s
                        // resumes at 1:05.
                        ellapsedTime = SystemClock.uptimeMillis() - startTime;
                        callTimerHandler.removeCallbacks(callTimerRunnable);
                        break;
                    case 4:
                        if (intent.hasExtra("max_bitrate")) {
                            // Each limit is replaced only when its extra is present, so a
                            // broadcast carrying one value keeps the other.
                            maxWidth = intent.getStringExtra("max_bitrate");
                        }
                        if (intent.hasExtra("min_bitrate")) {
                            minWidth = intent.getStringExtra("min_bitrate");
                        }

                        // Starts the connectivity poll 1 s after the limits arrive.
                        timerHandler.postDelayed(runnable, 1000);
                        break;
                    case 5:
                        Log.d("tiatelemdstroke", "timerRunnable1");
                        textStatus.setText("Call Connected");
                        // ellapsedTime is 0 before any ICE disconnect, so the first connect starts
                        // the clock at 0:00.
                        startTime = SystemClock.uptimeMillis() - ellapsedTime;
                        callTimerHandler.postDelayed(callTimerRunnable, 0);
                        // For cart, callback, forwarded and web calls, the first ICE connect
                        // forces video and audio on in both the buttons and the host, hides the
                        // camera control button and clears the parent background.
                        if (Session.getIsCartCall() || Session.getIsCallback() || Session.getIsCallForwarding() || Session.getIsNormalCallFromWeb()) {
                            if (!isVideoEnabledForCartCall) {
                                videoEnabled = true;
                                audioEnabled = true;
                                enableVideoButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_video_button));
                                enableVideoButton.setImageResource(R.drawable.ic_video_on);
                                buttonSwitchCamera.setAlpha(1f);
                                buttonSwitchCamera.setEnabled(true);
                                callEvents.onEnableVideo(videoEnabled);
                                enableAudioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_record_button));
                                callEvents.onEnableAudio(audioEnabled);
                                isVideoEnabledForCartCall = true;
                                enableCameraControlButton.setVisibility(View.GONE);
                                updateBg();
                            }

                        }
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SocketService.ICE_DISCONNECTED);
        intentFilter.addAction(SocketService.ICE_CONNECTED);
        intentFilter.addAction(SocketService.SOCKET_CONNECTED);
        intentFilter.addAction(SocketService.SOCKET_DISCONNECTED);
        intentFilter.addAction(SocketService.SOCKET_RECONNECTED);
        intentFilter.addAction(SocketService.BAND_WIDTH);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
        ContextCompat.registerReceiver(activity, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void updateBg() {
        parentLayout.setBackground(null);
    }

    /**
     * Shows the quality labels that checkConnectivity and setNetworkQuality write into.
     */
    public void onBandWidth() {
        txtQuality.setVisibility(View.VISIBLE);
        txtQualitySuggestion.setVisibility(View.VISIBLE);
    }

    public void setMessageOnCallScreen(String message) {
        textStatus.setText(message);
    }

    /**
     * Contract the host activity implements. getRemoteRenderHeight is the only query, and it sizes
     * the touch area and drag rectangle to the visible video; every other method is a notification
     * with no return value.
     */
    public interface OnCallEvents {
        int getRemoteRenderHeight();

        void onCallHangUp();

        void onCameraSwitch();

        void onVideoScalingSwitch(RendererCommon.ScalingType scalingType);

        void onCaptureFormatChange(int width, int height, int framerate);

        void onEnableAudio(boolean isEnabled);

        void onEnableFlipMode(boolean isEnabled);

        void onSpeakerAudio(boolean isEnabled);

        void onEnableVideo(boolean isEnabled);

        void onReleaseVideo();

        void onSeekBarPanChanged(String value);

        void onSeekBarTiltChanged(String value);

        void onSeekBarZoomChanged(String value);

        void onInterVentionCall();

        void onCallForwarded();

        void onRightSwipe();

        void onLeftSwipe();

        void onSwipeUp();

        void onSwipeDown();

        void onZoomIn();

        void onZoomOut();

        void onBottomSheetBehaviorContentHidden();

        void onBottomSheetExpand(boolean expanded);

        void onCloseImageButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        activity.unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }

    GestureDetector gesture;
    ScaleGestureDetector scaleGestureDetector;

    /**
     * Installs three layers on the touch area. A raw touch listener handles the long-press
     * rectangle and the two-finger double tap, then hands each event to a scale detector for pinch
     * zoom and to a gesture detector for double tap and fling. The listener returns true, so the
     * view consumes every touch.
     */
    private void setGestureDetector(View v) {
        /* Gesture detector */
        gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            // Minimum travel in pixels and minimum speed in pixels per second for a fling to count
            // as a swipe.
            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;


            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A one-finger double tap resets the zoom of the remote camera.
                onSwipe(ZOOM_RESET);
                Log.d("", "onDoubleTap: ");
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }


            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are ignored inside the two-finger double tap window, and the first fling
                // after a pinch is swallowed and clears the pinch flag, so finger travel during a
                // pinch is not read as a swipe.
                if (isDoubleTapScheduled) {
                    return false;
                }

                if (isSscalegestureGoingOn) {
                    isSscalegestureGoingOn = false;
                    return false;
                }

                boolean result = false;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // The larger axis decides the direction. Finger movement to the right
                    // (positive diffX) sends SWIPE_LEFT, and downward movement (positive diffY)
                    // sends SWIPE_UP. Example: a fling from (100,300) to (400,320) at 500 px/s is
                    // horizontal and travels 300 px, more than 100, so onLeftSwipe runs.
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                onSwipe(SWIPE_LEFT);
                            } else {
                                onSwipe(SWIPE_RIGHT);
                            }
                            result = true;
                        }
                    } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipe(SWIPE_UP);
                        } else {
                            onSwipe(SWIPE_DOWN);
                        }
                        result = true;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return result;
            }

        });

        /* Scale (pinch) detector */

        scaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                methodCount++;
                methodCountReset++;
                // getScaleFactor is the span ratio since the previous scale event, so only the
                // last frame's factor survives to onScaleEnd and decides between zoom in and zoom
                // out.
                scaleFactor = detector.getScaleFactor();

                Log.d("GestureDetector", " : " + detector.getCurrentSpanX() + " / " + detector.getCurrentSpanY());
                Log.d("tiatelemdstroke", "Scale factor onScale" + scaleFactor + "Method Count" + methodCount);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                Log.d("tiatelemdstroke", "isSscalegestureGoingOn Begin " + isSscalegestureGoingOn);

                isSscalegestureGoingOn = true;
                // Span at the start of the pinch, which gestureTolerance compares with the span at
                // the end.
                mInitialDistance = detector.getCurrentSpan();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                Log.d("tiatelemdstroke", "ZOOM Function " + scaleFactor + " / " + gestureTolerance(detector));
                // Only a pinch whose span changed by more than the tolerance sends a zoom; a
                // factor above 1.0 zooms in and anything else zooms out. One request is sent per
                // pinch, whatever its size.
                if (gestureTolerance(detector)) {
                    if (scaleFactor > 1.0) {
                        onSwipe(ZOOM_IN);
                        mInitialDistance = detector.getCurrentSpan();
                    } else if (scaleFactor <= 1.0) {
                        onSwipe(ZOOM_OUT);
                        mInitialDistance = detector.getCurrentSpan();
                    }
                }
                methodCount = 0;
                // Left true so that a fling arriving with the lift is swallowed; ACTION_UP clears
                // it.
                isSscalegestureGoingOn = true;
            }

        });

        /* To manage all touch events */

        v.setOnTouchListener(new View.OnTouchListener() {

            // Per-listener state: t1, x1 and y1 hold the time and position of ACTION_DOWN, t2, x2
            // and y2 the latest time and position, and pointerCount the pointer count of the last
            // event.
            public long t1, t2;
            final Handler handler = new Handler();
            final Handler doubleTapHandler = new Handler();
            float x1, y1, x2, y2;
            int pointerCount;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    pointerCount = event.getPointerCount();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            t1 = System.currentTimeMillis();
                            x1 = x2 = event.getX();
                            y1 = y2 = event.getY();
                            Log.d("TAPTAP", "IS SCHEDULED" + isScheduled);
                            if (!isScheduled) {
                                Log.d("TAPTAP", "SCHEDULED");
                                // The press is forwarded so the rectangle view already has the
                                // start point if the long press turns it on.
                                dragRectView.onTouchEvent(event);
                                // A press held still for 200 ms shows the selection rectangle
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("TAPTAP", "RUN");
                                        Log.d("TAPTAP", "x1 :" + x1 + " x2 :" + x2 + " y1 :" + y1 + " y2 :" + y2);
                                        Log.d("BALA", "count : " + pointerCount);
                                        // Drift allowed before the long press is dropped: 10 px on
                                        // screens denser than 3.0, otherwise none, so any movement
                                        // cancels it. pointerCount comes from the latest event, so
                                        // a second finger also cancels it.
                                        int displacement = (getDensity() > 3.0) ? 10 : 0;
                                        if (Math.abs(x1 - x2) <= displacement && Math.abs(y1 - y2) <= displacement && pointerCount == 1) {
                                            Log.d("TAPTAP", "RUN2222");
                                            videoHeight = callEvents.getRemoteRenderHeight();
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight);
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                            dragRectView.setLayoutParams(layoutParams);
                                            enableRectangleToggle(true);
                                        }
                                        // Cleared whether or not the rectangle appeared, so the
                                        // next press can schedule again.
                                        isScheduled = false;
                                    }
                                }, 200);
                                isScheduled = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            t2 = System.currentTimeMillis();
                            x2 = event.getX();
                            y2 = event.getY();
                            Log.d("CAMERA REST", "onTouch: action up ");
                            dragRectView.onTouchEvent(event);
                            // An unmoved tap, or a press held 200 ms or longer, hides the
                            // rectangle; every lift then cancels the pending check and clears the
                            // flags below.
                            if (x1 == x2 && y1 == y2) {
                                Log.d("TAPTAP", "CLICK");
                                handler.removeCallbacksAndMessages(null);
                                enableRectangleToggle(false);
                                isScheduled = false;
                                onSwiped = false;
                            } else if (t2 - t1 >= 200) {
                                Log.d("TAPTAP", "AFTER LONG PRESS");
                                handler.removeCallbacksAndMessages(null);
                                enableRectangleToggle(false);
                                isScheduled = false;
                                onSwiped = false;
                            }
                            Log.d("TAPTAP", "CLICKSS");
                            handler.removeCallbacksAndMessages(null);
                            isScheduled = false;
                            onSwiped = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            x2 = event.getX();
                            y2 = event.getY();
                            Log.d("tiatelemdstroke", "movee: ");
                            // While the rectangle is shown, moves go only to it and return early,
                            // so the scale and gesture detectors never see them.
                            if (dragRectView.getVisibility() == View.VISIBLE)
                                return dragRectView.onTouchEvent(event);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            // Two-finger double tap resets the camera
                            if (event.getPointerCount() == 2) {
                                Log.d("CAMERA REST", "onTouch: -->" + event.getX(0) + " / " + event.getX(1));
                                Log.d("tiatelemdstroke", "isDoubleTapScheduled :" + isDoubleTapScheduled + " Method Count :" + methodCountReset + " / " + isSscalegestureGoingOn);
                                Log.d("Scalegesture", "isSscalegestureGoingOn :" + isSscalegestureGoingOn);
                                // The second two-finger lift inside the 500 ms window resets the
                                // camera only if few scale callbacks ran: up to 5 on screens
                                // denser than 3.0, otherwise none. This is what separates a tap
                                // from a pinch.
                                if (isDoubleTapScheduled && methodCountReset <= ((getDensity() > 3.0) ? 5 : 0)) {
                                    x5 = event.getX(0);
                                    Log.d("BALA", String.valueOf(methodCountReset));
                                    doubleTapHandler.removeCallbacksAndMessages(null);
                                    isDoubleTapScheduled = false;
                                    onSwipe(CAMERA_RESET);
                                }
                                // Because a reset has just cleared the flag, a new 500 ms window
                                // opens after it too; the timeout clears both the flag and the
                                // scale counter.
                                if (!isDoubleTapScheduled) {
                                    doubleTapHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isDoubleTapScheduled = false;
                                            methodCountReset = 0;
                                            Log.d("BALA", "TIME OUT");
                                        }
                                    }, 500);
                                    isDoubleTapScheduled = true;
                                    Log.d("BALA", "TIME SCHEDULED");
                                }
                                x4 = event.getX(0);
                                Log.d("BALA DATA x4", String.valueOf(x4) + " / " + event.getX(1));
                            }
                            break;

                    }
                } catch (Exception e) {

                }
                // The detectors see every event except moves the rectangle consumed above,
                // including events that raised an exception in the switch.
                scaleGestureDetector.onTouchEvent(event);
                gesture.onTouchEvent(event);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    isSscalegestureGoingOn = false;
                }
                return true;
            }
        });
    }

    /**
     * True when the pinch span changed by more than convertDipToPixels. Example at density 2.0: 5
     * dp is 10 px, so a change from 300 to 305 px is ignored and a change from 300 to 320 px
     * zooms.
     */
    private boolean gestureTolerance(ScaleGestureDetector detector) {
        float currentDistance = detector.getCurrentSpan();
        float distanceDelta = Math.abs(mInitialDistance - currentDistance);
        Log.d("tiatelemdstroke", "gestureTolerance: " + distanceDelta + "   /   " + convertDipToPixels());
        return distanceDelta > convertDipToPixels();

    }

    private float mInitialDistance;
    float scaleFactor;

    /**
     * 32 dp on screens denser than 3.0, else 5 dp, converted with rounding: density 3.5 gives
     * (int)(112 + 0.5) = 112 px, and density 2.0 gives 10 px.
     */
    public int convertDipToPixels() {
        return (int) ((((getDensity() > 3.0) ? 32 : 5)) * getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Stops the clock without banking time. updateTimer rebuilds startTime from ellapsedTime,
     * which only the ICE_DISCONNECTED case writes, so the display resumes from that banked value.
     */
    public void pauseTimer() {
        startTimePause = SystemClock.uptimeMillis();
        callTimerHandler.removeCallbacks(callTimerRunnable);

    }

    /**
     * Restarts the clock at once; posting with a delay of 0 still runs on the handler's looper,
     * not inline.
     */
    public void updateTimer() {
        startTime = SystemClock.uptimeMillis() - ellapsedTime;
        callTimerHandler.postDelayed(callTimerRunnable, 0);
    }

    public void updateStatusText(String text) {
        textStatus.setText(text);

    }

    /**
     * Stops the clock without keeping the elapsed time.
     */
    public void removeTimer() {
        callTimerHandler.removeCallbacks(callTimerRunnable);
    }

    /**
     * Display scale factor, 1.0 at the baseline density; calling it needs an attached activity.
     */
    public float getDensity() {
        return getActivity().getResources().getDisplayMetrics().density;
    }

    /**
     * Picture-in-picture hides the call controls, timer and quality labels. Leaving it shows them
     * all again, including the quality labels even if onBandWidth has not run.
     */
    public void pipModeChanges(boolean inPipmode) {
        if (inPipmode) {
            layoutCallControls.setVisibility(View.GONE);
            textTimer.setVisibility(View.GONE);
            txtQuality.setVisibility(View.GONE);
            txtQualitySuggestion.setVisibility(View.GONE);
        } else {
            layoutCallControls.setVisibility(View.VISIBLE);
            textTimer.setVisibility(View.VISIBLE);
            txtQuality.setVisibility(View.VISIBLE);
            txtQualitySuggestion.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels pending connectivity checks; the null check makes a second call harmless.
     */
    public void removeHandlers() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(runnable);
            timerHandler = null;
        }
    }
}
