/*
 * Shows the missed-call log for one selected day, with paging as the user scrolls. Every request
 * goes through SocketConnection.fetchAllCallLogHistory, and no result is read back directly.
 * Instead, a CALLLOG_EVENT_REFRESH broadcast makes updateCallLogLIst re-read the shared
 * missed-call list from StrokeTeamOneApp and push it into the adapter. The "dd-MMMM-yyyy" text in
 * txtViewDate is the source of the day: the arrows and the picker change that text first, and
 * currentDate is then derived from it. totalCount doubles as the offset for the next page, and
 * isLoading stops repeat page requests until a refresh arrives.
 */
package com.britevan.tiatelemd.Fragments;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Activities.UserCallLogInfoActivity;
import com.britevan.tiatelemd.Adapters.CallLogListAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.CallLog;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class MissedCallLogListFragment extends BaseFragment {
    private View view;
    private TextView txtViewNoData;
    private ProgressBar progressBar;
    private RecyclerView recyclerViewCallLog;
    private BroadcastReceiver broadcastReceiver;
    private ArrayList<CallLog> missedcallLogArrayList;
    private CallLogListAdapter callLogListAdapter;
    private TextView txtViewDate;
    private ImageView imgDateLeft;
    private ImageView imgDateRight;
    /**
     * Day sent to the server in "yyyy-MM-dd" form, always re-derived from txtViewDate's
     * "dd-MMMM-yyyy" text, so the label must be updated before this is recomputed.
     */
    private String currentDate;
    private int offset = 0;
    /**
     * Number of rows held now, sent as the offset of the next page; with 20 rows loaded, the next
     * request asks from "20".
     */
    private int totalCount = 0;
    /**
     * Set when a scroll-driven page request is sent and cleared only in updateCallLogLIst, so one
     * page is requested at a time.
     */
    private boolean isLoading = false;

    public MissedCallLogListFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_missed_call_log_list, container, false);
        // Must run before the date conversion below, because txtViewDate is looked up and given
        // today's text there.
        initControls();
        // Without a socket connection, currentDate keeps the value set in initControls, and the
        // first-page request ("0", flag true) is still sent.
        if (isSocketConnection()) {
            currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
        }
        SocketConnection.fetchAllCallLogHistory("0", "missed", currentDate, true);
        // Binds whatever list the app instance holds now; fresh rows replace it when the refresh
        // broadcast arrives.
        setAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSocketConnection()) {
            currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
        }
        SocketConnection.fetchAllCallLogHistory("0", "missed", currentDate, true);
        // Reloads the first page for the shown day, then asks the socket layer to clear missed
        // calls for that same day.
        SocketConnection.clearAllMissedCalls(currentDate);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isSocketConnection()) {
            currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
        }
        SocketConnection.fetchAllCallLogHistory("0", "missed", currentDate, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so refreshes are only handled while the fragment
        // is started; the fetch below covers anything missed while stopped.
        registerReceiver();
        if (isSocketConnection()) {
            currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
        }
        SocketConnection.fetchAllCallLogHistory("0", "missed", currentDate, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receiver created by the latest onStart, since each start builds a new
        // instance.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    private void registerReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("StrokeTeamOne ", "Broadcast Received " + intent.getAction());
                // Only CALLLOG_EVENT_REFRESH is handled, matching the single action in the filter
                // below.
                switch (intent.getAction()) {
                    case SocketService.CALLLOG_EVENT_REFRESH:
                        updateCallLogLIst();
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(SocketService.CALLLOG_EVENT_REFRESH);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initControls() {
        txtViewNoData = (TextView) view.findViewById(R.id.txtViewNoData);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        txtViewDate = (TextView) view.findViewById(R.id.txtViewDate);
        imgDateLeft = (ImageView) view.findViewById(R.id.imgDateLeft);
        imgDateRight = (ImageView) view.findViewById(R.id.imgDateRight);
        recyclerViewCallLog = (RecyclerView) view.findViewById(R.id.recyclerViewCallLog);
        recyclerViewCallLog.setItemAnimator(new DefaultItemAnimator());
        // A LinearLayoutManager is required, because the scroll listener casts the layout manager
        // to this type.
        recyclerViewCallLog.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showDatePickerDialog(v, false, false, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePicker months are zero-based, hence month + 1: month 2 with day
                            // 5 builds "5-3-<year>", which is parsed as "dd-MM-yyyy" and shown as
                            // "dd-MMMM-yyyy".
                            txtViewDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy",
                                    String.valueOf(dayOfMonth) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year), "dd-MMMM-yyyy"));
                            currentDate = Utils.convertDate("dd-MMMM-yyyy", "" + txtViewDate.getText().toString(), "yyyy-MM-dd");
                            // Picking a day restarts from the first page (offset "0").
                            SocketConnection.fetchAllCallLogHistory("0", "missed", currentDate, true);
                        }
                    });
                }
            }
        });
        // fetchCurrentDate's text is parsed as "dd-MMMM-yyyy" on the next line, so it has to come
        // in that pattern.
        txtViewDate.setText(Utils.fetchCurrentDate());
        currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
        imgDateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateChange shifts the label by one day; currentDate is read back from the label
                // afterwards, so the order of these two lines matters.
                Utils.dateChange((-1), txtViewDate);
                currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                // The spinner stays up until updateCallLogLIst hides it when the refresh broadcast
                // arrives.
                progressBar.setVisibility(View.VISIBLE);
                SocketConnection.fetchAllCallLogHistory("0", "missed", currentDate, true);
            }
        });

        imgDateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dateChange((+1), txtViewDate);
                currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                progressBar.setVisibility(View.VISIBLE);
                SocketConnection.fetchAllCallLogHistory("0", "missed", currentDate, true);
            }
        });

        recyclerViewCallLog.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getChildCount();
                int totalItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    // The last row is on screen when the first visible index plus the visible
                    // count reaches the total: 12 + 8 >= 20 triggers a load. isLoading stops
                    // repeat triggers while scrolling continues.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount && isLoading==false) {
                        isLoading=true;
                        // Appends after the loaded rows, using totalCount as the offset and false
                        // as the flag, unlike the first-page reloads.
                        SocketConnection.fetchAllCallLogHistory(String.valueOf(totalCount), "missed", currentDate, false);
                    }
                }
            }
        });
    }

    private void setAdapter() {
        // The adapter gets this same list reference from the app instance.
        missedcallLogArrayList = StrokeTeamOneApp.getInstance().getMissedCallLogArrayList();
        // With no rows, the spinner stays visible and the no-data text shows until a refresh
        // arrives.
        if (missedcallLogArrayList.size() > 0) {
            progressBar.setVisibility(View.GONE);
        }
        txtViewNoData.setVisibility(missedcallLogArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        totalCount  = missedcallLogArrayList.size();
        callLogListAdapter = new CallLogListAdapter(getContext(), missedcallLogArrayList, new CallLogListAdapter.CallLogEvents() {
            @Override
            public void onCallBackButtonClicked(CallLog callLog) {
                // Marks the session as a cart call before MeetingActivity opens.
                Session.setIsCartCall(true);
                Intent intent = new Intent(getActivity(), MeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This replaces the flags set on the line above, so the final set is NEW_TASK,
                // CLEAR_TOP and SINGLE_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("isInitiater", true);
                intent.putExtra("callType", "callBack");
                // Calls back the user who placed the missed call; no patient is attached ("0").
                intent.putExtra("receiverId", callLog.getSenderId());
                intent.putExtra("patientId", "0");
                startActivity(intent);
            }

            @Override
            public void onInfoButtonClicked(CallLog callLog) {
                Intent intent = new Intent(getActivity(), UserCallLogInfoActivity.class);
                intent.putExtra("callLog", callLog);
                startActivity(intent);
            }
        });
        recyclerViewCallLog.setAdapter(callLogListAdapter);
    }

    private void updateCallLogLIst() {
        progressBar.setVisibility(View.GONE);
        // Re-reads the list from the app instance, because the socket layer fills that shared list
        // rather than handing data to this fragment.
        missedcallLogArrayList = StrokeTeamOneApp.getInstance().getMissedCallLogArrayList();
        totalCount  = missedcallLogArrayList.size();
        txtViewNoData.setVisibility(missedcallLogArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        callLogListAdapter.update(missedcallLogArrayList);
        // Re-enables scroll paging only once a page has landed.
        isLoading = false;
    }
}
