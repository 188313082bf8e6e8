/*
 * Shows the list of patient appointments kept in the app singleton's patient list, filtered by
 * name, EMR number, attending, one day or a date range, with the filter picked by chips. Filter
 * changes and day changes call SocketConnection.fetchAllEventListNew; results come back as an
 * ALL_EVENT_REFRESH broadcast, which the receiver registered in onResume turns into
 * updateAppointmentList, rereading the shared list and handing it to the adapter. Scrolling to the
 * end asks for the next page, using the current list size as the offset, and isCalling blocks
 * further page requests until that refresh arrives. Row actions open a cart meeting, place a phone
 * call (asking for CALL_PHONE first if needed) or open patient history.
 */
package com.britevan.tiatelemd.Fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.Activities.MeetingActivity;
import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.Adapters.AppointmentListAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Services.SocketService;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;

public class AppointmentListEventsFragment extends Fragment {
    private View view;
    private RecyclerView recyclerViewAppointmentList;
    private TextView txtViewNoEvents, fromDate, toDate;
    /**
     * These are the filters sent with every request. After afterTextChanged at most one of name,
     * emr and attending is non-empty. serachFilter holds the checked chip's text and is compared
     * against string resources. currentDate is the shown day in yyyy-MM-dd form, and it is empty
     * while the date chip is checked so the range alone applies.
     */
    private String currentDate, emr = "", name = "", attending = "", serachFilter = "NAME", startDate = "", endDate = "";
    private ArrayList<Patient> patientArrayList;
    private AppointmentListAdapter appointmentListAdapter;
    private BroadcastReceiver broadcastReceiver;
    private ProgressBar progressBar;
    /**
     * True while a next-page request is pending. updateAppointmentList and onStart clear it, so
     * repeated scroll events before the reply cannot send duplicate page requests.
     */
    private boolean isCalling;
    private ChipGroup chipGroup;
    private EditText editSearch;
    private TextWatcher searchWatcher;
    private LinearLayout dateHeaderLayout, dateLayout, layoutDateSelection;
    private ImageView dateSearchBtn;
    private CardView searchView;
    private ImageView imgDateLeft, imgDateRight;
    private TextView txtViewDate;
    /**
     * Patient whose call may wait on the permission prompt; onRequestPermissionsResult reads its
     * phone number from here.
     */
    private Patient thisPatient;
    /**
     * Requested with code 1, the case handled in onRequestPermissionsResult.
     */
    String [] CALL_PERMISSION = {Manifest.permission.CALL_PHONE};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initControl must run before setAdapter, because setAdapter uses the RecyclerView and
        // progress bar that initControl looks up from this view.
        view = inflater.inflate(R.layout.fragment_appointmentlist_events, container, false);
        initControl();
        setAdapter();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("tiatelemdstroke", "onActivityCreated: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears a page request left pending when the fragment stopped, which would otherwise
        // block paging for good.
        isCalling = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("", "onResume: ");
        // Registered here and removed in onPause, so refresh broadcasts only reach the fragment
        // while it is resumed. A new receiver object is built each time, and onPause removes that
        // same object.
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d("", "onAttach: ");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can mark the page visible before its view exists or while it is detached.
        if (isVisibleToUser && view != null && isAdded()) {
            // Rebinding resets serachFilter to the name filter and the shown day to today. The
            // refresh then asks for the first page (offset "0") for that day with no text or range
            // filter.
            initControl();
            // Refresh tab data:
            SocketConnection.fetchAllEventListNew("", "", "", currentDate, "", "","0",true);
        }
    }

    private void registerReceiver() {

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("StrokeTeamOne ", "Broadcast Received " + action);
                // Only ALL_EVENT_REFRESH is acted on; any other action falls through without
                // effect.
                switch (action) {
                    case SocketService.ALL_EVENT_REFRESH:
                        updateAppointmentList();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter(SocketService.ALL_EVENT_REFRESH);
        filter.addAction(SocketService.ALL_EVENT_REFRESH);
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    private void initControl() {
        // Typed text counts as a name search until a chip changes serachFilter.
        serachFilter = getResources().getString(R.string.name);
        recyclerViewAppointmentList = view.findViewById(R.id.recyclerViewAppointmentList);
        txtViewNoEvents = view.findViewById(R.id.txtViewNoEvents);
        progressBar = view.findViewById(R.id.progressBar);
        chipGroup = view.findViewById(R.id.chipGroup_filters);
        editSearch = view.findViewById(R.id.edit_search);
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

        // initControl runs again each time the page becomes visible, so the earlier paging
        // listener and search watcher are dropped before new ones are added.
        recyclerViewAppointmentList.clearOnScrollListeners();
        recyclerViewAppointmentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The casts rely on setAdapter having installed a LinearLayoutManager.
                int visibleItemCount = ((LinearLayoutManager)(recyclerView.getLayoutManager())).getChildCount();
                int totalItemCount = ((LinearLayoutManager)(recyclerView.getLayoutManager())).getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (dy > 0) //check for scroll down
                {
                    // The sum reaches the total when the last item is on screen. For example, with
                    // 10 items, the first visible at position 4 and 6 visible, 4 + 6 = 10 triggers
                    // a load.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        // Loads more only while the server's appointment count is above what is
                        // loaded. For example, with 20 of 45 loaded, offset "20" is sent. Page
                        // requests pass false, while fresh searches pass "0" and true. The current
                        // filters are reused so the page matches the list already shown.
                        if (!isCalling && StrokeTeamOneApp.getInstance().getAppointmentCount()
                                >
                                StrokeTeamOneApp.getInstance().getPatientArrayList()
                                        .size()) {
                            isCalling = true;
                            SocketConnection.fetchAllEventListNew(name, emr, attending, currentDate,
                                    startDate, endDate, String.valueOf(
                                            patientArrayList.size()),
                                    false);
                        }
                    }
                }
            }

        });

        dateSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date fields show dd-MMMM-yyyy text from the picker, and the request needs
                // yyyy-MM-dd.
                startDate = Utils.convertDate("dd-MMMM-yyyy",
                        fromDate.getText().toString(), "yyyy-MM-dd");
                endDate = Utils.convertDate("dd-MMMM-yyyy",
                        toDate.getText().toString(), "yyyy-MM-dd");
                // The range search carries no text filter, so later pages must not carry one either.
                name = emr = attending = "";

                // currentDate is sent empty so the range is not narrowed to the day shown in the
                // day selector.
                SocketConnection.fetchAllEventListNew("", "", "", "", startDate,
                        endDate, "0", true);
            }
        });

        editSearch.removeTextChangedListener(searchWatcher);
        editSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new first-page search. The active chip decides which single
                // field receives the text, and the other text fields and the date range are
                // cleared. With an unrecognised filter, only currentDate restricts the request.
                if (serachFilter.equals
                        (getResources().
                                getString(R.string.name))) {
                    name = editable.toString();
                    emr = "";
                    attending = "";
                    startDate = "";
                    endDate = "";
                } else if (serachFilter.equals
                        (getResources().
                                getString(R.string.emr_no))) {
                    emr = editable.toString();
                    name = "";
                    attending = "";
                    startDate = "";
                    endDate = "";
                } else if (serachFilter.equals
                        (getResources().
                                getString(R.string.attending))) {
                    emr = "";
                    name = "";
                    attending = editable.toString();
                    startDate = "";
                    endDate = "";
                } else {
                    emr = "";
                    name = "";
                    attending = "";
                    startDate = "";
                    endDate = "";
                }
                SocketConnection.fetchAllEventListNew(name, emr, attending, currentDate, startDate, endDate, "0",true);
            }
        });

        // The picker only fills in the field, since the listener is null; the search runs when
        // dateSearchBtn is tapped.
        fromDate.setOnClickListener(view -> {
            if (getActivity() != null)
                ((BaseActivity) getActivity()).showDatePickerDialog(view, false, false, null);
        });

        toDate.setOnClickListener(view -> {
            if (getActivity() != null)
                ((BaseActivity) getActivity()).showDatePickerDialog(view, false, false, null);
        });

        txtViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).showDatePickerDialog(view, false, false, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            // DatePicker months start at 0, so 1 is added; for example, month 0
                            // with day 7 builds "7-1-" followed by the year. That text is
                            // reformatted to dd-MMMM-yyyy for display, and currentDate is then
                            // derived back from the displayed text.
                            txtViewDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth)
                                    + "-"
                                    + String.valueOf(month + 1)
                                    + "-"
                                    + String.valueOf(year), "dd-MMMM-yyyy"));

                            currentDate = Utils.convertDate("dd-MMMM-yyyy",
                                    txtViewDate.getText().toString(), "yyyy-MM-dd");
                            SocketConnection.fetchAllEventListNew(name, emr, attending, currentDate, startDate, endDate, "0",true);
                        }
                    });
            }
        });

        // No request is sent here; the new filter takes effect on the next text edit, arrow tap,
        // day pick or range search.
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                Chip chip = chipGroup.findViewById(checkedId);

                // A null chip means nothing is checked. An empty serachFilter then hides the date
                // range inputs and shows the text search box.
                if (chip == null) {
                    serachFilter = "";
                } else {
                    serachFilter = chip.getText().toString();
                }

                dateHeaderLayout.setVisibility(serachFilter.
                        equalsIgnoreCase(getResources().
                                getString(R.string.date)) ? View.VISIBLE : View.GONE);

                dateLayout.setVisibility(serachFilter.
                        equalsIgnoreCase(getResources().
                                getString(R.string.date)) ? View.VISIBLE : View.GONE);

                searchView.setVisibility(serachFilter.
                        equalsIgnoreCase(getResources().
                                getString(R.string.date)) ? View.GONE : View.VISIBLE);

                // The date chip hides the single-day selector and clears currentDate so only the
                // range applies. Any other chip restores currentDate from the shown day and wipes
                // the range fields and values.
                if (serachFilter.
                        equalsIgnoreCase(getResources().
                                getString(R.string.date))) {
                    layoutDateSelection.setVisibility(View.GONE);
                    currentDate = "";
                } else {
                    layoutDateSelection.setVisibility(View.VISIBLE);
                    currentDate = Utils.convertDate("dd-MMMM-yyyy",
                            txtViewDate.getText().toString(), "yyyy-MM-dd");

                    fromDate.setText("");
                    toDate.setText("");

                    startDate = "";
                    endDate = "";
                }
            }
        });

        // Runs on every initControl, so the day resets to today whenever the tab becomes visible
        // again.
        txtViewDate.setText(Utils.fetchCurrentDate());
        currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");

        imgDateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateChange moves the shown day by the given number of days. currentDate is
                // rebuilt from the updated text, so the request matches the display, and the text
                // filters are kept.
                Utils.dateChange(-1, txtViewDate);
                currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                SocketConnection.fetchAllEventListNew(name, emr, attending, currentDate, startDate, endDate, "0",true);
            }
        });
        imgDateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dateChange(1, txtViewDate);
                currentDate = Utils.convertDate("dd-MMMM-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                SocketConnection.fetchAllEventListNew(name, emr, attending, currentDate, startDate, endDate, "0",true);
            }
        });
    }

    private void setAdapter() {
        patientArrayList = StrokeTeamOneApp.getInstance().getPatientArrayList();
        // If data is already loaded, the spinner is hidden without waiting for a refresh.
        if (patientArrayList.size() > 0)
            progressBar.setVisibility(View.GONE);
        // The callbacks read the patientArrayList field at tap time, so they index the list most
        // recently set by updateAppointmentList, which matches what the adapter shows.
        appointmentListAdapter = new AppointmentListAdapter(patientArrayList, new AppointmentListAdapter.EventActions() {
            @Override
            public void onConnectCartTapped(int position) {
                Patient thisPatient = patientArrayList.get(position);
                Session.setPatientId(thisPatient.getPatientId());
                // The session values are set before MeetingActivity starts. The "patientId" extra
                // carries the booking id, and receiverId carries the cart user id.
                Session.setIsCartCall(true);
                Intent intent = new Intent(getActivity(), MeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isInitiater", true);
                intent.putExtra("callType", "connectCart");
                intent.putExtra("receiverId", thisPatient.getCartUserId());
                intent.putExtra("patientId", thisPatient.getBookingId());
                startActivity(intent);
            }

            @Override
            public void onConnectInterventionTapped(int adapterPosition) {
                // Kept in a field because placing the call may have to wait for the permission
                // result.
                thisPatient = patientArrayList.get(adapterPosition);
                if (TextUtils.isEmpty(thisPatient.getPhone()))
                    Toast.makeText(getActivity(), getString(R.string.phone_number_not_given), Toast.LENGTH_SHORT).show();
                else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + thisPatient.getPhone()));
                    // Without CALL_PHONE, permission is requested instead, and the call is placed
                    // in onRequestPermissionsResult only if the user grants it.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(CALL_PERMISSION,1);
                    } else
                        startActivity(callIntent);
                }
            }

            @Override
            public void onPatientHistory(int position) {
                Session.setPatientId(patientArrayList.get(position).getPatientId());
                startActivity(new Intent(getActivity(), PatientHistoryActivity.class)
                .putExtra("patient_id", patientArrayList.get(position).getPatientId())
                .putExtra("patient_name", patientArrayList.get(position).getPatientName()));
            }
        });
        recyclerViewAppointmentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewAppointmentList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewAppointmentList.setAdapter(appointmentListAdapter);
        recyclerViewAppointmentList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

            }
        });
    }

    public void updateAppointmentList() {
        Log.d("tiatelemdstroke", "updateAppointmentList: fragment ");
        // A refresh ends any pending page request, which lets scrolling ask for the next page.
        isCalling = false;
        progressBar.setVisibility(View.GONE);
        patientArrayList = StrokeTeamOneApp.getInstance().getPatientArrayList();
        // The empty message appears only when the refreshed list has no patients.
        txtViewNoEvents.setVisibility(patientArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        appointmentListAdapter.update(patientArrayList);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the patient stored by onConnectInterventionTapped before the permission
                    // prompt.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + thisPatient.getPhone()));
                    startActivity(callIntent);
                }
            }
        }

    }
}
