/*
 * Lets the user join an existing group video call by typing a meeting ID. Pressing Join sends the
 * ID through SocketConnection if it is connected, or starts a connection otherwise. Results come
 * back as broadcasts with SocketService actions. A GROUP_CALL_JOINED broadcast that carries a
 * broadcast_id opens the Jitsi call screen and closes this one. The receiver lives from onStart to
 * onStop, so broadcasts are handled only while the screen is visible.
 */
package com.britevan.tiatelemd.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;
import com.britevan.tiatelemd.Utilities.Utils;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

public class JoinWithMeetingIDActivity extends BaseActivity{

    /**
     * A new instance is created on every onStart, and onStop unregisters whichever one is current.
     */
    private BroadcastReceiver broadcastReceiver;
    private EditText editGroupID;
    private MaterialButton btnJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_with_meeting_id);
        setToolBar(getResources().getString(R.string.join_call_with_meeting_id));
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
        // Registered here so it pairs with the unregistration in onStop
        registerBroadcast();
    }

    private void registerBroadcast() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A join broadcast without a broadcast_id extra is ignored. MESSAGE_FROM_SERVER
                // only shows its message text as a toast.
                switch (action) {
                    case SocketService.GROUP_CALL_JOINED:
                        if (intent.hasExtra("broadcast_id")) {
                            intiateGroupCall(intent.getStringExtra("broadcast_id"));
                        }
                        break;
                    case SocketService.MESSAGE_FROM_SERVER:
                        showToast(intent.getStringExtra("message"));
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(SocketService.GROUP_CALL_JOINED);
        intentFilter.addAction(SocketService.MESSAGE_FROM_SERVER);
        // Not exported, so broadcasts from other apps do not reach this receiver.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initViews() {
        editGroupID = findViewById(R.id.editTextGroupId);
        btnJoin = findViewById(R.id.btnJoin);
        btnJoin.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When the socket is not connected, the tap only starts a connection and sends no
                // ID; the user presses Join again to send it.
                if(SocketConnection.isConnected()){
                    Utils.showSoftKeyboard(editGroupID, JoinWithMeetingIDActivity.this);
                    editGroupID.requestFocus();
                    // The ID is sent exactly as typed, with no trimming. The answer arrives later
                    // through the receiver, not as a return value.
                    SocketConnection.joinExistingMeeting(editGroupID.getText().toString());

                }else{
                    SocketConnection.connect();
                }
            }
        });
    }

    /**
     * The room is the Jitsi URL plus "/" plus the broadcast ID. The ID is also stored as the
     * group call ID.
     */
    private void intiateGroupCall(String broadcastId) {

        Session.setEmergencyGroupId(broadcastId);

        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(Session.getUserName());
        Log.d("StrokeTeamOneGroup ", Session.getJitsiUrl() + "/" + broadcastId);
        Log.d("CHECKCHECK", "intiateGroupCall: ");
        // Video and audio start unmuted, the welcome page is skipped, in-call chat is turned off
        // and picture-in-picture is allowed.
        JitsiMeetConferenceOptions options
                = new JitsiMeetConferenceOptions.Builder()
                .setRoom(Session.getJitsiUrl() + "/" + broadcastId)
                .setUserInfo(userInfo)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("pip.enabled", true)
                .build();
        Log.d("CHECKCHECK", "JitsiMeetConferenceOptions: ");
        // Both session flags are set before the call screen starts, marking the session as in a
        // group call.
        Session.setIsGroupCall(true);
        Session.setIsCalling(true);
        Intent intent = new Intent(this, JitsyVideoViewActivity.class);
        intent.setAction("org.jitsi.meet.CONFERENCE");
        intent.putExtra("JitsiMeetConferenceOptions", options);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the call does not return
        // to the ID entry form.
        finish();

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the receiver created in the matching onStart, so no broadcast reaches a
        // stopped screen.
        unregisterReceiver(broadcastReceiver);
    }
}
