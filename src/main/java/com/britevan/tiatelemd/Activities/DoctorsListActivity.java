/*
 * Lists doctors fetched over the socket connection and lets the user search by name or speciality
 * and start a call or chat with one. onStart registers a receiver for the user-data, online-users
 * and socket-connected broadcasts and then sends a fetch built from filterType and searchString;
 * onStop unregisters it. A user-data reply replaces doctorsArrayList, and an online-users reply
 * stores raw presence JSON and sets each loaded doctor's status through updateOnline. Every change
 * to the search text clears the list and fetches again, while choosing a chip only changes
 * filterType for the next fetch. Call and chat taps read the tapped doctor from doctorsArrayList
 * by position.
 */
package com.britevan.tiatelemd.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.britevan.tiatelemd.Activities.chat.ChatActivity;
import com.britevan.tiatelemd.Adapters.DoctorsListAdapter;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Interfaces.DoctorListView;
import com.britevan.tiatelemd.Models.OnlineUser;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity Class which holds details of doctors and allows search / filter by name or speciality
 * Interacts with Adapter @ {@link DoctorsListAdapter}
 */

public class DoctorsListActivity extends BaseActivity implements DoctorListView {

    private EditText editSearch;
    private ChipGroup chipGroupFilters;
    private RecyclerView recyclerView;
    private ArrayList<OnlineUser> doctorsArrayList = new ArrayList<>();
    private DoctorsListAdapter doctorsListAdapter;
    private BroadcastReceiver broadcastReceiver;
    private ProgressBar progressBar;
    private TextView txtNoData;
    private int totalCountData;
    private CoordinatorLayout cordinatorLayout;
    /**
     * Search type sent with each fetch: "username" or "speciality" from the chips, or empty when
     * no chip is checked.
     */
    private String filterType = "username";
    private String searchString = "";
    private boolean isLoading = false;
    /**
     * Latest raw JSON from an online-users broadcast. updateOnline parses it again for each
     * doctor.
     */
    private String onlineUsersData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctors_list);
        setToolBar(getResources().getString(R.string.doctor_list));
        initViews();
        initControls();
        progressBar.setVisibility(View.VISIBLE);


    }

    /**
     * Builds the request from the session's user and organization ids plus the current filter and
     * search text. A JSONException is only logged, and the request is still sent with the keys
     * added before it.
     */
    private void fetchOnlineUsers() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Session.getUserId());
            jsonObject.put("users_type", "DOCTOR");
            jsonObject.put("search_type", filterType);
            jsonObject.put("search_string", searchString);
            jsonObject.put("organization_id", Session.getOrganizationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SocketConnection.fetchOnlineUsers(jsonObject);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered before the fetch, so the user-data reply has a listener when
        // it arrives.
        registerReceivers();
        fetchOnlineUsers();
        setNavigationDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        cordinatorLayout = findViewById(R.id.cordinatorLayout);
        editSearch = (EditText) findViewById(R.id.editSearch);
        chipGroupFilters = (ChipGroup) findViewById(R.id.chipGroupFilters);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtNoData = findViewById(R.id.txtNoData);
        cordinatorLayout = findViewById(R.id.cordinatorLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }


    private void initControls() {


        doctorsListAdapter = new DoctorsListAdapter(this, doctorsArrayList, new DoctorsListAdapter.DoctorListEventListener() {
            @Override
            public void onCallTapped(int position) {
                Session.setDoctorCall(true);
                Intent intent = new Intent(DoctorsListActivity.this, MeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags replaces the value set on the line above, so this combination is the
                // complete flag set.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isInitiater", true);
                intent.putExtra("callType", "callBack");
                intent.putExtra("receiverId", doctorsArrayList.get(position).getUserId());
                intent.putExtra("patientId", "0");
                startActivity(intent);

            }

            @Override
            public void onChatTapped(int position) {

                // Stores the tapped doctor as the chat receiver in Session and empties the
                // broadcast id. ChatActivity is then opened with from_doctor_list set.
                Session.setChatReceiverName(doctorsArrayList.get(position).getUserName());
                Session.setChatReceiverId(doctorsArrayList.get(position).getUserId());
                Session.setChatBroadCastId("");
                startActivity(new Intent(DoctorsListActivity.this, ChatActivity.class).putExtra("from_doctor_list", true));
            }
        });

        recyclerView.setAdapter(doctorsListAdapter);

        chipGroupFilters.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkid) {
                // When the checked chip is removed, the lookup finds no chip and filterType
                // becomes empty. No fetch is sent here; the new filter applies at the next
                // search-text change, socket reconnect or onStart.
                Chip chip = chipGroup.findViewById(checkid);

                if (chip == null) {

                    filterType = "";

                } else {
                    String chipData = chip.getText().toString();

                    // Chips are matched by their shown text against string resources. A chip
                    // matching neither leaves filterType as it was.
                    if (chipData.contentEquals(getResources().getString(R.string.doctor_name))) {
                        filterType = "username";

                    } else if (chipData.contentEquals(getResources().getString(R.string.speciality_))) {
                        filterType = "speciality";
                    }
                }

            }
        });


        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchString = editable.toString();
                // A new empty list is given to the adapter, so old results disappear while the
                // request is pending. Each keystroke sends a separate request.
                doctorsArrayList = new ArrayList<>();
                doctorsListAdapter.update(doctorsArrayList);
                progressBar.setVisibility(View.VISIBLE);
                fetchOnlineUsers();
            }
        });
    }


    private void registerReceivers() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                switch (action) {

                    case SocketService.SOCKET_CONNECTED:
                        // Fetches again when the socket connects, so the list is requested once a
                        // connection exists.
                        fetchOnlineUsers();
                        break;

                    case SocketService.ONLINE_USERS:
                        onlineUsersData = intent.getStringExtra("online_users");

                        // Only doctors already in the list are updated. Doctors loaded later by a
                        // user-data reply are not checked against this stored JSON until the next
                        // online-users broadcast.
                        for (int i = 0; i < doctorsArrayList.size(); i++) {

                            doctorsArrayList.get(i).setOnlineStatus(updateOnline(doctorsArrayList.get(i).getUserId()));
                        }

                        doctorsListAdapter.update(doctorsArrayList);
                        break;

                    case SocketService.USER_DATA:
                        progressBar.setVisibility(View.GONE);

                        if (intent.hasExtra("online_user_data")) {
                            // Replaces the list object, and tap handlers index this new list. The
                            // same list is passed to update so positions match what is shown. An
                            // empty result shows the no-data text.
                            doctorsArrayList = intent.getParcelableArrayListExtra("online_user_data");

                            if (doctorsArrayList != null && doctorsArrayList.size() == 0) {
                                txtNoData.setVisibility(View.VISIBLE);
                            } else {
                                txtNoData.setVisibility(View.GONE);

                            }

                            doctorsListAdapter.update(doctorsArrayList);

                        }
                        break;
                    default:
                        break;

                }

            }
        };

        IntentFilter intentFilter = new IntentFilter(SocketService.USER_DATA);
        intentFilter.addAction(SocketService.ONLINE_USERS);
        intentFilter.addAction(SocketService.SOCKET_CONNECTED);

        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Returns "online", "idle" or "offline" from onlineUsersData. With users {"42":"x"}, user "42"
     * is online; with {"42":""} it is idle; if "42" is absent it is offline. An offline_orgs entry
     * for "42" whose array holds the session's organization id forces offline. Any parse failure
     * also gives offline.
     */
    public String updateOnline(String userID) {
        String onlineStatus = "offline";
        try {

            JSONObject jsonObject = new JSONObject(onlineUsersData);

            // The users value is read as a string and parsed again, which accepts both a nested
            // object and a JSON-encoded string.
            String userLIst = jsonObject.getString("users");

            JSONObject jsonData = new JSONObject(userLIst);

            if (jsonData.has(userID)) {
                if (!TextUtils.isEmpty(jsonData.getString(userID))) {
                    onlineStatus = "online";
                } else {
                    onlineStatus = "idle";
                }
            } else {
                onlineStatus = "offline";
            }

            if (jsonObject.has("offline_orgs")) {
                JSONObject jsonObjectOrg = new JSONObject(jsonObject.getString("offline_orgs"));

                if (jsonObjectOrg.has(userID)) {

                    JSONArray jsonArray = jsonObjectOrg.getJSONArray(userID);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each array entry is compared by its string form, so numeric and string
                        // organization ids both match.
                        if (jsonArray.get(i).toString().contentEquals(Session.getOrganizationId())) {

                            onlineStatus = "offline";
                        }
                    }
                }
            }

            return onlineStatus;

        } catch (JSONException e) {
            e.printStackTrace();
            onlineStatus = "offline";
        }

        return onlineStatus;

    }

    @Override
    public void onError(String error) {
        hideImgProgressBar();
        progressBar.setVisibility(View.GONE);
        showToast(error);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removes the receiver registered in onStart, so each visible period has exactly one
        // registration.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
}
