/*
 * Shows the appointment history for the session's user and doctor over a date range and a chosen
 * day, and lets the user open or cancel an entry. onCreate runs init, which binds views, wires the
 * three date pickers and two day-step arrows, fills default dates, sends the first history
 * request, then attaches an empty adapter. Every date change rewrites a label in MM-dd-yyyy,
 * converts it into the matching yyyy-MM-dd field and calls setData, whose success replaces
 * appointmentHistoryArrayList and pushes it to the adapter. The adapter's accept and cancel
 * callbacks index that same list by position, and a confirmed cancel reloads through setData.
 */
package com.britevan.tiatelemd.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Adapters.AppointmentHistoryAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.AppointmentHistory;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Appointment_history extends BaseActivity {

    /**
     * Latest rows from a successful setData, replaced rather than appended on every success; the
     * adapter's positions index into it, and it stays null until the first success arrives.
     */
    ArrayList<AppointmentHistory> appointmentHistoryArrayList;
    AppointmentHistoryAdapter appointmentHistoryAdapter;
    private TextView txtViewDateRangeFrom, txtViewDateRangeTo, txtViewDate;
    private ImageView imgDateLeft, imgDateRight;
    private RecyclerView recyclerView;

    /**
     * Request-format (yyyy-MM-dd) copies of the three date labels; each stays empty until
     * initviews or refreshDates fills it, and every listener recomputes its field from the label
     * text rather than from the picker values.
     */
    private String currentDate = "", currentToDate = "", currentFromDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_history);
        setNavigationDrawer();
        setToolBar(getResources().getString(R.string.appointment_history));

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();

    }

    private void setAdapter() {
        // The adapter starts with an empty list; rows reach it only through update in setData's
        // success callback.
        appointmentHistoryAdapter = new AppointmentHistoryAdapter(this, new ArrayList<>(), new AppointmentHistoryAdapter.EventActions() {
            @Override
            public void onAcceptTapped(int position) {
                // Copies the tapped row's fields into extras for AppointmentActivity;
                // from_appointment_history flags where it was opened from, and booking_id and
                // req_id both carry the same request id.
                startActivity(new Intent(Appointment_history.this, AppointmentActivity.class)
                        .putExtra("from_appointment_history", true)
                        .putExtra("patient_name", appointmentHistoryArrayList.get(position).getPatientName())
                        .putExtra("mrn", appointmentHistoryArrayList.get(position).getMrn())
                        .putExtra("dob", appointmentHistoryArrayList.get(position).getDob())
                        .putExtra("patient_id", appointmentHistoryArrayList.get(position).getPid())
                        .putExtra("reason", appointmentHistoryArrayList.get(position).getReason_for_visit())
                        .putExtra("booking_id", appointmentHistoryArrayList.get(position).getRequestId())
                        .putExtra("date", appointmentHistoryArrayList.get(position).getStartDatetime())
                        .putStringArrayListExtra("reason_list", appointmentHistoryArrayList.get(position).getReasons())
                        .putExtra("booking_type", appointmentHistoryArrayList.get(position).getAllowedBookingType())
                        .putExtra("req_id", appointmentHistoryArrayList.get(position).getRequestId()));
            }


            @Override
            public void onCancelTapped(final int position) {
                final Dialog dialog = new Dialog(Appointment_history.this);
                View view = LayoutInflater.from(Appointment_history.this).inflate(R.layout.cancel_dialog, null);
                dialog.setContentView(view);
                // A transparent window background means only the cancel_dialog layout's own
                // drawing shows around the buttons.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final TextView btnYes = view.findViewById(R.id.btnYes);
                final TextView btnNo = view.findViewById(R.id.btnNo);
                dialog.show();

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the network call and its toast; position is the one
                        // captured when the dialog was opened.
                        dialog.dismiss();
                        cancel(appointmentHistoryArrayList.get(position).getRequestId());
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });
        recyclerView.setAdapter(appointmentHistoryAdapter);
    }

    private void init() {
        txtViewDateRangeFrom = findViewById(R.id.txtViewDateRangeFrom);
        txtViewDateRangeTo = findViewById(R.id.txtViewDateRangeTo);
        imgDateLeft = findViewById(R.id.imgDateLeft);
        imgDateRight = findViewById(R.id.imgDateRight);
        recyclerView = findViewById(R.id.recyclerView);
        txtViewDate = findViewById(R.id.txtViewDate);


        // The RecyclerView's own size doesn't depend on the adapter contents, so it can skip
        // relaying out itself when the rows change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Order matters: initviews sets the range labels and listeners, refreshDates also fills
        // txtViewDate and currentDate, and only then does setData have all three request dates.
        initviews();
        refreshDates();
        setData();

        setAdapter();
    }

    private void initviews() {

        // Range start defaults to Utils.getCurrentMonthFirstDate; the label keeps MM-dd-yyyy and
        // the field gets the yyyy-MM-dd form.
        txtViewDateRangeFrom.setText(Utils.getCurrentMonthFirstDate());
        currentFromDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeFrom.getText().toString(), "yyyy-MM-dd");


        txtViewDateRangeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so monthOfYear + 1 is needed: the
                        // fifth day of the third month arrives as (5, 2) and is built as 5-3-year
                        // before reformatting to MM-dd-yyyy.
                        txtViewDateRangeFrom.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
                        currentFromDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeFrom.getText().toString(), "yyyy-MM-dd");
                        // Each pick reloads at once with the new start and the unchanged end and
                        // current day.
                        setData();
                    }
                });
            }
        });

        // Range end default comes from Utils.getEndMonthFirstDate, with the same label-then-field
        // conversion as the start.
        txtViewDateRangeTo.setText(Utils.getEndMonthFirstDate());
        currentToDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeTo.getText().toString(), "yyyy-MM-dd");

        txtViewDateRangeTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        txtViewDateRangeTo.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
                        currentToDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeTo.getText().toString(), "yyyy-MM-dd");
                        setData();
                    }
                });
            }
        });


        txtViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Picking a day changes only currentDate; both range fields keep their
                        // values.
                        txtViewDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
                        currentDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                        setData();
                    }
                });
            }
        });

        imgDateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks Utils.dateChangeFields to move txtViewDate by -1, then re-derives
                // currentDate from whatever the label now reads, so the request follows the
                // displayed day.
                Utils.dateChangeFields(-1, txtViewDate);
                currentDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                setData();
            }
        });

        imgDateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the left arrow, with +1.
                Utils.dateChangeFields(1, txtViewDate);
                currentDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
                setData();
            }
        });
    }

    /**
     * Resets both range labels and fields to their defaults and sets the single-day label from
     * Utils.fetchCurrentDateFormat, filling currentDate, which initviews leaves empty.
     */
    private void refreshDates() {
        txtViewDateRangeTo.setText(Utils.getEndMonthFirstDate());
        currentToDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeTo.getText().toString(), "yyyy-MM-dd");

        txtViewDateRangeFrom.setText(Utils.getCurrentMonthFirstDate());
        currentFromDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDateRangeFrom.getText().toString(), "yyyy-MM-dd");

        txtViewDate.setText(Utils.fetchCurrentDateFormat());
        currentDate = Utils.convertDateUniversal("MM-dd-yyyy", txtViewDate.getText().toString(), "yyyy-MM-dd");
    }

    /**
     * Requests history for currentFromDate and currentDate. Each success replaces the list with a
     * new one instead of appending, so repeated calls never duplicate rows. On error the message
     * is shown and the previous rows stay.
     */
    private void setData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("doctor_id", Session.getDoctorId());
        hashMap.put("limit", "");
        // start carries the range start, date_to the range end and current_date the single chosen
        // day, all in yyyy-MM-dd.
        hashMap.put("start", currentFromDate);
        hashMap.put("current_date", currentDate);
        hashMap.put("date_to", currentToDate);
        hashMap.put("time_zone", Utils.getTimeZone());

        // Writes the whole request map, session ids included, to the log at error level under the
        // tag TAG.
        Log.e("TAG", "setData: " + hashMap.toString());

        DataManager.getDataManager().getAppointmentHistory(hashMap, new RetrofitCallback<AppointmentHistory>() {
            @Override
            public void onSuccess(AppointmentHistory response) {
                appointmentHistoryArrayList = new ArrayList<>();
                appointmentHistoryArrayList.addAll(response.getAppointment_history());
                appointmentHistoryAdapter.update(appointmentHistoryArrayList);
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });

    }

    /**
     * Cancels one request by id, then reloads the history so the list reflects the result. A
     * failure shows the error message and does not reload.
     */
    private void cancel(String requestId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("doctor_id", Session.getDoctorId());
        // request_id is the row's getRequestId value, the same one AppointmentActivity receives as
        // booking_id and req_id.
        hashMap.put("request_id", requestId);

        DataManager.getDataManager().cancelappointmentRequest(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                showToast("Cancelled Successfully");
                setData();
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });

    }

}
