/*
 * Lets the user tick contacts for a group video call, filter them by name, and then start a new
 * call or join one by its ID. onCreate wires the views, registers a receiver, starts the socket
 * service when it is not connected, asks for the user list and builds both adapters. Each
 * GROUP_CALL_USERSLIST broadcast rebuilds the visible list from the app-wide contact list,
 * filtered by the search text. selectedUsers is passed to both adapters and feeds the call button.
 * A GROUP_CALL_INITIATED or GROUP_CALL_JOINED broadcast that carries a broadcast_id opens the
 * conference screen and finishes this activity.
 */
package com.britevan.tiatelemd.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.modules.core.PermissionListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiatelemd.Adapters.VideoCallParticipantsAdapter;
import com.britevan.tiatelemd.Adapters.VideoCallSelectedAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.GroupContact;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetActivityInterface;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;
import org.json.JSONArray;

public class VideoCallParticipantsActivity extends BaseActivity implements JitsiMeetActivityInterface {
    /**
     * Action and extra key set on the intent to JitsyVideoViewActivity;
     * VideoCallParticipantsActivityNew reuses both constants for the same hand-off.
     */
    public static final String ACTION_JITSI_MEET_CONFERENCE = "org.jitsi.meet.CONFERENCE";
    public static final String JITSI_MEET_CONFERENCE_OPTIONS = "JitsiMeetConferenceOptions";
    private RecyclerView recyclerView;
    private RecyclerView recyclerSelectedList;
    private VideoCallParticipantsAdapter callParticipantsAdapter;
    private VideoCallSelectedAdapter callSelectedAdapter;
    /**
     * Contacts ticked for the call, in tap order. Entries are the same objects held in
     * groupCallUsersArray, and removal goes by equals.
     */
    private ArrayList<GroupContact> selectedUsers;
    /**
     * The visible list, which each refresh replaces with a new filtered copy; tap positions from
     * the participants adapter index into it.
     */
    private ArrayList<GroupContact> groupCallUsersArray;
    private boolean isLoading = false;
    private int totalCount=0;

    private RelativeLayout layoutBack;
    private RelativeLayout layoutSearch;
    private RelativeLayout layoutJoinId;
    private RelativeLayout layoutSearchScreen;
    private ImageView imgClose;
    private EditText edtSearch;
    private FloatingActionButton floatingVideoCall;
    private BroadcastReceiver receiver;
    private BroadcastReceiver broadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocall_participants);
        initViews();
        initControls();
        registerBroadcast();
        setDatas();
        setAdapters();
    }

    private void setDatas() {
        if(!SocketConnection.isConnected()){
            Intent intent = new Intent(VideoCallParticipantsActivity.this, SocketService.class);
            startService(intent);
        }
        // The answer arrives later as a GROUP_CALL_USERSLIST broadcast, handled in
        // registerBroadcast.
        SocketConnection.fetchVideoCallUsersList(true);
    }

    private void initViews(){
        selectedUsers = new ArrayList<>();
        layoutBack = findViewById(R.id.layoutBack);
        layoutSearch = findViewById(R.id.layoutSearch);
        floatingVideoCall = findViewById(R.id.floatingVideoCall);
        imgClose = findViewById(R.id.imgClose);
        edtSearch = findViewById(R.id.edtSearch);
        layoutSearchScreen = findViewById(R.id.layoutSearchScreen);
        layoutJoinId=findViewById(R.id.layoutJoinId);
    }

    private void initControls(){
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Swaps the search button for the search bar. imgClose swaps them back but leaves the text
        // in place, so the filter stays applied.
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSearch.setVisibility(View.GONE);
                layoutSearchScreen.setVisibility(View.VISIBLE);
                Utils.showSoftKeyboard(edtSearch, VideoCallParticipantsActivity.this);
                edtSearch.requestFocus();


            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSearch.setVisibility(View.VISIBLE);
                layoutSearchScreen.setVisibility(View.GONE);
                Utils.hideSoftKeyboard(VideoCallParticipantsActivity.this);

            }
        });

        // Sends the IDs of selectedUsers, in selection order, as a JSON array. The call screen
        // opens only when the server answers with a GROUP_CALL_INITIATED broadcast.
        floatingVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray memberListJson = new JSONArray();
                for (int i = 0; i < selectedUsers.size(); i++) {
                    memberListJson.put((selectedUsers.get(i).getId()));
                }
                SocketConnection.initiateGroupCall(Session.getUserId(), Session.getUserName(), memberListJson, "0");

            }
        });
        layoutJoinId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupIdDialog();
            }
        });

        // The participants list scrolls vertically. The selected list below is a horizontal strip.
        recyclerView=findViewById( R.id.recyclerView );
        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutManager( new LinearLayoutManager( this ) );

        recyclerSelectedList=findViewById( R.id.recyclerSelectedList );
        recyclerSelectedList.setHasFixedSize( true );
        recyclerSelectedList.setLayoutManager( new LinearLayoutManager( this,LinearLayoutManager.HORIZONTAL,false ) );

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, resets the count and re-requests the
                // whole list, which the receiver narrows to the search text.
                totalCount=0;
                SocketConnection.fetchVideoCallUsersList(true);
            }
        });


    }

    /**
     * The Join button dismisses the dialog and sends the typed ID only while the socket is
     * connected; an empty field is sent as an empty string. When not connected, it calls connect
     * and leaves the dialog open, so the user can tap again.
     */
    private void showGroupIdDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_join_group, null);
        builder.setView(dialogView);
        final EditText editTextGroupId = dialogView.findViewById(R.id.editTextGroupId);
        MaterialButton btnJoin= dialogView.findViewById(R.id.btnJoin);
        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SocketConnection.isConnected()){
                    Utils.showSoftKeyboard(editTextGroupId, VideoCallParticipantsActivity.this);
                    editTextGroupId.requestFocus();
                    dialog.dismiss();
                    SocketConnection.joinExistingMeeting(editTextGroupId.getText().toString());
                }else{
                    SocketConnection.connect();
                }
            }
        });
    }

    /**
     * Stores the meeting ID in Session and builds the room as the Jitsi URL, a slash and the ID;
     * for example, a base of "base" and an ID of "42" give "base/42". It then sets the call flags
     * and hands over to the conference screen.
     */
    private void intiateGroupCall(String broadcastid){
        Session.setEmergencyGroupId(broadcastid);

        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(Session.getUserName());//user name

        Log.d("StrokeTeamOneGroup " , Session.getJitsiUrl()+"/"+broadcastid);

        Log.d("CHECKCHECK", "intiateGroupCall: ");

        // Camera and microphone start on, the welcome page is skipped, chat is turned off and
        // picture-in-picture is turned on.
        @SuppressLint("WrongConstant") JitsiMeetConferenceOptions options
                = new JitsiMeetConferenceOptions.Builder()
                .setRoom(Session.getJitsiUrl()+"/"+broadcastid)
                .setUserInfo(userInfo)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("chat.enabled",false)
                .setFeatureFlag("pip.enabled", true)
                .build();

        Log.d("CHECKCHECK", "JitsiMeetConferenceOptions: ");


        // The initiator flag is set on both paths, including when the call was reached through
        // GROUP_CALL_JOINED.
        Session.setIsGroupCall(true);
        Session.setIsCalling(true);
        Session.setIsGroupInitiator(true);


        Intent intent = new Intent(VideoCallParticipantsActivity.this, JitsyVideoViewActivity.class);
        intent.setAction(ACTION_JITSI_MEET_CONFERENCE);
        intent.putExtra(JITSI_MEET_CONFERENCE_OPTIONS, options);
        startActivity(intent);
        // Finishing here means leaving the conference does not return to the picker.
        finish();
    }

    private void setAdapters(){
        // Starts with the full, unfiltered list held by the app singleton.
        groupCallUsersArray = StrokeTeamOneApp.getInstance().getAllGroupUsersList();
        totalCount=groupCallUsersArray.size();
        callParticipantsAdapter=new VideoCallParticipantsAdapter( this, groupCallUsersArray, selectedUsers, new VideoCallParticipantsAdapter.ParticipantsEventListener() {
            @Override
            public void onUserTapped(int position,boolean isSelected) {
                // position indexes the current groupCallUsersArray, so after a search it refers to
                // the filtered list. Both adapters are refreshed, and the strip is hidden when
                // nothing is selected.
                if(isSelected){
                    selectedUsers.add(groupCallUsersArray.get(position));
                }
                else{
                    selectedUsers.remove(groupCallUsersArray.get(position));
                }
                callSelectedAdapter.update(selectedUsers);
                callParticipantsAdapter.update(groupCallUsersArray,selectedUsers);
                recyclerSelectedList.setVisibility(selectedUsers.size()>0?View.VISIBLE:View.GONE);
                floatingButtonVisibility();
            }
        } );
        recyclerView.setAdapter(callParticipantsAdapter);


        // Starts with an empty list; the first tap fills it through update.
        callSelectedAdapter=new VideoCallSelectedAdapter( this, new ArrayList<>(), new VideoCallSelectedAdapter.ParticipantsEventListener() {
            @Override
            public void onUserCancelTapped(int position) {
                // Here position indexes selectedUsers, the list this adapter shows.
                selectedUsers.remove(selectedUsers.get(position));
                callSelectedAdapter.update(selectedUsers);
                callParticipantsAdapter.update(groupCallUsersArray,selectedUsers);
                recyclerSelectedList.setVisibility(selectedUsers.size()>0?View.VISIBLE:View.GONE);
                floatingButtonVisibility();
            }
        } );
        recyclerView.setAdapter(callParticipantsAdapter );
        recyclerSelectedList.setAdapter( callSelectedAdapter );
    }
     /**
      * The button slides up with the bottom_up animation only when it is not already visible, so
      * further ticks do not replay it. It hides as soon as the selection is empty.
      */
     private void floatingButtonVisibility(){
        Animation bottomUp = AnimationUtils.loadAnimation(this,
                R.anim.bottom_up);
        if (selectedUsers.size()>0){
            if (floatingVideoCall.getVisibility()!=View.VISIBLE){
                floatingVideoCall.setAnimation(bottomUp);
                floatingVideoCall.show();
            }
        }else {
            floatingVideoCall.hide();
        }
     }

    @Override
    protected void onResume() {
        super.onResume();
        // receiver is null only after onStop. This check keeps the first onResume after onCreate
        // from registering a second receiver.
        if (receiver == null) {
            registerBroadcast();
        }
    }

    private void registerBroadcast(){
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the three actions added to the filter below reach this switch.
                switch (intent.getAction()) {
                    // user list refreshed
                    case SocketService.GROUP_CALL_USERSLIST:
                        // Only the contacts whose name starts with the search text are kept.
                        groupCallUsersArray = new ArrayList<>(Utils.filter(StrokeTeamOneApp.getInstance().getAllGroupUsersList(),
                                groupContact -> groupContact.getName().toLowerCase().startsWith(edtSearch.getText().toString().toLowerCase())));
                        totalCount=groupCallUsersArray.size();
                        // The adapter gets that list with the existing selections, so ticks survive
                        // a refresh.
                        callParticipantsAdapter.update(groupCallUsersArray,selectedUsers);
                        break;
                    // group call started
                    case SocketService.GROUP_CALL_JOINED:
                    case SocketService.GROUP_CALL_INITIATED:
                        // Call broadcasts without a broadcast_id are ignored.
                        if (intent.hasExtra("broadcast_id")) {
                            intiateGroupCall(intent.getStringExtra("broadcast_id"));
                        }
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(SocketService.GROUP_CALL_USERSLIST);
        intentFilter.addAction(SocketService.GROUP_CALL_INITIATED);
        intentFilter.addAction(SocketService.GROUP_CALL_JOINED);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        // Activity results are forwarded to the Jitsi delegate.
        JitsiMeetActivityDelegate.onActivityResult(
                this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the picker.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tells the Jitsi delegate that this host is gone.
        JitsiMeetActivityDelegate.onHostDestroy(this);
    }

    /**
     * Incoming intents are ignored, and super is not called.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Permission results are forwarded to the Jitsi delegate.
        JitsiMeetActivityDelegate.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The receiver is registered in onCreate, so after onStop the refresh and call
        // broadcasts are ignored until onResume registers it again. Nulling it keeps a second onStop
        // from unregistering twice, which throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener listener) {

    }
}
