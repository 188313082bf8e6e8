/*
 * Shows one day's call logs in a scrolling list and lets the user step between days with arrow
 * buttons or pick a day from a date picker. Each date change, and each resume while the socket is
 * connected, asks SocketConnection for that day's history. The list itself lives in the
 * StrokeTeamOneApp singleton. The fragment reads it when the view is built and again whenever a
 * CALLLOG_EVENT_REFRESH broadcast arrives, then hands it to the adapter. Row callbacks either
 * start a call-back meeting with the log's sender or open a detail screen for that log.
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

public class AllCallLogListFragment extends BaseFragment {

    private View view;
    private TextView txtViewNoData, txtViewDate;
    private ProgressBar progressBar;
    private RecyclerView recyclerViewCallLog;
    private ArrayList<CallLog> callLogArrayList;
    private BroadcastReceiver broadcastReceiver;
    private ImageView imgDateLeft, imgDateRight;
    private String currentDate;
    private CallLogListAdapter callLogListAdapter;

    private int offset = 0;
    private int totalCount = 0;
    private boolean isLoading = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_call_log_list, container, false);
        initControls();
        setAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSocketConnection()) {
            // This runs after onCreateView, so currentDate already holds the displayed date. The
            // list is re-requested on every resume so that returning to the screen shows current
            // data.
            SocketConnection.fetchAllCallLogHistory("0", "", currentDate, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is built and registered on every start. onStop unregisters that same
        // instance, so refresh broadcasts only reach the list while the fragment is started.
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * The receiver reacts only to the refresh action: it re-reads the shared list rather than
     * parsing any data from the intent.
     */
    private void registerReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                Log.d("StrokeTeamOne ", "Broadcast Received " + action);
                switch (action) {
                    case SocketService.CALLLOG_EVENT_REFRESH:
                        updateCallLogLIst();
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(SocketService.CALLLOG_EVENT_REFRESH);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

    }

    private void initControls() {
        txtViewNoData = (TextView) view.findViewById(R.id.txtViewNoData);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The spinner shows from the start. setAdapter hides it if cached logs already exist;
        // otherwise it stays up until the first refresh broadcast.
        progressBar.setVisibility(View.VISIBLE);
        recyclerViewCallLog = (RecyclerView) view.findViewById(R.id.recyclerViewCallLog);
        txtViewDate = (TextView) view.findViewById(R.id.txtViewDate);
        imgDateLeft = (ImageView) view.findViewById(R.id.imgDateLeft);
        imgDateRight = (ImageView) view.findViewById(R.id.imgDateRight);
        recyclerViewCallLog.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showDatePickerDialog(view, false, false, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePicker months are zero-based, so month + 1 turns a picked March
                            // (2) into 3. The day-month-year string is then reformatted into the
                            // long-month display form.
                            txtViewDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year), "dd-MMMM-yyyy"));
                            // The query date is always derived back from the displayed text. This
                            // keeps the label and the requested day in step, for example turning a
                            // "dd-MMMM-yyyy" label into "yyyy-MM-dd".
                            currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                            SocketConnection.fetchAllCallLogHistory("0", "", currentDate, true);
                        }
                    });
                }
            }
        });

        // The label has to be set before currentDate, because currentDate is parsed from this
        // text; reversing the two lines would parse an empty label.
        txtViewDate.setText(Utils.fetchCurrentDate());
        currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");

        imgDateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.dateChange shifts the date shown in txtViewDate by the given number of
                // days. The new query date is then re-read from that label.
                Utils.dateChange(-1, txtViewDate);
                currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                progressBar.setVisibility(View.VISIBLE);
                SocketConnection.fetchAllCallLogHistory("0", "", currentDate, true);
            }
        });

        imgDateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dateChange(+1, txtViewDate);
                currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                progressBar.setVisibility(View.VISIBLE);
                SocketConnection.fetchAllCallLogHistory("0", "", currentDate, true);
            }
        });
    }

    private void setAdapter() {
        // The adapter is given the singleton's list object. An empty list leaves the "no data"
        // text shown and the spinner running.
        callLogArrayList = StrokeTeamOneApp.getInstance().getCallLogArrayList();
        if (callLogArrayList.size() > 0) {
            progressBar.setVisibility(View.GONE);
        }
        txtViewNoData.setVisibility(callLogArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        // totalCount mirrors the current list size and is reset on every refresh.
        totalCount = callLogArrayList.size();

        callLogListAdapter = new CallLogListAdapter(getContext(), callLogArrayList, new CallLogListAdapter.CallLogEvents() {
            @Override
            public void onCallBackButtonClicked(CallLog callLog) {
                Session.setIsCartCall(true);
                Intent intent = new Intent(getActivity(), MeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags replaces any earlier value, so the intent carries exactly these three
                // flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isInitiater", true);
                intent.putExtra("callType", "callBack");
                // A call-back targets the log's sender. The patient id is fixed at "0" for this
                // path.
                intent.putExtra("receiverId", callLog.getSenderId());
                intent.putExtra("patientId", "0");
                startActivity(intent);
            }

            @Override
            public void onInfoButtonClicked(CallLog callLog) {
                Intent intent = new Intent(getActivity(), UserCallLogInfoActivity.class);
                // Passing the CallLog as an extra requires it to be Serializable or Parcelable.
                intent.putExtra("callLog", callLog);
                startActivity(intent);
            }
        });

        recyclerViewCallLog.setAdapter(callLogListAdapter);
    }

    private void updateCallLogLIst() {
        // The spinner is hidden on any refresh, even when the fresh list is empty; in that case
        // the "no data" text appears instead.
        progressBar.setVisibility(View.GONE);
        callLogArrayList = StrokeTeamOneApp.getInstance().getCallLogArrayList();
        totalCount = callLogArrayList.size();
        txtViewNoData.setVisibility(callLogArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        // The adapter receives the newly fetched list reference. Loading is cleared only after the
        // adapter has been updated.
        callLogListAdapter.update(callLogArrayList);
        isLoading = false;
    }
}
