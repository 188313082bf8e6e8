/*
 * Books a new appointment, or reschedules an existing one, for the patient passed in the launching
 * intent. The booking is for the session's doctor. onCreate builds the views and asks the
 * presenter for the doctor's allowed booking types, the case list and, when enabled, the visit
 * types. The presenter answers through the AppointmentsView callbacks, which fill the radio
 * buttons, the case spinner and the visit-type spinner. Picking a date fetches time slots into a
 * grid, and the reasons dialog records the selected visit reasons. Save checks the form, builds a
 * string map and sends it through saveAppointment, or through appointmentReschedule after a
 * confirmation dialog when the intent has the reschedule extra.
 */
package com.britevan.tiatelemd.Activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiatelemd.Adapters.AppointmentTimeSlotAdapter;
import com.britevan.tiatelemd.Adapters.ReasonForVisitAdapter;
import com.britevan.tiatelemd.Models.Appointment;
import com.britevan.tiatelemd.Models.Doctor;
import com.britevan.tiatelemd.Models.MemberAppointment;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.Models.VisitType;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.OnSingleClickListener;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.presenter.AppointmentListPresenter;
import com.britevan.tiatelemd.views.AppointmentsView;

import java.util.ArrayList;
import java.util.HashMap;

public class AppointmentActivity extends BaseActivity implements AppointmentsView {

    /**
     * Reason text taken from the intent when opened from appointment history; it is shown in
     * txtReasons until the reasons dialog replaces it.
     */
    String reasons = "";

    private AppointmentListPresenter appointmentPresenter;
    private TextView speciality, doctor, txtHeadTime, txtNoTimeSlots, txtReasons;
    private MaterialButton btnReasonSave, btnSave, btnAddReason;
    private EditText edtOtherReason, edtTextDate;
    private RadioGroup radioType;
    private RadioButton radioButton1, radioButton2;
    private RecyclerView recyclerView;
    private TextView txtPatientName, txtDob, txtMrn;
    private AppointmentTimeSlotAdapter timeSlotAdapter;
    private ArrayList<String> timeSlotsListArray = new ArrayList<>();
    /**
     * Reasons for visit from the server, each carrying its own selected flag. getReasons and the
     * dialog's save button read those flags.
     */
    private ArrayList<SpinnerPreset> presetArrayList = new ArrayList<>();
    private ReasonForVisitAdapter reasonForVisitAdapter;
    private TextView txtNoDataFound;
    private ProgressBar progressBar;
    private String patientId;

    /**
     * dialog is the reasons-for-visit dialog built by setReasonVisitDialog. alertDialog is the
     * booking confirmation shown by showTime.
     */
    private Dialog dialog, alertDialog;

    private Space space;
    private TextView txtCase;
    private LinearLayout layoutCase;
    private Spinner spinnerCase;
    /**
     * doctorCaseStatus holds the server's case-exist flag. Only the value "1" makes a case
     * mandatory and adds case_id to the save and reschedule requests.
     */
    private String doctorCaseStatus, bookingId;
    /**
     * Case list with a "-select-" placeholder at index 0, so spinner positions index straight into
     * this list.
     */
    private ArrayList<SpinnerPreset> caseArray = new ArrayList<>();

    private TextView txtPhysicianCharge, txtBooking_type, txtvisittype;
    /**
     * Becomes true once the reasons dialog is saved. From history, getReasons then reads the
     * checked presets instead of the intent's original reason_list.
     */
    Boolean isClick = false;


    private Spinner spinnerVisitType;
    /**
     * Visit types from the server, without a placeholder. Spinner position p maps to index p - 1
     * here, because visitypeName starts with "-Select-".
     */
    private ArrayList<VisitType> visitypeArray;
    private ArrayList<String> visitypeName = new ArrayList<>();
    private LinearLayout layoutVisitType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before initControls reads them. The presenter is
        // created only after initControls, so any presenter use inside initControls sees null. The
        // reasons dialog is built again here, and this later instance is the one the Add Reason
        // button shows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        setNavigationDrawer();
        initViews();
        initControls();
        setToolBar("Appointment");
        appointmentPresenter = new AppointmentListPresenter(this);
        setReasonVisitDialog();
        getDoctorBookingStatus();
        fetchDoctorsCaseList();

        // The visit-type section is shown and fetched only when the session flag is "1". The save
        // handler checks the same flag before reading spinnerVisitType.
        if (Session.getVisitTypeStatus().contentEquals("1")) {
            txtvisittype.setVisibility(View.VISIBLE);
            layoutVisitType.setVisibility(View.VISIBLE);
            appointmentPresenter.fetchvisitype();
        } else {
            txtvisittype.setVisibility(View.GONE);
            layoutVisitType.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        txtPatientName = findViewById(R.id.txtPatientName);
        txtDob = findViewById(R.id.txtDob);
        txtMrn = findViewById(R.id.txtMrn);
        speciality = findViewById(R.id.speciality);
        doctor = findViewById(R.id.doctor);
        edtTextDate = findViewById(R.id.edtTextDate);
        btnAddReason = findViewById(R.id.btnAddReason);
        radioButton1 = findViewById(R.id.btnRadio_tele);
        radioButton2 = findViewById(R.id.btnRadio_f2f);
        radioType = findViewById(R.id.radioType);
        recyclerView = findViewById(R.id.recyclerView);
        // Time slots are laid out three per row.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        txtHeadTime = findViewById(R.id.txtHeadTime);
        txtNoTimeSlots = findViewById(R.id.txtNoTimeSlots);
        txtReasons = findViewById(R.id.txtReasons);
        btnSave = findViewById(R.id.btnSave);
        space = findViewById(R.id.sp);
        // Booking-type buttons stay disabled until ongettingBookingstatus reports which types the
        // doctor allows.
        radioType.setEnabled(false);
        radioButton1.setEnabled(false);
        radioButton2.setEnabled(false);

        txtCase = findViewById(R.id.txtCase);
        layoutCase = findViewById(R.id.layoutCase);
        txtPhysicianCharge = findViewById(R.id.txtPhysicianCharge);
        spinnerCase = findViewById(R.id.spinnerCase);

        txtBooking_type = findViewById(R.id.txtBooking_type);

        txtvisittype = findViewById(R.id.txtvisittype);
        layoutVisitType = findViewById(R.id.layoutVisitType);
        spinnerVisitType = findViewById(R.id.spinnerVisitType);
    }

    private void initControls() {

        // In reschedule mode only the time slot can change. The date, doctor, reasons, booking
        // type and case are locked, and the date is filled in later from the intent.
        if (getIntent().hasExtra("from_appointment_list_reschedule")) {
            edtTextDate.setEnabled(false);
            speciality.setEnabled(false);
            doctor.setEnabled(false);
            btnAddReason.setEnabled(false);
            txtBooking_type.setVisibility(View.GONE);
            radioType.setVisibility(View.GONE);
            btnSave.setText(getResources().getString(R.string.confirm_reschedule));
            spinnerCase.setEnabled(false);
        }

        // History mode preselects the booking type from the intent: "1" checks the tele button and
        // "0" checks the in-person button. It also shows the earlier reason text.
        if (getIntent().hasExtra("from_appointment_history") && getIntent().hasExtra("booking_type")) {
            if (getIntent().getStringExtra("booking_type").contentEquals("1"))
                radioButton1.setChecked(true);
            else if (getIntent().getStringExtra("booking_type").contentEquals("0"))
                radioButton2.setChecked(true);
            reasons = getIntent().getStringExtra("reason");
            txtReasons.setText(reasons);
            // When this runs from onCreate, appointmentPresenter is still null, so this fetch is
            // skipped and the reasons load when the Add Reason button opens the dialog.
            if ((presetArrayList == null || presetArrayList.size() == 0) && appointmentPresenter != null) {
                progressBar.setVisibility(View.VISIBLE);
                appointmentPresenter.fetchReasonsForVisit();
            }
            setReasonVisitDialog();
        }

        // The adapter is created with an empty list; onFetchTimeSlots attaches it to the grid and
        // fills it.
        timeSlotAdapter = new AppointmentTimeSlotAdapter(this, new ArrayList<String>());

        if (getIntent().hasExtra("patient_name") && getIntent().hasExtra("mrn") && getIntent().hasExtra("dob")) {
            txtPatientName.setText(getIntent().getStringExtra("patient_name"));
            txtMrn.setText(getIntent().getStringExtra("mrn"));
            txtDob.setText(getIntent().getStringExtra("dob"));
        }
        patientId = getIntent().getStringExtra("patient_id");

        Log.d("tiatelemdstroke", "patientId" + patientId);

        // Speciality and doctor labels come from the logged-in session rather than from the
        // intent.
        speciality.setText(Session.getUserDesignation());
        doctor.setText(Session.getdoctorName());

        spinnerCase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "-select-" placeholder and is ignored. The doctor fee message
                // appears only when the chosen case differs from the id tagged on the spinner. For
                // example, when rescheduling with case "7", reselecting case "7" shows no fee,
                // while picking another case shows its fee.
                if (spinnerCase.getSelectedItemPosition() > 0) {
                    if (spinnerCase.getTag(R.id.spinnerCase) == null || !spinnerCase.getTag(R.id.spinnerCase).toString().contentEquals(caseArray.get(i).getId())) {
                        txtPhysicianCharge.setVisibility(View.VISIBLE);
                        txtPhysicianCharge.setText(caseArray.get(spinnerCase.getSelectedItemPosition()).getDoctorFeeMessage());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edtTextDate.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A new date clears the old slots and resets the adapter selection to -1, so a
                // time from the previous date can't be submitted.
                timeSlotsListArray = new ArrayList<>();
                txtNoTimeSlots.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                timeSlotAdapter.setSelectedItems(-1);
                // The picker's month is zero-based, hence the + 1. For example, day 5 and
                // monthOfYear 0 give "5-1-<year>", which is parsed as dd-MM-yyyy and shown as
                // "01-05-<year>". The slots for the new date are then requested.
                showDatePickerDialog(v, true, false, (view, years, monthOfYear, dayOfMonth) -> {
                    ((EditText) v).setText(Utils.convertDate("dd-MM-yyyy",
                            String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(years),
                            "MM-dd-yyyy"));
                    fetchTimeSlots();

                });
            }
        });

        btnAddReason.setOnClickListener(view -> {
            dialog.show();
            // Reasons are fetched lazily the first time the dialog opens. Later openings reuse
            // presetArrayList.
            if ((presetArrayList == null || presetArrayList.size() == 0) && appointmentPresenter != null) {
                progressBar.setVisibility(View.VISIBLE);
                appointmentPresenter.fetchReasonsForVisit();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in this order: date, then time slot, then case when cases exist.
                // The first failure shows a toast and stops the save.
                if (TextUtils.isEmpty(edtTextDate.getText().toString())) {
                    showToast("Please select Date");
                    return;
                }
                if (TextUtils.isEmpty(timeSlotAdapter.getSelectedItems())) {
                    showToast("Please select Time");
                    return;
                }

                // A position of 0 or less means the placeholder or nothing is selected, which is
                // not allowed when the doctor uses cases.
                if ("1".equals(doctorCaseStatus) && spinnerCase.getSelectedItemPosition() <= 0) {
                    showToast("Please select a Case");
                    return;
                }

                // Reschedule goes through a yes/no dialog that builds its own request. A new
                // booking is sent directly from the map built below.
                if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                    showRescheduleCancelDialog();
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("patient_id", patientId);
                    hashMap.put("user_id", Session.getUserId());
                    hashMap.put("doctor_id", Session.getDoctorId());
                    hashMap.put("booking_time", timeSlotAdapter.getSelectedItems());
                    hashMap.put("time_zone", Utils.getTimeZone());
                    hashMap.put("speciality_id", Session.getSpecialityId());
                    hashMap.put("session_id", Session.getSessionId());
                    // The field shows MM-dd-yyyy, but the API receives yyyy-MM-dd, for example
                    // "01-05-<year>" becomes "<year>-01-05".
                    hashMap.put("booking_date", Utils.convertDate("MM-dd-yyyy", edtTextDate.getText().toString(), "yyyy-MM-dd"));
                    // This type check runs after the map is partly built. An empty type, meaning
                    // no checked button or an unknown label, aborts the save without sending
                    // anything.
                    if (TextUtils.isEmpty(getType())) {
                        showToast("select appointment type");
                        return;
                    }
                    hashMap.put("booking_type", getType());

                    // Position 0 is "-Select-" and sends an empty visit_sub_type. Otherwise the
                    // position minus one indexes visitypeArray.
                    if (Session.getVisitTypeStatus().contentEquals("1"))
                        hashMap.put("visit_sub_type", spinnerVisitType.getSelectedItemPosition() == 0 ? "" :
                                visitypeArray.get(spinnerVisitType.getSelectedItemPosition() - 1).getId());

                    if ("1".equals(doctorCaseStatus)) {
                        hashMap.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
                    }
                    // String.valueOf on the list gives the "[id1, id2]" form. An empty list prints
                    // as "[]", and in that case the reasons key is left out of the request.
                    String reasonsArray = String.valueOf(getReasons());
                    if (!reasonsArray.contentEquals("[]"))
                        hashMap.put("reasons", reasonsArray);
                    hashMap.put("other_reasons", edtOtherReason.getText().toString());

                    // Booking from history links the new appointment to its originating request
                    // through request_id.
                    if (getIntent().hasExtra("from_appointment_history") && getIntent().hasExtra("req_id")) {
                        hashMap.put("request_id", getIntent().getStringExtra("req_id"));
                    }

                    showProgressBar(AppointmentActivity.this);
                    appointmentPresenter.saveAppointment(hashMap);
                }
            }
        });
    }

    // Ids of the selected reasons; from history, the original reasons are kept until the user edits them
    private ArrayList<String> getReasons() {
        // There are three cases. A normal booking collects the ids of checked presets. From
        // history, before the dialog is saved, it returns the intent's reason_list unchanged. From
        // history, after the dialog is saved, it collects the checked presets again.
        ArrayList<String> strings = new ArrayList<>();
        if (!getIntent().hasExtra("from_appointment_history")) {
            for (SpinnerPreset preset : presetArrayList) {
                if (preset.isSelected()) {
                    strings.add(preset.getId());
                }
            }
        } else if (getIntent().hasExtra("from_appointment_history") && !isClick) {
            strings = getIntent().getStringArrayListExtra("reason_list");
        } else if (getIntent().hasExtra("from_appointment_history") && isClick) {
            for (SpinnerPreset preset : presetArrayList) {
                if (preset.isSelected()) {
                    strings.add(preset.getId());
                }
            }
        }
        return strings;
    }

    /**
     * The confirmation dialog shows the patient's name and the booking's UTC start time converted
     * to a local date and a 12-hour time. is_req picks where OK leads: "is_req" opens appointment
     * history as a fresh screen, and any other value just finishes this activity.
     */
    private void showTime(MemberAppointment appointment, String is_req) {
        View views = LayoutInflater.from(this).inflate(R.layout.booking_confirmation_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(views);

        Button btnOk = views.findViewById(R.id.btnOk);
        TextView txtDoc = views.findViewById(R.id.txtDoc);
        TextView txtDate = views.findViewById(R.id.txtDate);
        TextView txtTime = views.findViewById(R.id.txtTime);
        TextView txtTimeLine = views.findViewById(R.id.txtExpiryTime);


        txtDoc.setText(getIntent().getStringExtra("patient_name"));
        txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", appointment.getBookingsDetails().getStartTime(),
                "MM-dd-yyyy"));
        txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", appointment.getBookingsDetails().getStartTime(),
                "hh:mm a"));

        alertDialog = builder.create();
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_req.contentEquals("is_req")) {
                    gotoFreshActivity(Appointment_history.class);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Builds the reasons dialog and assigns progressBar, txtNoDataFound, btnReasonSave and
     * edtOtherReason. These fields stay null until this runs, so code that uses them must come
     * after it.
     */
    private void setReasonVisitDialog() {
        dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reaons_for_visits, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);

        txtNoDataFound = view.findViewById(R.id.txtNoDataFound);
        progressBar = view.findViewById(R.id.progressBar);
        btnReasonSave = view.findViewById(R.id.btnReasonSave);
        edtOtherReason = view.findViewById(R.id.edtOtherReason);

        RecyclerView recyclerVwReasons = view.findViewById(R.id.recyclerVwReason);
        recyclerVwReasons.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwReasons.setHasFixedSize(true);
        // The adapter starts empty; onFetchReasonsList fills it once the presenter returns the
        // reasons.
        reasonForVisitAdapter = new ReasonForVisitAdapter(this, new ArrayList<>());
        recyclerVwReasons.setAdapter(reasonForVisitAdapter);

        // Saving joins the checked reason names with ", " and trims the trailing separator, then
        // appends the free-text reason on a new line. For example, Fever and Cough give "Fever,
        // Cough" followed by the other text. With nothing checked, the builder stays empty and
        // only the other text shows.
        btnReasonSave.setOnClickListener(view1 -> {
            if (dialog != null) dialog.dismiss();

            if (presetArrayList != null && presetArrayList.size() > 0) {
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < presetArrayList.size(); i++) {
                    if (presetArrayList.get(i).isSelected()) {
                        builder.append(presetArrayList.get(i).getName());
                        builder.append(", ");
                    }
                }
                // isClick is set only when presets exist, so from history an empty reason list
                // keeps the intent's original reasons.
                isClick = true;
                txtReasons.setText((builder.length() > 2 ? (builder.substring(0, builder.length() - 2) + "\n") : "") +
                        edtOtherReason.getText().toString());
            } else {
                txtReasons.setText("");
            }
        });
    }

    @Override
    public void onFetchReasonsList(SpinnerPreset spinnerPreset) {
        progressBar.setVisibility(View.GONE);
        // An empty or missing list hides the dialog's save button and shows the no-data text
        // instead. From history, the adapter also receives the original reason ids so it can mark
        // them as already chosen.
        if (spinnerPreset.getSpinnerPresets() != null && spinnerPreset.getSpinnerPresets().size() > 0) {
            presetArrayList = spinnerPreset.getSpinnerPresets();
            txtNoDataFound.setVisibility(View.GONE);
            if (getIntent().hasExtra("from_appointment_history"))
                reasonForVisitAdapter.updatelist(presetArrayList, getIntent().getStringArrayListExtra("reason_list"));
            else
                reasonForVisitAdapter.update(presetArrayList);
        } else {
            btnReasonSave.setVisibility(View.GONE);
            txtNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    private void fetchTimeSlots() {
        // The slot request needs the doctor, the user, the chosen date converted to yyyy-MM-dd and
        // the device time zone. The answer arrives in onFetchTimeSlots.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("doctor_id", Session.getDoctorId());
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("booking_date", Utils.convertDate("MM-dd-yyyy", edtTextDate.getText().toString(), "yyyy-MM-dd"));
        hashMap.put("time_zone", Utils.getTimeZone());
        timeSlotsListArray = new ArrayList<>();
        showProgressBar(AppointmentActivity.this);
        appointmentPresenter.fetchTimeSlots(hashMap);
    }

    private void getDoctorBookingStatus() {
        // The answer arrives in ongettingBookingstatus, which enables the type buttons and, in
        // reschedule mode, loads the original date's slots.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("doctor_id", Session.getDoctorId());
        hashMap.put("user_id", Session.getUserId());
        appointmentPresenter.getDoctorBookingStatus(hashMap);
    }

    @Override
    public void ongettingBookingstatus(Doctor doctor) {
        // Allowed type "1" shows and checks only the tele button. "2" shows and checks only the
        // in-person button and hides the spacer between them. "3" shows both and leaves the choice
        // to the user. Any other value leaves the buttons enabled with their visibility unchanged.
        radioType.setEnabled(true);
        radioButton1.setEnabled(true);
        radioButton2.setEnabled(true);
        if (doctor.getAllowedBookingType().contentEquals("1")) {
            radioButton1.setVisibility(View.VISIBLE);
            radioButton2.setVisibility(View.GONE);
            radioButton1.setChecked(true);
        } else if (doctor.getAllowedBookingType().contentEquals("2")) {
            radioButton1.setVisibility(View.GONE);
            radioButton2.setVisibility(View.VISIBLE);
            radioButton2.setChecked(true);
            space.setVisibility(View.GONE);
        } else if (doctor.getAllowedBookingType().contentEquals("3")) {
            radioButton1.setVisibility(View.VISIBLE);
            radioButton2.setVisibility(View.VISIBLE);
        }
        // In reschedule mode the intent's UTC date-time is converted to the MM-dd-yyyy field
        // format, and that day's slots are loaded right away.
        if (getIntent().hasExtra("from_appointment_list_reschedule")) {
            edtTextDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss",
                    getIntent().getStringExtra("date"), "MM-dd-yyyy"));
            fetchTimeSlots();
        }

    }

    @Override
    public void onSuccess(MemberAppointment success) {
        // The returned id is kept in bookingId. The confirmation dialog then shows the booked time
        // and decides whether OK leads to history or just closes the screen.
        bookingId = success.getId();
        Log.d("bookingid", "bookingid" + bookingId);
        hideProgressBar();
        if (getIntent().hasExtra("from_appointment_list_reschedule"))
            showToast(getResources().getString(R.string.appointment_rescheduled));
        else
            showToast(getResources().getString(R.string.appointment_booked));
        if (getIntent().hasExtra("from_appointment_history"))
            showTime(success, "is_req");
        else
            showTime(success, "is_not_req");
    }

    @Override
    public void onError(String errorMessage) {
        // General presenter errors use the base class handling; this override also stops the
        // progress indicator that the request started.
        super.onError(errorMessage);
        hideProgressBar();
    }

    @Override
    public void onSaveError(String errorMessage) {
        // Save failures stop the progress indicator and show the message here, while onError goes
        // to the base class handling.
        hideProgressBar();
        showToast(errorMessage);
    }

    /**
     * The value comes from the checked button's label text: "Tele Consult" maps to "tele" and "In
     * Person" maps to "f2f". Any other label, or no checked button, returns an empty string, which
     * the save handler rejects.
     */
    public String getType() {
        if (radioType.getCheckedRadioButtonId() != View.NO_ID) {
            RadioButton appointmentTypes = findViewById(radioType.getCheckedRadioButtonId());

            switch (appointmentTypes.getText().toString()) {
                case "Tele Consult":
                    return "tele";
                case "In Person":
                    return "f2f";
            }
        }
        return "";
    }

    @Override
    public void onFetchTimeSlots(Appointment appointment) {
        // The header is always shown. An empty slot list swaps the grid for the no-slots message.
        // The adapter is still updated either way, so an empty answer clears old slots.
        hideProgressBar();
        txtHeadTime.setVisibility(View.VISIBLE);
        if (appointment.getTimeSlots().size() > 0) {
            timeSlotsListArray = appointment.getTimeSlots();
            txtNoTimeSlots.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            txtNoTimeSlots.setVisibility(View.VISIBLE);
        }
        recyclerView.setAdapter(timeSlotAdapter);
        timeSlotAdapter.update(timeSlotsListArray);
    }

    /**
     * Only Yes sends the request. It carries the newly chosen slot and date, the booking id and
     * original reason text from the intent, and a fixed reason_id. It adds case_id only when the
     * doctor uses cases.
     */
    private void showRescheduleCancelDialog() {
        View views = LayoutInflater.from(this).inflate(R.layout.reschedule_cancel_dialog, null);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(views);
        TextView btnYes = views.findViewById(R.id.btnYes);
        TextView btnNo = views.findViewById(R.id.btnNo);
        TextView txtHeads = views.findViewById(R.id.txtHeads1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btnYes.setOnClickListener(view -> {
            dialog.dismiss();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("patient_id", patientId);
            hashMap.put("user_id", Session.getUserId());
            hashMap.put("other_reason", getIntent().getStringExtra("reason"));
            hashMap.put("time_zone", Utils.getTimeZone());
            hashMap.put("booking_time", timeSlotAdapter.getSelectedItems());
            hashMap.put("reason_id", "3");
            hashMap.put("doctor_id", Session.getDoctorId());
            hashMap.put("session_id", Session.getSessionId());
            hashMap.put("booking_id", getIntent().getStringExtra("booking_id"));
            hashMap.put("booking_date", Utils.convertDate("MM-dd-yyyy", edtTextDate.getText().toString(), "yyyy-MM-dd"));
            if ("1".equals(doctorCaseStatus)) {
                hashMap.put("case_id", caseArray.get(spinnerCase.getSelectedItemPosition()).getId());
            }
            showProgressBar(AppointmentActivity.this);
            appointmentPresenter.appointmentReschedule(hashMap);
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void fetchDoctorsCaseList() {
        // The progress indicator started here is stopped in onFetchDoctorsCaseList.
        showProgressBar(AppointmentActivity.this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("doctor_id", Session.getDoctorId());
        hashMap.put("patient_id", patientId);
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("consult_type", "1");
        appointmentPresenter.fetchDoctorsCaseList(hashMap);
    }

    @Override
    public void onFetchDoctorsCaseList(Appointment appointment) {
        hideProgressBar();
        // A case-exist value of "1" shows the case spinner. Any other value hides it and shows the
        // physician charge directly.
        doctorCaseStatus = appointment.getCaseExist();
        if (appointment.getCaseExist().equals("1")) {
            txtCase.setVisibility(View.VISIBLE);
            layoutCase.setVisibility(View.VISIBLE);

            caseArray = appointment.getCaseList();

            // The placeholder is inserted at index 0, so spinner positions equal caseArray
            // indices. The save and reschedule handlers depend on this when they read caseArray at
            // the selected position.
            SpinnerPreset spinnerPreset = new SpinnerPreset();
            spinnerPreset.setId("-1");
            spinnerPreset.setName("-select-");
            caseArray.add(0, spinnerPreset);

            ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<>(
                    this, android.R.layout.simple_list_item_1, caseArray);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

            spinnerCase.setAdapter(arrayAdapter);
        } else {
            txtPhysicianCharge.setVisibility(View.VISIBLE);
            txtPhysicianCharge.setText(appointment.getPhysicianCharge());

            txtCase.setVisibility(View.GONE);
            layoutCase.setVisibility(View.GONE);
        }
        // When rescheduling, the original case is selected and stored as the spinner's tag, so the
        // selection listener does not show a fee for the unchanged case.
        if (getIntent().hasExtra("from_appointment_list_reschedule") &&
                getIntent().getStringExtra("case_id") != null) {
            spinnerCase.setSelection(getCase(getIntent().getStringExtra("case_id")));
            spinnerCase.setTag(R.id.spinnerCase, getIntent().getStringExtra("case_id"));
        }
    }

    /**
     * Returns the index of the case whose id matches, or 0 (the placeholder) when none matches.
     */
    private int getCase(String doctorCase) {
        for (int i = 0; i < caseArray.size(); i++) {
            if (caseArray.get(i).getId().contentEquals(doctorCase))
                return i;
        }
        return 0;
    }

    @Override
    public void onFetchVisittypeSuccess(VisitType visitype) {
        // "-Select-" goes first so spinner position p maps to visitypeArray index p - 1.
        // visitypeName is never cleared, so each call appends to the names already in it.
        visitypeArray = visitype.getVisittypes();
        visitypeName.add("-Select-");
        for (int i = 0; i < visitypeArray.size(); i++) {
            visitypeName.add(visitypeArray.get(i).getName());
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, visitypeName);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVisitType.setAdapter(arrayAdapter);
    }
}
