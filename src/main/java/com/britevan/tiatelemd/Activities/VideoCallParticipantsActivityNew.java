/*
 * Shows contacts grouped by role in an expandable list, where the user filters them by name and
 * ticks members for a group call, or opens the join-by-ID screen. setData starts the socket
 * service when needed and requests the list. The receiver, registered in onResume and unregistered
 * in onPause, rebuilds the role headers and the role-to-users map from the app singleton.
 * filterData narrows those containers, and the adapter reads them directly. A call broadcast
 * carrying a broadcast_id sets the Session flags, opens the conference screen and finishes this
 * activity.
 */
package com.britevan.tiatelemd.Activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Adapters.VideoCallParticipantExpandableListAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.GroupContactNew;
import com.britevan.tiatelemd.Models.GroupUser;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;
import org.json.JSONArray;

public class VideoCallParticipantsActivityNew extends BaseActivity {


    private ExpandableListView usersExpandableList;
    private VideoCallParticipantExpandableListAdapter adapter;
    /**
     * The adapter holds this map and groupMemberList, so both are cleared and refilled in place
     * and never reassigned. A repeated role name gives two headers, both mapped to the users of
     * the last group with that name.
     */
    private HashMap<String, ArrayList<GroupUser>> childmemberList = new HashMap<>();
    private ArrayList<String> groupMemberList = new ArrayList<>();
    private MaterialButton btnJoinWithID, btnCallNow;
    private TextView textSelectedUsers;
    private EditText search;
    private BroadcastReceiver receiver;
    /**
     * The unfiltered groups from the last refresh, which filterData reads.
     */
    private ArrayList<GroupContactNew> groupContactNewArrayList = new ArrayList<>();
    /**
     * The selection survives filtering, because filterData never touches this list.
     */
    private ArrayList<GroupUser> selectedUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call_participants_new);
        setToolBar(getResources().getString(R.string.conference_call));


        initViews();
        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so broadcasts are handled only
        // while the screen is in front.
        registerBroadcast();
    }

    private void setData() {
        if(!SocketConnection.isConnected()){
            Intent intent = new Intent(this, SocketService.class);
            startService(intent);
        }
        // The reply arrives as a GROUP_CALL_USERSLIST broadcast.
        SocketConnection.fetchUsersMobileNew(true);
    }

    private void registerBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    // user list refreshed
                    case SocketService.GROUP_CALL_USERSLIST:
                        groupContactNewArrayList = StrokeTeamOneApp.getInstance().getAllGroupUsersNewList();

                        //Adding groups to expandable list
                        groupMemberList.clear();
                        childmemberList.clear();
                        for (GroupContactNew group :
                                groupContactNewArrayList) {
                            groupMemberList.add(group.getRolename());
                            childmemberList.put(group.getRolename(), group.getUsers());
                        }
                        adapter.notifyDataSetChanged();
                        // Reapplies the current search after a refresh, so the new data matches
                        // the text in the field.
                        if (search.getText().length() > 0) {
                            filterData(search.getText().toString());
                        }
                        break;
                    // group call started
                    case SocketService.GROUP_CALL_JOINED:
                    case SocketService.GROUP_CALL_INITIATED:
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
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Keeps users whose name contains the query, ignoring case, and drops groups left with no
     * match. For example, the query "an" keeps "Dana" and "Anne". An empty query keeps every user
     * but still drops groups that have no users.
     */
    private void filterData(String query) {

        ArrayList<GroupContactNew> myList = new ArrayList<>();
        groupMemberList.clear();
        childmemberList.clear();
        myList.addAll(groupContactNewArrayList);

        for (GroupContactNew eachGroup : myList) {

            ArrayList<GroupUser> list = new ArrayList<>();
            for (GroupUser eachUser : eachGroup.getUsers()) {
                if (eachUser.getUserName().toLowerCase().contains(query.toLowerCase())) {
                    list.add(eachUser);
                }
            }
            if (list.size() > 0) {
                groupMemberList.add(eachGroup.getRolename());
                childmemberList.put(eachGroup.getRolename(), list);
            }

        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is unregistered here but still referenced; onResume replaces it with a new
        // one.
        if (receiver != null)
            unregisterReceiver(receiver);
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    private void initViews() {
        usersExpandableList = findViewById(R.id.expandableListAddNewMember);
        btnJoinWithID = findViewById(R.id.btn_joinCall);
        textSelectedUsers = findViewById(R.id.text_selectedUsers);
        btnCallNow = findViewById(R.id.btnCallNow);
        search = findViewById(R.id.edit_search);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit, every group left in the list is expanded so the matches are
                // visible.
                filterData(s.toString());
                expandAll();
            }
        });

        btnCallNow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Sends the IDs of the ticked users; the conference opens only when the
                // GROUP_CALL_INITIATED broadcast arrives.
                JSONArray memberListJson = new JSONArray();
                for (int i = 0; i < selectedUsers.size(); i++) {
                    memberListJson.put(selectedUsers.get(i).getId());
                }
                SocketConnection.initiateGroupCall(Session.getUserId(), Session.getUserName(), memberListJson, "0");
            }
        });

        btnJoinWithID.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Joining by ID happens in a separate screen.
                startActivity(new Intent(VideoCallParticipantsActivityNew.this, JoinWithMeetingIDActivity.class));
            }
        });


        adapter = new VideoCallParticipantExpandableListAdapter(groupMemberList, childmemberList, this, new VideoCallParticipantExpandableListAdapter.VideoCallParticipantEventListener() {
            @Override
            public void onMemberTapped(GroupUser user, boolean isSelected) {
                // The tapped user object is added or removed, with removal going by equals.
                if (isSelected) {
                    selectedUsers.add(user);
                } else {
                    selectedUsers.remove(user);
                }

                // Joins the names with a comma after each one, so "Ann" and "Bob" give "Ann,Bob,".
                // An empty selection clears the label.
                String userNames = "";
                if (selectedUsers != null && selectedUsers.size() > 0) {
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        userNames += selectedUsers.get(i).getUserName() + ",";
                    }
                }
                textSelectedUsers.setText(userNames);
                adapter.notifyDataSetChanged();

            }
        });
        usersExpandableList.setAdapter(adapter);

    }

    private void expandAll() {
        // Counts the groups in the adapter as currently filtered.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            usersExpandableList.expandGroup(i);
        }
    }

    /**
     * Builds the same conference options and Session flags as VideoCallParticipantsActivity,
     * reusing its intent constants, then finishes so leaving the call skips this screen.
     */
    private void intiateGroupCall(String broadcastid) {
        Session.setEmergencyGroupId(broadcastid);

        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        userInfo.setDisplayName(Session.getUserName());//user name

        Log.d("tiatelemdstroke", Session.getJitsiUrl() + "/" + broadcastid);

        Log.d("CHECKCHECK", "intiateGroupCall: ");

        @SuppressLint("WrongConstant") JitsiMeetConferenceOptions options
                = new JitsiMeetConferenceOptions.Builder()
                .setRoom(Session.getJitsiUrl() + "/" + broadcastid)
                .setUserInfo(userInfo)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("pip.enabled", true)
                .build();

        Log.d("CHECKCHECK", "JitsiMeetConferenceOptions: ");


        Session.setIsGroupCall(true);
        Session.setIsCalling(true);
        Session.setIsGroupInitiator(true);


        Intent intent = new Intent(VideoCallParticipantsActivityNew.this, JitsyVideoViewActivity.class);
        intent.setAction(VideoCallParticipantsActivity.ACTION_JITSI_MEET_CONFERENCE);
        intent.putExtra(VideoCallParticipantsActivity.JITSI_MEET_CONFERENCE_OPTIONS, options);
        startActivity(intent);
        finish();
    }

}
