/*
 * Shows the events held in the app-wide StrokeTeamOneApp list and lets the user narrow them by
 * name, EMR number, attending, a single day, or a date range. Each filter change resets its own
 * fields and asks SocketConnection.fetchAllEventListNew for a first page at offset "0". The reply
 * arrives as an ALL_EVENT_REFRESH broadcast, whose receiver (registered in onResume, unregistered
 * in onPause) hides the progress bar and pushes the shared list into the adapter. Scrolling to the
 * end asks for the next page at the current list size, and isCalling keeps that to one pending
 * page request. The filter state lives in name, emr, attending, currentDate, startDate and
 * endDate, which most requests pass along.
 */
package com.britevan.tiatelemd.Fragments;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Activities.DirectoryActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.Adapters.EmergencyListAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.Event;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class EmergencyListEventsFragment extends Fragment{

    private View view;
    private ProgressBar progressBar;
    private ArrayList<Event> eventArrayList;
    private EmergencyListAdapter emergencyListAdapter;
    private RecyclerView recyclerViewEmergencyList;
    private TextView txtViewNoEvents;
    private BroadcastReceiver broadcastReceiver;


    private EditText searchEditText;
    private LinearLayout layoutDateSelection;
    private ImageView dateSearchBtn;
    /**
     * True while a next-page request is pending. updateEmergencyList clears it, as do onResume and
     * onActivityCreated, so the scroll listener does not fire duplicate page requests while one is
     * in flight.
     */
    private boolean isCalling = false;
    private CardView searchView;
    /**
     * serachFilter holds the text of the checked chip, or "" when none is checked.
     * afterTextChanged and the chip listener compare it against string resources, so the "NAME"
     * start value selects name filtering only if it equals that resource text.
     */
    private String serachFilter = "NAME",emr = "",attending = "",name = "";
    private LinearLayout dateLayout, dateHeaderLayout;
    private ChipGroup chipGroup;
    private ImageView imgDateLeft, imgDateRight;
    private TextView fromDate, toDate, txtViewDate;
    /**
     * currentDate is the single day sent to the server, in yyyy-MM-dd. It is "" in Date mode so
     * that only the startDate/endDate range, also yyyy-MM-dd, restricts the results.
     */
    private String currentDate, startDate = "", endDate = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_emergencylist_events, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initControl assigns progressBar and the other views and sets currentDate to today, so it
        // must run before any of them is used below.
        initControl();
        isCalling = false;
        progressBar.setVisibility(View.VISIBLE);
        // First page for today: empty text filters, offset "0", and true, which every offset-zero
        // request here passes, while the next-page request passes false.
        SocketConnection.fetchAllEventListNew("", "", "", currentDate, "", "", "0", true);
        // The adapter is built on whatever list the app instance holds now. The fetched page
        // reaches it later through the broadcast and updateEmergencyList.
        setAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("", "onAttach: ");
        // Broadcasts sent while paused are missed, so a page request answered then would leave
        // isCalling stuck at true and block paging. Resetting it here avoids that.
        isCalling = false;
        // A fresh receiver is created on every resume and stored in broadcastReceiver, which
        // onPause unregisters.
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the same receiver instance that onResume stored, keeping registration paired
        // with the visible lifecycle.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refetches the first page whenever the fragment becomes visible, with no text or range
        // filter. If currentDate is empty (not yet set, or cleared by the Date chip), today is
        // used instead, converted from dd-MMMM-yyyy to yyyy-MM-dd.
        if (isVisibleToUser) {
            if(!TextUtils.isEmpty(currentDate))
                SocketConnection.fetchAllEventListNew("", "", "", currentDate, "", "", "0", true);
            else
                SocketConnection.fetchAllEventListNew("", "", "", Utils.convertDate("dd-MMMM-yyyy", Utils.fetchCurrentDate(), "yyyy-MM-dd"), "", "", "0", true);
        }
    }

    private void registerReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("StrokeTeamOne ", "Broadcast Received " + action);

                switch (action) {
                    case SocketService.ALL_EVENT_REFRESH:
                        if(progressBar!=null)
                            progressBar.setVisibility(View.GONE);
                        // The new data is read from StrokeTeamOneApp by updateEmergencyList, not
                        // from the intent.
                        updateEmergencyList();
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter(SocketService.ALL_EVENT_REFRESH);
        filter.addAction(SocketService.ALL_EVENT_REFRESH);
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    private void initControl(){
        recyclerViewEmergencyList = view.findViewById(R.id.recyclerViewEmergencyList);
        txtViewNoEvents = view.findViewById(R.id.txtViewNoEvents);
        progressBar = view.findViewById(R.id.progressBar);

        chipGroup = view.findViewById(R.id.chipGroup_filters);
        searchEditText = view.findViewById(R.id.edit_search);
        dateHeaderLayout = view.findViewById(R.id.layout_date_header);
        dateLayout = view.findViewById(R.id.layout_search_date);

        layoutDateSelection = view.findViewById(R.id.layoutDateSelection);
        searchView = view.findViewById(R.id.searchView_patient);

        fromDate = view.findViewById(R.id.edit_start_date);
        toDate = view.findViewById(R.id.edit_end_date);
        dateSearchBtn = view.findViewById(R.id.image_search);
        txtViewDate = view.findViewById(R.id.txtViewDate);
        imgDateLeft = view.findViewById(R.id.imgDateLeft);
        imgDateRight = view.findViewById(R.id.imgDateRight);

        // Paginates by asking for more rows once the last loaded row is on screen.
        recyclerViewEmergencyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getChildCount();
                int totalItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Example: 20 rows loaded, 5 visible from position 15, so 5 + 15 = 20 >= 20. If
                // the user is scrolling down (dy > 0) and the server count is 35, which is more
                // than 20, a request for offset "20" is sent. Once the count equals the list size,
                // no more pages are requested.
                if (!isCalling && dy > 0 && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && ((StrokeTeamOneApp.getInstance().getEventsCount() > StrokeTeamOneApp.getInstance().getEventArrayList().size()))) {
                    isCalling = true;
                    // The offset is the size of eventArrayList, which updateEmergencyList keeps
                    // pointed at the shared list. The current filters are reused so that pages
                    // stay consistent.
                    SocketConnection.fetchAllEventListNew(name, emr, attending, currentDate, startDate, endDate,
                            String.valueOf(eventArrayList.size()), false);
                }
            }
        });

        dateSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The range inputs hold dd-MMM-yyyy text and are converted to yyyy-MM-dd for the
                // server. The request sends an empty currentDate so that only the range applies.
                startDate = Utils.convertDate("dd-MMM-yyyy", fromDate.getText().toString(), "yyyy-MM-dd");
                endDate = Utils.convertDate("dd-MMM-yyyy", toDate.getText().toString(), "yyyy-MM-dd");
                // The range search carries no text filter, so later pages must not carry one either.
                name = emr = attending = "";

                progressBar.setVisibility(View.VISIBLE);
                SocketConnection.fetchAllEventListNew("", "", "", "", startDate, endDate, "0", true);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit sends a new first-page request. Only the field that matches the
                // checked chip receives the text, and the other text fields and the range are
                // cleared. For example, with the EMR chip checked, typing "12" sets emr to "12"
                // and name and attending to "", then requests offset "0" for currentDate.
                if(serachFilter.equals(getResources().getString(R.string.name))) {
                    name = editable.toString();
                    emr = "";
                    attending = "";
                    startDate = "";
                    endDate = "";
                }
                else if(serachFilter.equals(getResources().getString(R.string.emr_no))) {
                    emr = editable.toString();
                    name = "";
                    attending = "";
                    startDate = "";
                    endDate = "";
                }
                else if(serachFilter.equals(getResources().getString(R.string.attending))) {
                    emr = "";
                    name = "";
                    attending = editable.toString();
                    startDate = "";
                    endDate = "";
                }
                else {
                    // No chip, or the Date chip, is checked: the typed text is ignored and every
                    // filter except currentDate is cleared.
                    emr = "";
                    name = "";
                    attending = "";
                    startDate = "";
                    endDate = "";
                }

                progressBar.setVisibility(View.VISIBLE);
                SocketConnection.fetchAllEventListNew(name, emr, attending, currentDate, startDate, endDate, "0", true);
            }
        });

        fromDate.setOnClickListener(view -> {
            // The picker is handed the tapped view. Its text is read back only when dateSearchBtn
            // is tapped, not here.
            if(getActivity()!=null)
                ((BaseActivity) getActivity()).showDatePickerDialog(view, false, false, null);
        });


        toDate.setOnClickListener(view -> {
            if(getActivity()!=null)
                ((BaseActivity) getActivity()).showDatePickerDialog(view, false, false, null);
        });

        txtViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(getActivity()!=null)
                    ((BaseActivity) getActivity()).showDatePickerDialog(view, false, false, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker months are zero-based, hence month + 1. Day 7, month 0
                            // and year Y give "7-1-Y", which is reformatted to dd-MMMM-yyyy for
                            // display and then converted to yyyy-MM-dd for currentDate.
                            txtViewDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy",
                                    String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year), "dd-MMMM-yyyy"));
                            currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");

                            progressBar.setVisibility(View.VISIBLE);
                            // Picking a day keeps the text filters and range and restarts paging
                            // at offset "0".
                            SocketConnection.fetchAllEventListNew(name, emr, attending, currentDate, startDate, endDate, "0", true);
                        }
                    });

            }
        });

        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {

                // findViewById returns null when checkedId matches no chip, as when every chip is
                // unchecked. That case gives an empty filter, which later falls to the clear-all
                // branches.
                Chip chip = chipGroup.findViewById(checkedId);

                if(chip == null)
                    serachFilter = "";
                else serachFilter = chip.getText().toString();

                // Date mode shows the range header and inputs and hides the text search. Any other
                // mode does the reverse.
                dateHeaderLayout.setVisibility(serachFilter.equalsIgnoreCase(getResources().getString(R.string.date)) ? View.VISIBLE : View.GONE);
                dateLayout.setVisibility(serachFilter.equalsIgnoreCase(getResources().getString(R.string.date)) ? View.VISIBLE : View.GONE);
                searchView.setVisibility(serachFilter.equalsIgnoreCase(getResources().getString(R.string.date)) ? View.GONE : View.VISIBLE);

                // Date mode clears currentDate so that range searches are not limited to one day.
                // Other modes restore currentDate from the displayed day and wipe the range inputs
                // and fields. A chip change sends no request by itself.
                if(serachFilter.equalsIgnoreCase(getResources().getString(R.string.date))){
                    layoutDateSelection.setVisibility(View.GONE);
                    currentDate = "";
                }
                else{
                    layoutDateSelection.setVisibility(View.VISIBLE);
                    currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                    fromDate.setText("");
                    toDate.setText("");
                    startDate = "";
                    endDate = "";
                }

            }
        });

        /**
         * Sets the current date to today's date
         */
        txtViewDate.setText(Utils.fetchCurrentDate());
        // currentDate is always derived from the displayed text with the dd-MMMM-yyyy pattern, so
        // the label and the request date stay in step.
        currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");

        imgDateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.dateChange shifts the displayed day. currentDate is then re-read from the
                // label, and page one is fetched with the current filters.
                Utils.dateChange(-1, txtViewDate);
                currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");

                progressBar.setVisibility(View.VISIBLE);
                SocketConnection.fetchAllEventListNew(name, emr, attending, currentDate, startDate, endDate, "0", true);
            }
        });

        imgDateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dateChange(1, txtViewDate);
                currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");

                progressBar.setVisibility(View.VISIBLE);
                SocketConnection.fetchAllEventListNew(name, emr, attending, currentDate, startDate, endDate, "0", true);
            }
        });
    }

    private void setAdapter(){

        // The fragment holds the shared list itself. If it already has rows from an earlier load,
        // the spinner is hidden at once.
        eventArrayList = StrokeTeamOneApp.getInstance().getEventArrayList();

        if(eventArrayList.size() > 0)
            progressBar.setVisibility(View.GONE);

        emergencyListAdapter = new EmergencyListAdapter(eventArrayList, new EmergencyListAdapter.EventActions() {
            @Override
            public void onConnectEDTapped(int position) {

                // position indexes eventArrayList, the same list that updateEmergencyList hands to
                // the adapter.
                Event thisEvent = eventArrayList.get(position);

                // The patient id is stored in Session before the call starts and is also sent as
                // the patientId extra.
                Session.setPatientId(thisEvent.getPatientId());

                Session.setIsCartCall(true);

                Intent goToMeeting = new Intent(getActivity(), MeetingActivity.class);
                goToMeeting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goToMeeting.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // MeetingActivity is started as the caller, with call type connectEd and the
                // event's user id as the receiver.
                goToMeeting.putExtra("isInitiater", true);
                goToMeeting.putExtra("callType", "connectEd");
                goToMeeting.putExtra("receiverId", thisEvent.getUserId());
                goToMeeting.putExtra("patientId", Session.getPatientId());
                startActivity(goToMeeting);

                Log.d("ONCLICK", "onConnectEDTapped: ");

            }

            @Override
            public void onConnectInterventionTapped(int position) {

                Intent goToDirectory = new Intent(getActivity(), DirectoryActivity.class);
                // Opens the directory restricted to the INTERVENTION user group.
                goToDirectory.putExtra("userGroup", "INTERVENTION");
                startActivity(goToDirectory);
            }

            @Override
            public void onPatientHistory(int position) {

                // The patient id goes into Session as well as into the patient_id extra for
                // PatientHistoryActivity.
                Session.setPatientId(eventArrayList.get(position).getPatientId());
                startActivity(new Intent(getActivity(), PatientHistoryActivity.class).putExtra("patient_id", eventArrayList.get(position).getPatientId()).putExtra("patient_name", eventArrayList.get(position).getPatientName()));
            }
        });
        recyclerViewEmergencyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewEmergencyList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEmergencyList.setAdapter(emergencyListAdapter);
    }

    /**
     * Called from the broadcast receiver on each refresh. It re-enables paging, re-reads the
     * shared list, shows the empty-state text when there are no rows, and passes the list to the
     * adapter.
     */
    public void updateEmergencyList(){
        isCalling = false;
        progressBar.setVisibility(View.GONE);
        eventArrayList = StrokeTeamOneApp.getInstance().getEventArrayList();

        txtViewNoEvents.setVisibility(eventArrayList.size()>0?View.GONE:View.VISIBLE);
        emergencyListAdapter.update(eventArrayList);
    }

}
