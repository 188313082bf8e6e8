/*
 * Shows a searchable list of clinical users fetched over the socket connection and marks each as
 * online, idle or offline from a separate online-users payload. onCreateView builds the views,
 * wires the adapter and search box, and registers one receiver before sending the first list
 * request. Later requests come from typing and from onStart and onResume, and all reuse
 * searchString. The receiver handles two broadcasts: a list reply replaces nursesArrayList, and an
 * online-users update restamps each user's status through updateOnline. The adapter's call and
 * chat callbacks index into that same list.
 */
package com.britevan.tiatelemd.Fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.CallConfirmationActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Activities.chat.ChatActivity;
import com.britevan.tiatelemd.Adapters.ClinicalNurseAdapter;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicalNurseUserFragment extends BaseFragment {
    View view;
    private EditText editSearch;
    private ProgressBar progressBar;
    private TextView txtNoData;
    private RecyclerView recyclerView;
    private TextView txtOk;
    private Dialog dialog;
    private ClinicalNurseAdapter clinicalNurseAdapter;
    /**
     * Holds the list given to the adapter; the receiver replaces it whenever a list reply arrives,
     * and adapter positions are looked up in it.
     */
    private ArrayList<ClinicalUsers> nursesArrayList = new ArrayList<>();
    /**
     * The online, idle and offline buckets are cleared and rebuilt from nursesArrayList on each
     * online-users broadcast.
     */
    private ArrayList<ClinicalUsers> onlineArrayList = new ArrayList<>();
    private ArrayList<ClinicalUsers> idleArrayList = new ArrayList<>();
    private ArrayList<ClinicalUsers> offlineArrayList = new ArrayList<>();
    private BroadcastReceiver broadcastReceiver;
    /**
     * Keeps the latest search text so the refetches in onStart, onResume and afterTextChanged all
     * send the current filter.
     */
    private String searchString = "";
    private TextView txtYes, txtVwNo, txtHeadData, txtHeadDatas;
    private Dialog dialogs;
    /**
     * Raw JSON from the last online-users broadcast; updateOnline parses it again for every user
     * it checks.
     */
    private String onlineUsersData = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_clinical_user_list_main, null);
        initViews();
        initControls();
        // The spinner stays up until a CLINICAL list reply hides it.
        progressBar.setVisibility(View.VISIBLE);
        // The receiver is registered before the first request so the reply broadcast has somewhere
        // to land.
        registerReceivers();

        // The request is sent only while the socket is connected; afterTextChanged and onResume
        // send it without this check.
        if (isSocketConnection()) {
            SocketConnection.fetchOtherUsersList(searchString, "CLINICAL");
        }
        return view;
    }

    private void initViews() {
        editSearch=view.findViewById(R.id.editSearch);
        progressBar=view.findViewById(R.id.progressBar);
        txtNoData=view.findViewById(R.id.txtNoData);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initControls() {
        // Both callbacks read the user at the tapped position from nursesArrayList, which the
        // receiver passes to clinicalNurseAdapter.update each time it changes.
        clinicalNurseAdapter = new ClinicalNurseAdapter(getActivity(), nursesArrayList, new ClinicalNurseAdapter.ClinicalEvent() {
            @Override
            public void onCallTapped(int position) {
                ClinicalUsers users=nursesArrayList.get(position);
                // The doctor-call flag goes into Session before CallConfirmationActivity starts.
                Session.setDoctorCall(true);
                Intent intent = new Intent(getActivity(), CallConfirmationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from_clinical_user_list", true);
                intent.putExtra("isInitiater", true);
                intent.putExtra("callType", "callBack");
                intent.putExtra("receiverId", nursesArrayList.get(position).getUserId());
                intent.putExtra("userName", nursesArrayList.get(position).getUserName());
                intent.putExtra("patientId", "0");
                startActivity(intent);
                Log.d("receiverId", "receiverId"+nursesArrayList.get(position).getUserId());
            }

            @Override
            public void onChatTapped(int position) {
                Session.setChatReceiverName(nursesArrayList.get(position).getUserName());
                Session.setChatReceiverId(nursesArrayList.get(position).getUserId());
                // Clears any broadcast id left in Session, so the chat opens for the selected user
                // alone.
                Session.setChatBroadCastId("");
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("from_doctor_list", true));
            }
        });
        recyclerView.setAdapter(clinicalNurseAdapter);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit sends a new request with the whole current text and shows the spinner
                // until the matching reply hides it.
                searchString = editable.toString();
                progressBar.setVisibility(View.VISIBLE);
                SocketConnection.fetchOtherUsersList(searchString, "CLINICAL");
            }
        });
    }

    /**
     * Shows a one-button dialog that names the user as offline; OK only dismisses it.
     */
    private void showOfflineDialog(String username) {
        View views = LayoutInflater.from(getActivity()).inflate(R.layout.dialogue_offline_confirmatio, null);
        dialog = new Dialog(getActivity());
        dialog.setContentView(views);

        txtOk = views.findViewById(R.id.txtVwoOk);
        txtHeadDatas = views.findViewById(R.id.txtHeadData);

        dialog.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        txtHeadDatas.setText(username + " is offline.");
        txtOk.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * Asks whether to call the named user; Yes starts MeetingActivity for the user at position in
     * nursesArrayList, and No just dismisses.
     */
    private void showDialogConfirmation(int position, String username) {
        View views = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_confirmatio, null);
        dialogs = new Dialog(getActivity());
        dialogs.setContentView(views);
        txtYes = views.findViewById(R.id.txtVwoOk);
        txtVwNo = views.findViewById(R.id.txtVwNo);
        txtHeadData = views.findViewById(R.id.txtHeadData);
        dialogs.create();
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.show();

        txtHeadData.setText("Do you want to call " + username + "?");
        txtVwNo.setOnClickListener(view -> {
            dialogs.dismiss();
        });
        txtYes.setOnClickListener(view -> {
            Session.setDoctorCall(true);
            Intent intent = new Intent(getActivity(), MeetingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isInitiater", true);
            intent.putExtra("callType", "callBack");
            intent.putExtra("receiverId", nursesArrayList.get(position).getUserId());
            intent.putExtra("patientId", "0");
            startActivity(intent);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both onStart and onResume request the list, so a fresh start sends it twice along with
        // the request from onCreateView.
        progressBar.setVisibility(View.VISIBLE);
        if (isSocketConnection()) {
            SocketConnection.fetchOtherUsersList(searchString, "CLINICAL");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        Log.d("tiatelemdstroke", "CLINICALusersddd");

        SocketConnection.fetchOtherUsersList(searchString, "CLINICAL");
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after unregistering keeps a later pass here from unregistering again,
        // which Android rejects with IllegalArgumentException.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroyView();
    }

    private void registerReceivers() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    // user list fetched
                    case SocketService.CLINICAL_USER_DATA:
                        // Replies for other user types share this action and are ignored.
                        if (!"CLINICAL".equals(intent.getStringExtra("user_type"))) break;
                        progressBar.setVisibility(View.GONE);
                        if (intent.hasExtra("clinical_user_data")) {
                            // An empty list shows the no-data text; any other result, including
                            // null, hides it.
                            nursesArrayList = intent.getParcelableArrayListExtra("clinical_user_data");
                            if (nursesArrayList != null && nursesArrayList.size() == 0) {
                                txtNoData.setVisibility(View.VISIBLE);
                            } else {
                                txtNoData.setVisibility(View.GONE);
                            }
                            clinicalNurseAdapter.update(nursesArrayList);
                        }
                        Log.d("tiatelemdstroke", "CLINICALusersddd");
                        break;
                    // online users received
                    case SocketService.ONLINE_USERS:
                        Log.d("tiatelemdstroke", "ONLINEUsers");
                        // The payload is stored before the loop because updateOnline reads it from
                        // the field.
                        onlineUsersData = intent.getStringExtra("online_users");
                        onlineArrayList.clear();
                        offlineArrayList.clear();
                        idleArrayList.clear();
                        // updateOnline returns only "online", "idle" or "offline", so each user
                        // lands in exactly one of the three buckets.
                        for (int i = 0; i < nursesArrayList.size(); i++) {
                            nursesArrayList.get(i).setOnlineStatus(updateOnline(nursesArrayList.get(i).getUserId()));
                            Log.d("onlineArrayList", "onlineArrayList" + onlineArrayList);
                            if (nursesArrayList.get(i).getOnlineStatus().contentEquals("online")) {
                                onlineArrayList.add(nursesArrayList.get(i));
                            }
                            if (nursesArrayList.get(i).getOnlineStatus().contentEquals("offline")) {
                                offlineArrayList.add(nursesArrayList.get(i));
                            }
                            if (nursesArrayList.get(i).getOnlineStatus().contentEquals("idle")) {
                                idleArrayList.add(nursesArrayList.get(i));
                            }
                        }
                        clinicalNurseAdapter.update(nursesArrayList);
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(SocketService.ONLINE_USERS);
        intentFilter.addAction(SocketService.CLINICAL_USER_DATA);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Derives one user's status from onlineUsersData; for example, with users {"12":"x","7":""},
     * user 12 is online, 7 is idle and 9 is offline. Any user may then be forced offline by
     * offline_orgs.
     */
    private String updateOnline(String userId) {
        String onlineStatus = "";
        try {
            JSONObject jsonObject = new JSONObject(this.onlineUsersData);
            // getString returns a nested object's text form, so "users" may arrive as a JSON
            // object or as a string holding one.
            String userLIst = jsonObject.getString("users");
            JSONObject jsonData = new JSONObject(userLIst);
            if (jsonData.has(userId)) {
                if (!TextUtils.isEmpty(jsonData.getString(userId))) {
                    onlineStatus = "online";
                } else {
                    onlineStatus = "idle";
                }
            } else {
                onlineStatus = "offline";
            }

            // users offline for the current organization
            if (jsonObject.has("offline_orgs")) {
                JSONObject offlineObject = new JSONObject(jsonObject.getString("offline_orgs"));
                if (offlineObject.has(userId)) {
                    JSONArray jsonArray = offlineObject.getJSONArray(userId);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A match between any array entry and Session.getOrganizationId() forces
                        // offline, overriding the result from "users".
                        if (jsonArray.get(i).toString().contentEquals(Session.getOrganizationId())) {
                            onlineStatus = "offline";
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure, such as a missing "users" key, reports the user as offline.
            onlineStatus = "offline";
        }
        return onlineStatus;
    }
}
