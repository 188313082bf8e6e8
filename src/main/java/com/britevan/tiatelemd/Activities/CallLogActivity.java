/*
 * Shows the call log as two tabs, all calls and missed calls, by swapping a fragment into frame1,
 * and keeps a badge with today's missed-call count. On each of onCreate, onStart and onResume it
 * builds a date string for the current day and asks SocketConnection for the missed-call count.
 * The answer does not come back from that call. It arrives later as a
 * SocketService.MISSEDCALL_COUNT broadcast, which the receiver registered in onCreate passes to
 * updateCallLogLIst to show or hide textCount. The receiver stays registered until onDestroy, so
 * the badge also updates while the activity is stopped.
 */
package com.britevan.tiatelemd.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.britevan.tiatelemd.Adapters.CallLogListAdapter;
import com.britevan.tiatelemd.Adapters.CustomViewPagerAdapter;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Fragments.AllCallLogListFragment;
import com.britevan.tiatelemd.Fragments.MissedCallLogListFragment;
import com.britevan.tiatelemd.Models.CallLog;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

/* Activity to show List of Call logs */
public class CallLogActivity extends BaseActivity {
    private View view1, view2;
    private LinearLayout layoutBack, layoutAllCall, layoutMissedCall;
    private TextView text, textCount, text1;
    private CustomViewPagerAdapter callLogPagerAdapter, callLogPagerAdapter1;
    private TabLayout tabLayout, tabLayout1;
    private ViewPager viewPager, viewPager1;
    private CallLogListAdapter callLogListAdapter;
    private ArrayList<CallLog> callLogArrayList;
    private RecyclerView recyclerViewCallLog;
    private TextView txtViewNoData;
    private int offset = 0;
    private int totalCount = 0;
    private boolean isLoading = false;
    /**
     * missedCallCount holds the last count delivered by broadcast and is null until the first one
     * arrives. currentDate starts empty and is rebuilt every time the activity is created, started
     * or resumed.
     */
    private String missedCallCount, currentDate = "";
    private DrawerLayout drawer;
    /**
     * Created in registerReceiver during onCreate and unregistered in onDestroy, so it lives as
     * long as this activity instance.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.activity_call_log);
        setToolBar(getResources().getString(R.string.call_log_nav));
        // initControl binds textCount before the receiver exists, so updateCallLogLIst always has
        // a view to write into.
        initControl();
        registerReceiver();
        // The two pattern strings and Utils.fetchCurrentDate decide the day string, and the count
        // is requested for that one day only.
        currentDate = Utils.convertDateFromTimezone("dd-MMM-yyyy", Utils.fetchCurrentDate(), "yyyy-MM-dd");
        Log.d("currentDatex", "currentDatex" + currentDate);
        // The call has no return value. The count is delivered asynchronously to the receiver
        // below.
        SocketConnection.getMissedCallCount(currentDate);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeating the request on resume refreshes the badge when the user comes back to this
        // screen.
        currentDate = Utils.convertDateFromTimezone("dd-MMM-yyyy", Utils.fetchCurrentDate(), "yyyy-MM-dd");
        SocketConnection.getMissedCallCount(currentDate);
    }

    @Override
    public void onStart() {
        super.onStart();
        currentDate = Utils.convertDateFromTimezone("dd-MMM-yyyy", Utils.fetchCurrentDate(), "yyyy-MM-dd");
        Log.d("currentDatedx", "currentDatedx" + currentDate);
        SocketConnection.getMissedCallCount(currentDate);
        // The drawer is set up through BaseActivity's setNavigationDrawer on every start.
        setNavigationDrawer();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. onCreate always assigns broadcastReceiver,
        // so it is set here.
        unregisterReceiver(broadcastReceiver);
    }

    private void registerReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("StrokeTeamOne ", "Counteceived " + action);
                // The filter admits only MISSEDCALL_COUNT, so this is the only action the switch
                // has to handle.
                switch (action) {
                    case SocketService.MISSEDCALL_COUNT:
                        // Without the extra, nothing is updated and the log line below prints the
                        // previous count.
                        if (intent.hasExtra("missed_call_count")) {
                            // The extra carries the missed-call count as a String, and it is kept
                            // in missedCallCount.
                            missedCallCount = intent.getStringExtra("missed_call_count");
                            updateCallLogLIst(missedCallCount);
                        }
                        Log.d("missedcall_count", "missedcall_count" + missedCallCount);
                        break;

                }
            }
        };


        final IntentFilter filter = new IntentFilter(SocketService.MISSEDCALL_COUNT);
        this.registerReceiver(broadcastReceiver, filter);
    }

    private void initControl() {
        text1 = findViewById(R.id.text1);
        text = findViewById(R.id.text);
        textCount = findViewById(R.id.textCount);
        layoutAllCall = findViewById(R.id.layoutAllCall);
        layoutMissedCall = findViewById(R.id.layoutMissedCall);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        // Initial tab state: All Calls is highlighted, its indicator view1 is shown and the missed
        // indicator view2 is hidden.
        layoutMissedCall.setBackgroundColor(getResources()
                .getColor(R.color.tab_grey));
        layoutAllCall.setBackgroundColor(getResources()
                .getColor(R.color.tab_selected));
        view2.setVisibility(View.GONE);
        view1.setVisibility(View.VISIBLE);

        // All calls is loaded by default. Each switch uses replace with addToBackStack(null), so
        // every tab change adds a back-stack entry.
        Fragment objFragment = new AllCallLogListFragment();
        FragmentManager objFragmentManager = getSupportFragmentManager();
        Bundle objBundle = new Bundle();
        objFragment.setArguments(objBundle);
        FragmentTransaction objFragmentTransaction = objFragmentManager.beginTransaction();
        objFragmentTransaction.replace(
                R.id.frame1, objFragment);
        objFragmentTransaction.addToBackStack(null);
        objFragmentTransaction.commit();
        // The All Calls handler is attached to the label text, while the missed tab reacts to its
        // whole layout. It repeats the default state set above.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutMissedCall.setBackgroundColor(getResources()
                        .getColor(R.color.tab_grey));
                layoutAllCall.setBackgroundColor(getResources()
                        .getColor(R.color.tab_selected));
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                Fragment objFragment = new AllCallLogListFragment();
                FragmentManager objFragmentManager = getSupportFragmentManager();
                Bundle objBundle = new Bundle();
                objFragment.setArguments(objBundle);
                FragmentTransaction objFragmentTransaction = objFragmentManager.beginTransaction();
                objFragmentTransaction.replace(
                        R.id.frame1, objFragment);
                objFragmentTransaction.addToBackStack(null);
                objFragmentTransaction.commit();
            }
        });
        layoutMissedCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutMissedCall.setBackgroundColor(getResources()
                        .getColor(R.color.red));
                layoutAllCall.setBackgroundColor(getResources()
                        .getColor(R.color.tab_grey));
                // Opening the missed tab hides the badge. The next broadcast with a non-zero count
                // shows it again.
                textCount.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);

                Fragment objFragment = new MissedCallLogListFragment();
                FragmentManager objFragmentManager = getSupportFragmentManager();
                Bundle objBundle = new Bundle();
                objFragment.setArguments(objBundle);
                FragmentTransaction objFragmentTransaction = objFragmentManager.beginTransaction();
                objFragmentTransaction.replace(
                        R.id.frame1, objFragment);
                objFragmentTransaction.addToBackStack(null);
                objFragmentTransaction.commit();
            }
        });
        Log.d("SessiongetMissedCa", "SessiongetMissedCa" + missedCallCount);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after super, so Back closes the activity even when super only popped a
        // fragment entry.
        finish();
    }

    private void updateCallLogLIst(String missedCallCount) {
        Log.d("SessiongetMissedCa", "SessiongetMissedCa" + missedCallCount);

        // Only the exact string "0" hides the badge. Any other text, such as "3", is shown as it
        // is.
        if (missedCallCount.contentEquals("0")) {
            textCount.setVisibility(View.GONE);
        } else {
            textCount.setText(missedCallCount);
            textCount.setVisibility(View.VISIBLE);
        }
    }

}
