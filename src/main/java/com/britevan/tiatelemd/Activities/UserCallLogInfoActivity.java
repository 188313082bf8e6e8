/*
 * Lists the call history for one caller, the sender of the CallLog passed in the intent. Requests
 * go out over SocketConnection, and their results arrive indirectly. They land in
 * StrokeTeamOneApp's shared user-log list, and a USER_CALLLOG_EVENT_REFRESH broadcast tells this
 * screen to redraw. The receiver is registered in onStart and unregistered in onStop. Scrolling to
 * the bottom asks for the next page, using the current list size as the offset. Tapping an entry
 * starts a callback call in MeetingActivity.
 */
package com.britevan.tiatelemd.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Adapters.UserLogListAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.CallLog;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;

public class UserCallLogInfoActivity extends BaseActivity {

    private RecyclerView userLogRecyclerView;
    private TextView txtViewNoData;
    private UserLogListAdapter userLogListAdapter;
    private ArrayList<CallLog> userLogs;
    private CallLog callLog;
    private int offset = 0;
    /**
     * Number of entries currently held; it is sent as the offset of the next page request.
     */
    private int totalCount = 0;
    private ProgressBar progressBar;
    /**
     * Set when a page request is sent and cleared when the refresh broadcast arrives, so only one
     * page request is in flight at a time.
     */
    private boolean isLoading = false;
    private BroadcastReceiver broadcastReceiver;
    private String callerId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_call_log_info);
        setToolBar(getResources().getString(R.string.call_log_nav));
        initContrls();
        // The "callLog" extra is required; without it, reading the sender id throws.
        callLog = getIntent().getParcelableExtra("callLog");
        callerId = callLog.getSenderId();
        // The first page is requested from offset "0"; the list is drawn when the refresh
        // broadcast arrives.
        SocketConnection.fetchUserCallLog("0", callerId, "", true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
        registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; each start creates and registers a new receiver,
        // so broadcasts that arrive while stopped are not seen.
        unregisterReceiver(broadcastReceiver);
    }

    private void registerReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case SocketService.USER_CALLLOG_EVENT_REFRESH:
                        // The whole shared list is re-read, not just the new page. Example: after
                        // the first page of 20 entries, totalCount becomes 20, so the next scroll
                        // request uses offset "20".
                        userLogs = StrokeTeamOneApp.getInstance().getUserLogArrayList();
                        progressBar.setVisibility(View.GONE);
                        totalCount = userLogs.size();
                        isLoading = false;
                        // An empty result shows the no-data text in place of the list.
                        txtViewNoData.setVisibility(userLogs.size() > 0 ? View.GONE : View.VISIBLE);
                        userLogListAdapter.update(userLogs);
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(SocketService.USER_CALLLOG_EVENT_REFRESH);
        intentFilter.addAction(SocketService.USER_CALLLOG_EVENT_REFRESH);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initContrls() {
        userLogRecyclerView = findViewById(R.id.recyclerViewUserLog);
        txtViewNoData = findViewById(R.id.txtViewNoData);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        userLogRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userLogRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getChildCount();
                int totalItemCount = ((LinearLayoutManager) (recyclerView.getLayoutManager())).getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Only downward scrolls can trigger a request.
                if (dy > 0) {
                    // Example: 8 rows visible, the first visible at position 12, and 20 items in
                    // total gives 8 + 12 = 20 ≥ 20, so the bottom is reached and the next page is
                    // requested.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (!isLoading) {
                            isLoading = true;
                            SocketConnection.fetchUserCallLog(String.valueOf(totalCount), callerId, "", false);
                        }
                    }
                }
            }
        });
        // Entries already in the shared list are shown straight away. The spinner stays up only
        // when that list is empty, until the first refresh broadcast hides it.
        userLogs = StrokeTeamOneApp.getInstance().getUserLogArrayList();
        if (userLogs.size() > 0) {
            progressBar.setVisibility(View.GONE);
        }
        txtViewNoData.setVisibility(userLogs.size() > 0 ? View.GONE : View.VISIBLE);
        totalCount = userLogs.size();
        userLogListAdapter = new UserLogListAdapter(userLogs, new UserLogListAdapter.UserLogEvents() {
            @Override
            public void onCallClicked(CallLog callLog) {
                Session.setIsCartCall(true);
                Intent intent = new Intent(UserCallLogInfoActivity.this, MeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags replaces the previous value, so this combined set of flags is the one
                // that takes effect.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isInitiater", true);
                intent.putExtra("callType", "callBack");
                // The call goes back to the log entry's sender, with patient id "0".
                intent.putExtra("receiverId", callLog.getSenderId());
                intent.putExtra("patientId", "0");
                startActivity(intent);

            }
        });
        userLogRecyclerView.setAdapter(userLogListAdapter);
    }
}
