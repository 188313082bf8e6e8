/*
 * Dialog for choosing contacts to add to a call. When the activity is created, it asks the socket
 * connection for the video-call user list (for "normal call") or for the current group-call
 * participant list. A receiver registered in onResume fills participantsList from the app
 * singleton when the matching broadcast arrives. Typing in the search box rebuilds filteredList,
 * and taps in the list add or remove contacts in selectedList. Call Now either ends the current
 * call and starts a group call with the selected ids, or adds those ids to the running group call.
 */
package com.britevan.tiatelemd.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Adapters.GroupCallParticipantRecyclerAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.CallEvent;
import com.britevan.tiatelemd.Models.GroupContact;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddNewMemberDialogFragment extends DialogFragment {

    private ArrayList<GroupContact> participantsList = new ArrayList<>();
    /**
     * Contacts the user has chosen; remove relies on GroupContact equality through
     * ArrayList.remove(Object).
     */
    private ArrayList<GroupContact> selectedList = new ArrayList<>();
    /**
     * The adapter holds this exact list object, so it is only ever changed in place with clear and
     * addAll, never reassigned.
     */
    private ArrayList<GroupContact> filteredList = new ArrayList<>();
    private RecyclerView recyclerViewParticipants;
    private GroupCallParticipantRecyclerAdapter adapter;
    private MaterialButton callNow;
    private BroadcastReceiver receiver;
    private ProgressBar progressBar;
    private EditText editSearch;
    /**
     * Only the exact, case-sensitive value "normal call" takes the user-list and
     * hang-up-then-group-call path; any other value adds participants to the existing group call.
     */
    private String callType;

    public AddNewMemberDialogFragment(String callType) {
        this.callType = callType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_new_member_dialog, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog to fill the screen on every resume.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        // A fresh receiver is created on each resume and unregistered in onPause, so list updates
        // only arrive while the dialog is in the foreground.
        registerBroadcast();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Stays visible until one of the two list broadcasts arrives and hides it.
        progressBar.setVisibility(View.VISIBLE);
        if (callType.contentEquals("normal call")) {
            SocketConnection.fetchVideoCallUsersList(true);
        } else {
            SocketConnection.fetchParticipantList();
        }

    }

    private void initViews() {
        getDialog().setTitle(getResources().getString(R.string.add_new_members));
        recyclerViewParticipants = getView().findViewById(R.id.recyclerView_members);
        callNow = getView().findViewById(R.id.btn_callNow);
        progressBar = getView().findViewById(R.id.progressBar);
        editSearch = getView().findViewById(R.id.edit_search);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Filtering always starts from the full participantsList, and both sides are
                // lowercased. Typing "jo" keeps "John" and "joan" but drops "Bob Jones", because
                // only the start of the whole name is matched. Empty text keeps every contact.
                filteredList.clear();
                filteredList.addAll(Utils.filter(participantsList, new Utils.Predicate<GroupContact>() {
                    public boolean apply(GroupContact groupContact) {
                        return groupContact.getName().toLowerCase().startsWith(s.toString().toLowerCase());
                    }
                }));
                Log.d("TEST", "Size:" + filteredList.size());
                adapter.notifyDataSetChanged();

            }
        });

        callNow.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When offline, nothing is sent and the dialog stays open; the user sees a toast,
                // a connect is attempted, and the user must tap again.
                if (SocketConnection.isConnected()) {
                    if (callType.contentEquals("normal call")) {
                        // Calls flagged as web, cart, forwarding or doctor calls are ended with
                        // the web hang-up message; any other call uses the app-to-app hang-up.
                        if (com.britevan.tiatelemd.Sessions.Session.getIsNormalCallFromWeb() ||
                                Session.getIsCartCall() || com.britevan.tiatelemd.Sessions.Session.getIsCallForwarding()
                                || com.britevan.tiatelemd.Sessions.Session.getDoctorCall()) {// add new member and need to end web call
                            SocketConnection.sendHangUpWebCall();
                        } else { // need to end app to app call
                            SocketConnection.sendHangUp();
                        }
                    }
                    // Ids are sent in the order the contacts were selected.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < selectedList.size(); i++) {
                        jsonArray.put(selectedList.get(i).getId());
                    }
                    // For a normal call, the hang-up above is sent first, and then a new group
                    // call is started with the current user's id, name and emergency id.
                    if (callType.contentEquals("normal call")) {
                        SocketConnection.initiateGroupCall(Session.getUserId(), Session.getUserName(), jsonArray, Session.getEmergencyId());
                    } else {
                        SocketConnection.addNewGroupCallParticipant(jsonArray);
                    }
                    // Dismissed only after the messages have been handed to SocketConnection.
                    dismiss();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connecting_to_server), Toast.LENGTH_SHORT).show();
                    SocketConnection.connect();
                }

            }
        });
        recyclerViewParticipants.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shows filteredList, so selections made under a search filter stay in
        // selectedList after the filter changes.
        adapter = new GroupCallParticipantRecyclerAdapter(getActivity(), filteredList, new GroupCallParticipantRecyclerAdapter.GroupCallParticipantsListener() {
            @Override
            public void onUserTapped(GroupContact groupContact, boolean selected) {
                // The adapter reports the new selection state, and the tapped contact is added to
                // or removed from selectedList to match.
                if (selected) {
                    selectedList.add(groupContact);
                } else {
                    selectedList.remove(groupContact);
                }
                adapter.notifyDataSetChanged();
            }
        });

        recyclerViewParticipants.setAdapter(adapter);
    }

    private void registerBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The full list is cleared for every received action before the switch, so an
                // action matching neither case leaves it empty.
                participantsList.clear();
                switch (intent.getAction()) {
                    // The user list goes through selectMembers, so the current call partner
                    // arrives already selected.
                    case SocketService.GROUP_CALL_USERSLIST:
                        progressBar.setVisibility(View.GONE);
                        participantsList.clear();
                        participantsList.addAll(selectMembers(StrokeTeamOneApp.getInstance().getAllGroupUsersList()));
                        filteredList.clear();
                        filteredList.addAll(participantsList);
                        adapter.notifyDataSetChanged();
                        break;
                    case SocketService.GROUP_CALL_PARTICIPANTLIST:
                        progressBar.setVisibility(View.GONE);
                        participantsList.clear();
                        participantsList.addAll(StrokeTeamOneApp.getInstance().getAllGroupparticipantList());
                        filteredList.clear();
                        filteredList.addAll(participantsList);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        // One receiver listens for both list actions.
        IntentFilter intentFilter = new IntentFilter(SocketService.GROUP_CALL_PARTICIPANTLIST);
        intentFilter.addAction(SocketService.GROUP_CALL_USERSLIST);
        // If the fragment is detached, nothing is registered; onPause checks the same condition
        // before unregistering.
        if (getActivity() != null) {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }


    /**
     * Finds the current partner's id: the sender of the stored call event for a normal call from
     * the web, otherwise the session partner id. Each contact with that id is marked selected and
     * added to selectedList. The same list passed in is returned after these changes.
     */
    private ArrayList<GroupContact> selectMembers(ArrayList<GroupContact> allGroupUsersList) {
        String receiverId;
        if (com.britevan.tiatelemd.Sessions.Session.getIsNormalCallFromWeb()) {
            CallEvent callEvent = StrokeTeamOneApp.getInstance().getCallEvent();
            receiverId = callEvent.getSender();
        } else {
            receiverId = com.britevan.tiatelemd.Sessions.Session.getPartnerId();
        }
        for (int i = 0; i < allGroupUsersList.size(); i++) {
            if (allGroupUsersList.get(i).getId().contentEquals(receiverId)) {
                allGroupUsersList.get(i).setSelected(true);
                selectedList.add(allGroupUsersList.get(i));
            }
        }
        return allGroupUsersList;
    }

}
