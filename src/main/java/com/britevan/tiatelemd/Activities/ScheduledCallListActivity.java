/*
 * Shows the user's scheduled calls and lets them call a sender back. onCreate creates an adapter
 * over the calls list, registers a receiver for SocketService.SCHEDULED_CALLS, and only then asks
 * SocketConnection to fetch the list. When that broadcast arrives, the receiver copies the
 * app-wide list from StrokeTeamOneApp into calls and refreshes the adapter. Tapping a call's
 * callback opens MeetingActivity as the initiator, addressed to that call's sender.
 */
package com.britevan.tiatelemd.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Adapters.ScheduledCallsRecyclerAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.ScheduledCalls;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;

public class ScheduledCallListActivity extends  BaseActivity {

    private RecyclerView scheduledCallRecyclerView;
    private ScheduledCallsRecyclerAdapter adapter;
    /**
     * The receiver refills this list in place and then notifies the adapter, so this one list
     * object stays the adapter's data source.
     */
    private ArrayList<ScheduledCalls> calls = new ArrayList<>();
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_call_list);
        setToolBar(getResources().getString(R.string.scheduled_calls));

        scheduledCallRecyclerView = findViewById(R.id.recyclerViewScheduledCalls);
        scheduledCallRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScheduledCallsRecyclerAdapter(calls, this, new ScheduledCallsRecyclerAdapter.CallBackEvent() {
            @Override
            public void onCallBack(ScheduledCalls call) {

                // The session flag is set before MeetingActivity starts.
                Session.setIsCartCall(true);
                Intent intent = new Intent(ScheduledCallListActivity.this, MeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags replaces the previous value rather than adding to it, so this call
                // alone decides the flags: new task, clear top and single top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("isInitiater", true);
                intent.putExtra("callType", "callBack");
                intent.putExtra("receiverId", call.getSender());
                intent.putExtra("patientId", "0");
                startActivity(intent);
            }
        });
        scheduledCallRecyclerView.setAdapter(adapter);
        // The receiver is registered before the fetch is requested, so the reply broadcast cannot
        // arrive while nothing is listening.
        registerBroadcast();
        SocketConnection.fetchScheduledCallList();
    }


    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();

    }

        private void registerBroadcast(){
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter below admits only SCHEDULED_CALLS, which is the single case this
                    // switch handles.
                    switch (intent.getAction()) {
                        case SocketService.SCHEDULED_CALLS:
                            // clear then addAll replaces the whole contents with the app's current
                            // list; if that list is empty, the screen shows no rows.
                            calls.clear();
                            calls.addAll(StrokeTeamOneApp.getInstance().getAllScheduleCallsList());
                            adapter.notifyDataSetChanged();
                            break;

                    }
                }
            };

            IntentFilter filter = new IntentFilter(SocketService.SCHEDULED_CALLS);
            this.registerReceiver(receiver, filter);
        }


}
