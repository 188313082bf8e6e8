/*
 * Shows a doctor's schedule for one month at a time: a 7-column calendar grid, a list of bookings
 * and the working hours for a chosen day. The month lives in currentCalendar and in the "MMM yyyy"
 * text of txtViewDate. The arrows parse that text, move it by one month and reset the month bounds
 * through setStartEndDate. setDatas then fetches the month from the server and hands the result to
 * setScheduleDatas. That method builds one entry per day and, for the current month only, selects
 * today through setAppointmentDatas. Tapping a calendar cell also calls setAppointmentDatas, which
 * reads the last response stored in mySchedulesData.
 */
package com.britevan.tiatelemd.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.britevan.tiatelemd.Adapters.MyScheduleAppointmentAdapter;
import com.britevan.tiatelemd.Adapters.MyScheduleCalenderAdapter;
import com.britevan.tiatelemd.Adapters.MyScheduleWeekDaysAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.MySchedules;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MyScheduleActivity extends BaseActivity {

    private RecyclerView recyclerViewCalender, recyclerViewAppointments, recyclerViewDays;

    private MyScheduleCalenderAdapter myScheduleAdapter;
    private MyScheduleAppointmentAdapter appointmentAdapter;
    private MyScheduleWeekDaysAdapter weekDaysAdapter;
    private TextView txtViewDate, txtNoData, txtSchedules, txtHeadAppointments, txtSchedulesHead;
    private ImageView imgDateRight, imgDateLeft;
    /**
     * startDay is Calendar.DAY_OF_WEEK of the month's first day (1 = Sunday through 7 = Saturday),
     * and dateCount is the number of days in that month; setStartEndDate sets both and
     * setScheduleDatas reads both.
     */
    private int startDay = 0, dateCount = 0;
    private Calendar currentCalendar;
    /**
     * The most recent successful response; setAppointmentDatas reads it directly, so a day can
     * only be shown after at least one fetch has succeeded.
     */
    private MySchedules mySchedulesData;
    /**
     * One entry per day of the shown month, where index i holds day i + 1; setAppointmentDatas
     * uses the tapped position as an index into this list.
     */
    private ArrayList<MySchedules> mySchedulesArrayList = new ArrayList<>();
    private ProgressBar progressBar;

    /**
     * Set while a month request is in flight; the arrow listeners check it so a second month
     * change cannot start before the current response arrives.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);
        setToolBar(getResources().getString(R.string.my_schedule));
        this.initViews();
        this.initControls();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    /**
     * Hides the calendar, day details and empty-state text, shows the spinner, and requests the
     * month held in currentCalendar; isFirst is passed through to decide whether today gets
     * selected afterwards.
     */
    private void setDatas(boolean isFirst) {
        isLoading = true;

        // INVISIBLE rather than GONE keeps the grid's space in the layout while loading; onError
        // only hides the spinner, so after a failure the grid stays hidden.
        recyclerViewCalender.setVisibility(View.INVISIBLE);
        txtNoData.setVisibility(View.GONE);
        recyclerViewAppointments.setVisibility(View.GONE);
        txtSchedules.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("doctor_id", Session.getDoctorId());
        // Calendar.MONTH is zero-based, so January is sent as "1" and December as "12".
        hashMap.put("month", String.valueOf(currentCalendar.get(Calendar.MONTH) + 1));
        hashMap.put("year", String.valueOf(currentCalendar.get(Calendar.YEAR)));
        hashMap.put("time_zone", Utils.getTimeZone());
        DataManager.getDataManager().fetchDoctorSchedule(hashMap, new RetrofitCallback<MySchedules>() {
            @Override
            public void onSuccess(MySchedules response) {
                isLoading = false;

                progressBar.setVisibility(View.GONE);
                recyclerViewCalender.setVisibility(View.VISIBLE);
                txtHeadAppointments.setVisibility(View.VISIBLE);
                txtSchedulesHead.setVisibility(View.VISIBLE);

                // A null response leaves mySchedulesData and the calendar entries from the
                // previous month in place.
                if (response != null) {
                    mySchedulesData = response;
                    setScheduleDatas(response, isFirst);
                }
            }

            @Override
            public void onError(String errorMessage) {
                isLoading = false;

                progressBar.setVisibility(View.GONE);
                showToast(errorMessage);
            }
        });
    }

    /**
     * Builds one MySchedules per day from 1 to dateCount, marking a day as having an appointment
     * when the response has an entry for that day with at least one booking. If there are several
     * entries for a day, only the first one found counts.
     */
    private void setScheduleDatas(MySchedules response, boolean isFirst) {
        ArrayList<MySchedules> schedulesArrayList = new ArrayList<>();
        for (int i = 0; i < dateCount; i++) {
            MySchedules schedules = new MySchedules();
            boolean isSelected = false;
            // The date is the shown month's "yyyy-MM-" prefix plus a two-digit day, so i = 4 gives
            // day "05"; setAppointmentDatas later matches on this full string.
            schedules.setDate(new SimpleDateFormat("yyyy-MM-").format(currentCalendar.getTime()) + String.valueOf((i + 1 < 10 ? "0" : "") + (i + 1)));
            for (int j = 0; j < response.getAppointmentsArrayList().size(); j++) {
                // Matches only the third dash-separated field of the appointment date against the
                // padded day, so "…-05" matches i = 4; the year and month are not compared here.
                if (response.getAppointmentsArrayList().get(j).getDate() != null && response.getAppointmentsArrayList().get(j).getDate().split("-")[2].contentEquals(String.valueOf((i + 1 < 10 ? "0" : "") + (i + 1)))) {
                    if (response.getAppointmentsArrayList().get(j).getBookingsArrayList().size() > 0) {
                        schedules.setAppointment(true);
                    } else {
                        schedules.setAppointment(false);
                    }
                    schedulesArrayList.add(schedules);
                    isSelected = true;
                    break;
                }
            }

            // Days with no matching appointment entry are still added, so the list always holds
            // exactly dateCount items in day order.
            if (!isSelected) {
                schedules.setAppointment(false);
                schedulesArrayList.add(schedules);
            }
        }

        mySchedulesArrayList = schedulesArrayList;
        if (schedulesArrayList.size() > 0) {
            // The first argument is today's cell in the 7-column grid. It is today's day of the
            // month minus 1, plus the blank cells before the first day (startDay - 1). Example:
            // the month starts on a Wednesday (startDay 4) and today is the 10th, so 10 + 4 - 2 =
            // 12.
            myScheduleAdapter.update(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + startDay - 2, schedulesArrayList, startDay, dateCount);

            // Selection
            if (isFirst) {
                // Today's day minus 1 is its index in mySchedulesArrayList; this only runs for the
                // current month, as decided in dateChange.
                setAppointmentDatas(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
            }
        }
    }

    private void initViews() {
        txtViewDate = findViewById(R.id.txtViewDate);
        imgDateRight = findViewById(R.id.imgDateRight);
        imgDateLeft = findViewById(R.id.imgDateLeft);
        progressBar = findViewById(R.id.progressBar);
        txtNoData = findViewById(R.id.txtNoData);
        txtSchedules = findViewById(R.id.txtSchedules);
        txtSchedulesHead = findViewById(R.id.txtSchedulesHead);
        txtHeadAppointments = findViewById(R.id.txtHeadAppointments);

        txtSchedulesHead.setVisibility(View.GONE);
        txtHeadAppointments.setVisibility(View.GONE);

        recyclerViewCalender = findViewById(R.id.recyclerViewCalender);
        recyclerViewCalender.setHasFixedSize(true);
        // Seven columns, one per weekday, matching the Sunday-based startDay offset passed to the
        // calendar adapter.
        recyclerViewCalender.setLayoutManager(new GridLayoutManager(this, 7));

        recyclerViewAppointments = findViewById(R.id.recyclerViewAppointments);
        recyclerViewAppointments.setHasFixedSize(true);
        recyclerViewAppointments.setLayoutManager(new LinearLayoutManager(this));

        recyclerViewDays = (RecyclerView) findViewById(R.id.recyclerViewDays);
        recyclerViewDays.setHasFixedSize(true);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        // NOWRAP keeps all weekday headers on a single row above the grid.
        layoutManager.setFlexWrap(FlexWrap.NOWRAP);
        recyclerViewDays.setLayoutManager(layoutManager);

        this.myScheduleAdapter = new MyScheduleCalenderAdapter(this, new MyScheduleCalenderAdapter.ScheduleEventListener() {
            @Override
            public void onDateTapped(int position) {
                // The grid is refreshed before the day's details are loaded; the position passed
                // on is used as a day index into mySchedulesArrayList.
                myScheduleAdapter.notifyDataSetChanged();
                setAppointmentDatas(position);
            }
        });
        recyclerViewCalender.setAdapter(myScheduleAdapter);

        this.appointmentAdapter = new MyScheduleAppointmentAdapter(this, new ArrayList<>());
        recyclerViewAppointments.setAdapter(appointmentAdapter);

        this.weekDaysAdapter = new MyScheduleWeekDaysAdapter(this, getResources().getStringArray(R.array.days_week));
        recyclerViewDays.setAdapter(weekDaysAdapter);

        // setStartEndDate changes this calendar in place, moving it to the 1st of the month before
        // the first fetch.
        currentCalendar = Calendar.getInstance();
        setStartEndDate(currentCalendar);
        setDatas(true);
    }

    /**
     * Shows bookings and working hours for the day at position. The first loop looks for
     * appointment entries with exactly the same date string; when more than one matches, the last
     * one decides what is visible. The second loop joins every schedule slot for that date as
     * "start - end" lines, with times converted from "HH:mm:ss" to "hh:mm a".
     */
    private void setAppointmentDatas(int position) {
        boolean isAppointments = false;
        for (int i = 0; i < mySchedulesData.getAppointmentsArrayList().size(); i++) {
            if (mySchedulesData.getAppointmentsArrayList().get(i).getDate() != null && mySchedulesData.getAppointmentsArrayList().get(i).getDate().contentEquals(mySchedulesArrayList.get(position).getDate())) {
                isAppointments = true;
                if (mySchedulesData.getAppointmentsArrayList().get(i).getBookingsArrayList().size() > 0) {
                    recyclerViewAppointments.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    appointmentAdapter.update(mySchedulesData.getAppointmentsArrayList().get(i).getBookingsArrayList());
                } else {
                    recyclerViewAppointments.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
            }
        }

        // Covers a day with no appointment entry at all, which shows the same empty state as a day
        // whose entry has no bookings.
        if (!isAppointments) {
            recyclerViewAppointments.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mySchedulesData.getMySchedulesArrayList().size(); i++) {
            if (!TextUtils.isEmpty(mySchedulesArrayList.get(position).getDate()) && mySchedulesData.getMySchedulesArrayList().get(i).getDate().contentEquals(mySchedulesArrayList.get(position).getDate())) {
                // A newline is added only between slots, so a day with two slots shows two lines
                // with no trailing break.
                if (!TextUtils.isEmpty(stringBuilder))
                    stringBuilder.append("\n");
                stringBuilder.append((!TextUtils.isEmpty(mySchedulesData.getMySchedulesArrayList().get(i).getStartTime()) ? Utils.convertDateFromTimezone("HH:mm:ss", mySchedulesData.getMySchedulesArrayList().get(i).getStartTime(), "hh:mm a") : ""))
                        .append(" - ")
                        .append((!TextUtils.isEmpty(mySchedulesData.getMySchedulesArrayList().get(i).getEndTime()) ? Utils.convertDateFromTimezone("HH:mm:ss", mySchedulesData.getMySchedulesArrayList().get(i).getEndTime(), "hh:mm a") : ""));
            }
        }
        txtSchedules.setVisibility(View.VISIBLE);
        // An empty builder means no slot matched, so the "no schedules" text is shown in grey
        // instead of the black time list.
        txtSchedules.setText(TextUtils.isEmpty(stringBuilder) ? getResources().getString(R.string.no_schedules) : stringBuilder);
        txtSchedules.setTextColor(TextUtils.isEmpty(stringBuilder) ? ContextCompat.getColor(this, R.color.text_grey) : ContextCompat.getColor(this, R.color.black));
    }

    private void setStartEndDate(Calendar calendar) {
        // The calendar is moved to day 1 before the weekday is read, so startDay is the first
        // day's weekday whatever date the calendar held before.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        startDay = calendar.get(Calendar.DAY_OF_WEEK);
        dateCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void initControls() {
        // The label starts at the current month, and dateChange later parses this text back into a
        // date.
        txtViewDate.setText(Utils.fetchCurrentDateTime("MMM yyyy"));
        imgDateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    dateChange(-1, txtViewDate);
                }
            }
        });

        imgDateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    dateChange(1, txtViewDate);
                }
            }
        });
    }

    /**
     * The displayed "MMM yyyy" text is the source of the month. Parsing it gives the 1st of that
     * month, which is then shifted by diff months and written back to the label, so -1 on "Jan
     * 2025" gives "Dec 2024". A parse failure leaves both the label and currentCalendar unchanged.
     */
    public void dateChange(int diff, TextView txtDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");
        Date date = null;
        try {
            date = simpleDateFormat.parse(txtDate.getText().toString());
            currentCalendar.setTime(date);
            currentCalendar.add(Calendar.MONTH, diff);
            txtDate.setText(simpleDateFormat.format(currentCalendar.getTime()));
            setStartEndDate(currentCalendar);
            // Compares month and year, so only the current month selects today's day.
            setDatas((currentCalendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) && currentCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
