/*
 * Lists non-clinical users with live search and per-user call and chat actions. A request goes out
 * through SocketConnection.fetchOtherUsersList(searchString, "NONCLINICAL") from onCreateView,
 * onStart, onResume and on every search edit. Answers come back as broadcasts: CLINICAL_USER_DATA
 * carries parcelable ClinicalUsers that replace nursesArrayList, and ONLINE_USERS carries a JSON
 * snapshot that getOnlineStatus turns into a status for each user. The receiver lives from
 * onCreateView to onDestroyView. The adapter callbacks index nursesArrayList by position, so that
 * list must match what the adapter shows.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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

public class NonClinicalNurseUserFragment extends BaseFragment {

    View view;
    private EditText editSearch;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Starts empty so the adapter can be built before any data arrives; later it is replaced as a
     * whole, not filled in place.
     */
    private ArrayList<ClinicalUsers> nursesArrayList = new ArrayList<>();
    private ClinicalNurseAdapter clinicalNurseAdapter;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Empty until the user types, and sent exactly as typed with every request.
     */
    private String searchString = "";
    private Dialog dialog, dialogs;
    private TextView txtOk, txtHeadDatas, txtHeadData, txtYes, txtVwNo;
    /**
     * Holds the latest ONLINE_USERS JSON. While it is still empty, new JSONObject("") throws, so
     * getOnlineStatus reports "offline".
     */
    private String onlineUsersData = "";
    private TextView txtNoData;

    public NonClinicalNurseUserFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_other_clinical_list_main, null);
        initViews();
        initControls();
        // Hidden again only when a NONCLINICAL CLINICAL_USER_DATA broadcast arrives.
        progressBar.setVisibility(View.VISIBLE);
        // Registered before the fetch, so a quick reply is not missed.
        registerReceivers();
        if (isSocketConnection()) {
            SocketConnection.fetchOtherUsersList(searchString, "NONCLINICAL");
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        progressBar.setVisibility(View.VISIBLE);
        if (isSocketConnection()) {
            SocketConnection.fetchOtherUsersList(searchString, "NONCLINICAL");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        Log.d("tiatelemdstroke", "CLINICALusersddd");
        SocketConnection.fetchOtherUsersList(searchString, "NONCLINICAL");
    }

    private void initViews() {
        editSearch = (EditText) view.findViewById(R.id.editSearch);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initControls() {
        clinicalNurseAdapter = new ClinicalNurseAdapter(getActivity(), nursesArrayList, new ClinicalNurseAdapter.ClinicalEvent() {
            @Override
            public void onCallTapped(int position) {
                ClinicalUsers users = nursesArrayList.get(position);
                // The doctor-call flag is set in Session before the confirmation screen opens.
                Session.setDoctorCall(true);

                Intent intent = new Intent(getActivity(), CallConfirmationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Passes the tapped row's user ID and name, plus a marker that the call starts
                // from this user list.
                intent.putExtra("from_clinical_user_list", true);
                intent.putExtra("isInitiater", true);
                intent.putExtra("callType", "callBack");
                intent.putExtra("receiverId", nursesArrayList.get(position).getUserId());
                intent.putExtra("patientId", "0");
                intent.putExtra("userName",nursesArrayList.get(position).getUserName());
                startActivity(intent);
            }

            @Override
            public void onChatTapped(int position) {
                Session.setChatReceiverName(nursesArrayList.get(position).getUserName());
                Session.setChatReceiverId(nursesArrayList.get(position).getUserId());
                // The chat target is passed through Session rather than extras, with the broadcast
                // ID cleared to an empty string.
                Session.setChatBroadCastId("");

                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("from_doctor_list",true));
            }
        });

        recyclerView.setAdapter(clinicalNurseAdapter);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including clearing the field, sends a fresh request and shows the
                // spinner; the reply arrives through the broadcast receiver.
                searchString = s.toString();
                progressBar.setVisibility(View.VISIBLE);
                SocketConnection.fetchOtherUsersList(searchString, "NONCLINICAL");
            }
        });
    }

    /**
     * Shows a dialog with a transparent background reading "<username> is offline."; OK closes it.
     */
    private void showOfflineDialog(String username) {
        View views = LayoutInflater.from(getActivity()).inflate(R.layout.dialogue_offline_confirmatio, null);
        dialog = new Dialog(getActivity());
        dialog.setContentView(views);
        txtOk = (TextView) views.findViewById(R.id.txtVwoOk);
        txtHeadDatas = (TextView) views.findViewById(R.id.txtHeadData);
        dialog.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        txtHeadDatas.setText(username + " is offline.");
        txtOk.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Asks "Do you want to call <username>?". No closes the dialog; Yes opens MeetingActivity
     * directly with the chosen row's user ID as receiver.
     */
    private void showDialogConfirmation(int position, String username) {
        View views = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_confirmatio, null);
        dialogs = new Dialog(getActivity());
        dialogs.setContentView(views);
        txtYes = (TextView) views.findViewById(R.id.txtVwoOk);
        txtVwNo = (TextView) views.findViewById(R.id.txtVwNo);
        txtHeadData = (TextView) views.findViewById(R.id.txtHeadData);
        dialogs.create();
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.show();
        txtHeadData.setText("Do you want to call " + username + "?");
        txtVwNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
            }
        });
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Session.setDoctorCall(true);
                Intent intent = new Intent(getActivity(), MeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("isInitiater", true);
                intent.putExtra("callType", "callBack");
                intent.putExtra("receiverId", nursesArrayList.get(position).getUserId());
                intent.putExtra("patientId", "0");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The null check and reset keep a second onDestroyView from unregistering the receiver
        // twice.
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
                    case SocketService.ONLINE_USERS:
                        Log.d("tiatelemdstroke", "ONLINEUsers");
                        // The raw JSON is kept for getOnlineStatus. The status is written into the
                        // existing ClinicalUsers objects, so the list is not rebuilt.
                        onlineUsersData = intent.getStringExtra("online_users");
                        for (int i = 0; i < nursesArrayList.size(); i++) {
                            ClinicalUsers users = nursesArrayList.get(i);
                            users.setOnlineStatus(getOnlineStatus(nursesArrayList.get(i).getUserId()));
                        }
                        // The adapter is refreshed with the same list, now carrying updated
                        // statuses.
                        clinicalNurseAdapter.update(nursesArrayList);
                        break;
                    case SocketService.CLINICAL_USER_DATA:
                        // Other user lists share this action; replies for any type but NONCLINICAL
                        // are skipped, and equals on the literal also copes with a missing extra.
                        if (!"NONCLINICAL".equals(intent.getStringExtra("user_type"))) break;
                        progressBar.setVisibility(View.GONE);
                        if (intent.hasExtra("clinical_user_data")) {
                            // Swaps in a new list whose statuses are not re-applied until the next
                            // ONLINE_USERS broadcast.
                            nursesArrayList = intent.getParcelableArrayListExtra("clinical_user_data");
                            // An empty list shows the no-data text.
                            if (nursesArrayList != null && nursesArrayList.size() == 0) {
                                txtNoData.setVisibility(View.VISIBLE);
                            } else
                                txtNoData.setVisibility(View.GONE);

                            clinicalNurseAdapter.update(nursesArrayList);
                        }
                        Log.d("tiatelemdstroke", "CLINICALusersddd");
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(SocketService.ONLINE_USERS);
        // One receiver covers both the status snapshot and the user-list reply.
        intentFilter.addAction(SocketService.CLINICAL_USER_DATA);
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Reads the JSON in the form {"users":{id:value}, "offline_orgs":{id:[orgIds]}}. An ID with a
     * non-empty value is "online", one with an empty value is "idle", and an absent ID is
     * "offline". An offline_orgs entry that holds the session's organization forces "offline".
     * Example: users {"7":"x"}, offline_orgs {"7":["12"]} with organization "12" gives "offline".
     * Any JSON error gives "offline".
     */
    private String getOnlineStatus(String userId) {
        try {
            JSONObject jsonObject = new JSONObject(onlineUsersData);
            // getString returns a nested object as its JSON text, so re-parsing it works whether
            // "users" holds an object or a string.
            JSONObject usersObject = new JSONObject(jsonObject.getString("users"));
            String onlineStatus;
            if (usersObject.has(userId)) {
                onlineStatus = !TextUtils.isEmpty(usersObject.getString(userId)) ? "online" : "idle";
            } else {
                onlineStatus = "offline";
            }
            // A user listed as offline for the current organization counts as offline.
            if (jsonObject.has("offline_orgs")) {
                JSONObject offlineOrgsObject = new JSONObject(jsonObject.getString("offline_orgs"));
                if (offlineOrgsObject.has(userId)) {
                    JSONArray array = offlineOrgsObject.getJSONArray(userId);
                    int i;
                    for (i = 0; i < array.length(); i++) {
                        String orgId = array.get(i).toString();
                        // Each org ID is compared as text with the session's organization ID.
                        if (orgId.contentEquals(Session.getOrganizationId())) {
                            onlineStatus = "offline";
                        }
                    }
                }
            }
            return onlineStatus;
        } catch (JSONException e) {
            e.printStackTrace();
            return "offline";
        }
    }
}
