/*
 * Shows an incoming-call screen over the lock screen, plays the default ringtone and lets the user
 * accept or reject the call. onCreate uses Session flags to choose the caller data held by the
 * application instance (a group call, a call from the web, or a patient emergency event), fills
 * the views and registers a receiver for socket broadcasts that can end the ringing. onStart
 * starts the ringtone and a 60-second timer. Timeout, a reject tap and a matching broadcast all
 * end in rejectCall, which resets Session call state, reports the user as not busy and finishes.
 * Accepting opens MeetingActivity, or a Jitsi conference screen for group calls.
 */
package com.britevan.tiatelemd.Activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Fragments.CallFragment;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.CallEvent;
import com.britevan.tiatelemd.Models.Event;
import com.britevan.tiatelemd.Models.GroupEvent;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

public class CallActivity extends BaseActivity implements SocketConnection.WebRTCEventListeners {

    /**
     * Created in startRinging; cutMediaPlayer stops it, checking for null because ringing may
     * never have started.
     */
    private Ringtone currentRingtone;
    public CallFragment callFragment;
    private BroadcastReceiver mReceiver;
    /**
     * Set in onStart and cleared on accept; it blocks a second accept and limits the
     * broadcast-driven rejections to a call that is still ringing.
     */
    private boolean isRinging = false;
    private MediaPlayer mMediaPlayer;
    private TextView textViewName, patientName, patientMrn, patientAgeGender, patientLocation,txtCallType;
    private LinearLayout layoutCallDetails;
    /**
     * Created in startimer; stopTimer cancels it, checking for null because onStop can run before
     * it exists.
     */
    private CountDownTimer countDownTimer;
    /**
     * Only the object matching the call type is replaced in setData; the other two keep these
     * freshly constructed instances.
     */
    private Event event = new Event();
    private CallEvent callEvent = new CallEvent();
    private GroupEvent groupEvent = new GroupEvent();

    private ImageView imgViewAcceptCall, imgViewRejectCall,imageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // These flags dismiss the keyguard, show the screen over the lock screen, keep it on and
        // turn it on, so the call can be answered without unlocking.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_call);
        callFragment = new CallFragment();
        StrokeTeamOneApp.currentActivity = this;
        Log.d("tiatelemdstroke", "onCreate: CallActivity");


        DataManager.getDataManager();
        DataManager.init();
        // Registers this activity with SocketConnection as its WebRTC event listener.
        SocketConnection.setOnWebRTCListeners(this);
        initControls();
        // setData writes into the views, so it has to run after initControls has looked them up.
        setData();
        // The receiver is registered here and unregistered in onDestroy, so it stays active while
        // the activity is stopped.
        registerReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every onStop, so coming back to the screen restarts the
        // ringtone and a new full 60-second timer.
        isRinging = true;
        startRinging();
        startimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the activity silences it and cancels the timeout but does not reset isRinging.
        stopTimer();
        cutMediaPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Session ringing flag is cleared however the screen ends: accept, reject or timeout.
        Session.setRinging(false);
        Log.d("tiatelemdstroke", "onDestroy: ");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is caught.
        try {
            unregisterReceiver(mReceiver);
            Log.d("tiatelemdstroke", "onDestroy : unregisterReceiver");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void initControls() {
        textViewName = findViewById(R.id.textName);
        patientName = findViewById(R.id.patientName);
        patientMrn = findViewById(R.id.patientMrn);
        patientAgeGender = findViewById(R.id.patientAgeGender);
        patientLocation = findViewById(R.id.patientLocation);
        txtCallType = findViewById(R.id.txtCallType);
        layoutCallDetails = findViewById(R.id.layoutCallDetails);

        imgViewAcceptCall = findViewById(R.id.imgViewAcceptCall);
        imgViewRejectCall = findViewById(R.id.imgViewRejectCall);
        imageType = findViewById(R.id.imageView);

        imgViewAcceptCall.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onClickAcceptCall();
            }
        });
        imgViewRejectCall.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onClickRejectCall();
            }
        });
    }

    /**
     * Sources are checked in a fixed priority: the group-call flag first, then the web-call flag,
     * and otherwise the patient emergency event. Every branch marks Session as calling.
     */
    private void setData() {
        if (Session.getIsGroupCall()) {
            txtCallType.setText("Incoming Conference Call");
            imageType.setImageResource(R.drawable.ic_group_icon___incoming_call);
            groupEvent = StrokeTeamOneApp.getInstance().getGroupEvent();
            // Patient details exist only for emergency calls, so the detail block is hidden for
            // group and web calls.
            layoutCallDetails.setVisibility(View.GONE);


            // The organisation is added on a new line only when it is non-empty; caller "A" with
            // organisation "B" shows "A \n(B)", and caller "A" with no organisation shows just
            // "A".
            textViewName.setText(groupEvent.getCallerName() + (!TextUtils.isEmpty(groupEvent.getOrgName()) ? " \n(" + groupEvent.getOrgName() + ")" : ""));
            Session.setIsCalling(true);
            return;
        }

        if (Session.getIsNormalCallFromWeb()) {
            callEvent = StrokeTeamOneApp.getInstance().getCallEvent();
            imageType.setImageResource(R.drawable.ic_cart_icon___incoming_call);
            layoutCallDetails.setVisibility(View.GONE);


            textViewName.setText(callEvent.getSenderName() + (!TextUtils.isEmpty(callEvent.getOrgName()) ? " \n(" + callEvent.getOrgName() + ")" : ""));

            Session.setIsCalling(true);
            return;
        }


        imageType.setImageResource(R.drawable.ic_patient_icon___incoming_call);
        event = StrokeTeamOneApp.getInstance().getEvent();
        // The emergency and patient ids are stored in Session for the meeting that follows if the
        // call is accepted.
        Session.setEmergencyId(event.getEmergencyId());
        Session.setPatientId(event.getPatientId());
        Session.setIsCalling(true);

        textViewName.setText(event.getEdDoctorName() + (!TextUtils.isEmpty(event.getOrgName()) ? " \n(" + event.getOrgName()
                + ")" : ""));
        patientName.setText(getString(R.string.patient_name, event.getPatientName()));
        patientMrn.setText(getString(R.string.mrn, event.getMrn()));

        // Gender code "1" maps to male and "2" to female. Any other code, or null, shows the
        // not-available text. Age shows not-available when it is null or empty.
        String gender = getString(R.string.na);
        String age = TextUtils.isEmpty(event.getAge()) ? getString(R.string.na) :
                event.getAge();
        if (event.getGender() != null) {
            switch (event.getGender()) {
                case "1":
                    gender = getString(R.string.male);
                    break;
                case "2":
                    gender = getString(R.string.female);
                    break;
                default:
                    gender = getString(R.string.na);
                    break;
            }
        }

        patientAgeGender.setText(getString(R.string.gender, gender, age));
        patientLocation.setText(getString(R.string.location, event.getLocationName()));
    }


    /**
     * Left empty so that the back key cannot dismiss an incoming call without an answer.
     */
    @Override
    public void onBackPressed() {

    }

    // This is call ringing
    private void startRinging() {
        // Connects the socket first so that the call status update below can be sent.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
        try {
            Uri currentRintoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager
                    .TYPE_RINGTONE);
            currentRingtone = RingtoneManager.getRingtone(this, currentRintoneUri);
            // The call status is sent before play, while this ringtone is not yet playing.
            if (!currentRingtone.isPlaying()) {
                SocketConnection.sendupdateCallStatus();
            }
            currentRingtone.play();
            Log.d("tiatelemdstroke", "startRinging: ");
        } catch (Exception e) {
            Log.d("", "startRinging: ");
        }
    }

    /**
     * Shared by accept, reject, timeout and rejectCall: it cancels the timeout and silences the
     * ringtone.
     */
    private void stopRinging() {
        stopTimer();
        cutMediaPlayer();
    }

    // stop the ringer
    private void cutMediaPlayer() {
        try {
            if (currentRingtone != null && currentRingtone.isPlaying()) {
                currentRingtone.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void startimer() {
        // The timer runs for 60000 ms with 1000 ms ticks that do nothing. A call left unanswered
        // for 60 seconds is handled as a rejection.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Log.d("tiatelemdstroke", "countDownTimer Finish: ");
                stopRinging();
                rejectCall();
            }
        }.start();
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onClickAcceptCall() {

        // Returns when isRinging is false, which is the case after an accept has already started,
        // so a second tap cannot launch a second meeting.
        if (!isRinging) {
            return;
        }

        isRinging = false;
        stopRinging();

        if (Session.getIsGroupCall()) {
            intiateGroupCall();
        } else {
            // For non-group calls the Session ringing flag is cleared before MeetingActivity opens
            // in a new task, and this screen finishes.
            Session.setRinging(false);
            Intent in = new Intent(this, MeetingActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            finish();
        }
    }

    public void onClickRejectCall() {

        // Only group calls and web calls notify the server here. A web call is notified only when
        // its sender is known. Every path then goes through rejectCall, which reports the busy
        // status.
        if (Session.getIsGroupCall()) {
            SocketConnection.rejectGroupCall();
        } else if (Session.getIsNormalCallFromWeb()) {
            if (callEvent != null && callEvent.getSender() != null) {
                SocketConnection.rejectCallBackRequest(callEvent.getSender());
            }
        }

        stopRinging();
        rejectCall();
    }


    private void intiateGroupCall() {

        // The group call is accepted over the socket before the conference screen opens.
        SocketConnection.acceptGroupCall();
        Session.setRinging(false);

        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(Session.getUserName());

        Log.d("StrokeTeamOneGroup ", Session.getJitsiUrl() + "/" + Session.getEmergencyGroupId());

        // The room is the Jitsi URL, a slash and the emergency group id; for example, URL U and id
        // 42 give room "U/42". Video and audio start unmuted, chat is off and picture-in-picture
        // is on.
        JitsiMeetConferenceOptions options =
                new JitsiMeetConferenceOptions.Builder()
                        .setRoom(Session.getJitsiUrl() + "/" + Session.getEmergencyGroupId())

                        .setUserInfo(userInfo)
                        .setVideoMuted(false)
                        .setAudioMuted(false)
                        .setWelcomePageEnabled(false)
                        .setFeatureFlag("chat.enabled", false)
                        .setFeatureFlag("pip.enabled", true)

                        .build();

        // Marks this user as a joiner in a group call, not its initiator.
        Session.setIsGroupCall(true);
        Session.setIsCalling(true);
        Session.setIsGroupInitiator(false);
        Intent i = new Intent(this, JitsyVideoViewActivity.class);
        i.setAction("org.jitsi.meet.CONFERENCE");
        // The options travel as an extra under the key "JitsiMeetConferenceOptions", with the
        // action set on the intent.
        i.putExtra("JitsiMeetConferenceOptions", options);
        this.startActivity(i);
        finish();
    }

    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("tiatelemdstroke", "Broadcast Received " + action);
                switch (action) {
                    case SocketService.CLOSE_EMERGENCY:
                        // Ends the ringing only when the "emergencyId" extra equals this event's
                        // id and the call is still ringing. The web-call flag is cleared in every
                        // case.
                        if (event.getEmergencyId() != null && event.getEmergencyId().contentEquals(intent.getStringExtra("emergencyId")) && isRinging) {
                            rejectCall();
                        }
                        Session.setIsNormalCallFromWeb(false);
                        break;

                    case SocketService.NOTIFICATION_ALERT:
                        // This action carries its id under "emergencyID", which differs in case
                        // from the key used by CLOSE_EMERGENCY.
                        Log.d("StrokeTeamOne ", "Socket: intent getEmergencyId " + intent.getStringExtra("emergencyID"));
                        if (event.getEmergencyId() != null && event.getEmergencyId().contentEquals(intent.getStringExtra("emergencyID")) && isRinging) {
                            Toast.makeText(CallActivity.this, getString(R.string.call_dropped), Toast.LENGTH_SHORT).show();
                            Session.setIsNormalCallFromWeb(false);
                            rejectCall();
                        }
                        break;

                    // The call was accepted elsewhere or hung up from the web. It is matched by
                    // "broadcastId" when the call event has one, and otherwise by the event's
                    // "emergency_id".
                    case SocketService.NOTIFICATION_CALLACCEPTED:
                    case SocketService.NOTIFICATION_WEBHANGUP:
                        if (callEvent != null && callEvent.getBroadcastId() != null) {
                            if (callEvent.getBroadcastId().contentEquals(intent.getStringExtra("broadcastId")) && isRinging) {
                                Toast.makeText(CallActivity.this, getString(R.string.call_dropped), Toast.LENGTH_SHORT).show();
                                Session.setIsNormalCallFromWeb(false);
                                rejectCall();
                            }
                        } else if (event != null && event.getEmergencyId() != null) {
                            if (event.getEmergencyId().contentEquals(intent.getStringExtra("emergency_id")) && isRinging) {
                                Toast.makeText(CallActivity.this, getString(R.string.call_dropped), Toast.LENGTH_SHORT).show();
                                Session.setIsNormalCallFromWeb(false);
                                rejectCall();
                            }
                        }
                        break;

                    case SocketService.MESSAGE_FROM_SERVER:
                        // A server message always ends the call, even when isRinging is false, and
                        // its text is shown only when the extra is present.
                        rejectCall();
                        if (intent.hasExtra("message")) {
                            Toast.makeText(CallActivity.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case SocketService.GROUPCALL_END:
                        // Checks the Session ringing flag rather than isRinging.
                        if (Session.getRinging()) {
                            Session.setIsGroupCall(false);
                            rejectCall();
                        }
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter(SocketService.CLOSE_EMERGENCY);
        filter.addAction(SocketService.NOTIFICATION_ALERT);
        filter.addAction(SocketService.MESSAGE_FROM_SERVER);
        filter.addAction(SocketService.NOTIFICATION_CALLACCEPTED);
        filter.addAction(SocketService.NOTIFICATION_WEBHANGUP);
        filter.addAction(SocketService.GROUPCALL_END);

        // Not exported, so only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * This is the shared end path. It resets Session call state, cancels all of the app's
     * notifications, stops the ringing, reports busy status "0" and finishes.
     */
    private void rejectCall() {
        Session.setIsCalling(false);
        Session.setIsNormalCallFromWeb(false);
        Session.setIsEmergencyFromMobile(false);
        Session.setPatientName("");
        Session.setPatientId("");
        Session.setIsGroupCall(false);
        Log.d("tiatelemdstroke", "rejectCall: callActivity ");
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        stopRinging();
        SocketConnection.updateUserCallBusyStatus("0");
        finish();
    }


}
