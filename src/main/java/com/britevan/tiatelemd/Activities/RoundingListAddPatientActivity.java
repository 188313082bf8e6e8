/*
 * Collects a patient's name, identifiers, dates, gender, visit type, location and group, then
 * posts them as one form map to add that patient to a rounding list. Creation binds the views and
 * starts three lookups: visit types through the presenter, and location and group through
 * DataManager. It also wires the listeners, and the lookup callbacks later fill the spinners and
 * decide whether FIN and MRN are assigned automatically. Typing in either name field runs a
 * patient search whose results become that field's suggestions, and picking one copies the
 * patient's details into the form. On save, field text is copied into the s-prefixed strings,
 * spinner positions are mapped to ids, and a success dialog closes the screen.
 */
package com.britevan.tiatelemd.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.tiatelemd.Adapters.CustomSpinnerAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Interfaces.RetrofitCallbackSession;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.DoctorlocationAndGroup;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.Models.TeleAppointment;
import com.britevan.tiatelemd.Models.VisitType;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.presenter.AppointmentListPresenter;
import com.britevan.tiatelemd.views.AppointmentsView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RoundingListAddPatientActivity  extends BaseActivity implements AppointmentsView {
    AutoCompleteTextView edtfirstName,edtlastName;
    EditText edtmiddleName,edtaccNo,edtmrn;
    EditText edtpatientLocation,edtattendingPhysician,edtadmittingPhysician,edtpcPhysician;
    TextView dob,admittingDate,consultingDate;
    Button close,save;
    Spinner spinnerGender,spinnerPatientType,spinnerRoundingLocation;
    ArrayAdapter genderadapter,patienttypeadapter;
    /**
     * The position in this array is what gets sent as the gender code: 0 for "-Select-", 1 Male, 2
     * Female, 3 Other.
     */
    String[] gendertype =  {"-Select-","Male","Female","Other"};
    String[] patienttype =  {"-Select-","IP","OP"};
    RadioGroup patientType;
    RadioButton radiobuttonOP,radiobuttonIP,selectedPatientType;
    /**
     * visitypeArray holds only real visit types, while visitypeName starts with "-Select-", so
     * spinner position p maps to visitypeArray index p-1.
     */
    private ArrayList<VisitType> visitypeArray;
    private ArrayList<String> visitypeName = new ArrayList<>();
    private AppointmentListPresenter appointmentPresenter;
    /**
     * Most of these are copied from the views by fetchdatas just before saveData, but sdob and
     * sconsultingDate are set by prefill, suggestion clicks and date pickers and always hold
     * yyyy-MM-dd text.
     */
    String sconsultingDate,sfirstName,smiddleName,slastName,saccNo,smrn,sdob,spatientLocation,sattendingPhysician;
    String sadmittingDate,sadmittingPhysician,spcPhysician,ipORop;
    CustomSpinnerAdapter spinnerAdapter,spinnerAdaptername,spinnerAdaptergroup;
    /**
     * Both lists get a "-Select-" entry with id "-1" inserted at index 0 before use, so a spinner
     * position indexes them directly without an offset.
     */
    private ArrayList<SpinnerPreset> locationarray ;
    private ArrayList<SpinnerPreset> grouparray ;
    Spinner spinnerGroup;
    /**
     * Holds the latest result of either name search; each search also keeps its non-empty result
     * in firstNameArray or lastNameArray, so a click is matched against the list that built that
     * field's own suggestions.
     */
    ArrayList<Patient> appointmentsArray;
    private ArrayList<Patient> firstNameArray, lastNameArray;
    /**
     * Set from the server response in setPracticeLocation; when true the matching input is
     * disabled and the save button skips its "Please fill" toast.
     */
    boolean isAutoFinEnabled=false;
    boolean isAutoMrnEnabled=false;
    TextView txtFin;
    TextView txtMrn;
    DoctorlocationAndGroup doctorlocationAndGroup;
    /**
     * Visit-type spinner position taken from the incoming visit_status: 0 (the default) keeps
     * "-Select-", 1 is the first visit type, 2 the second. It is read when onFetchVisittypeSuccess
     * runs, so its value at that moment decides the selection.
     */
    int patientTypePosition;

    /**
     * initViews must come first because every later step uses the views; setgender runs before
     * initControls so the gender spinner already has its four entries when prefill selects one.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roundinglist_add_patients);
        setToolBar(getResources().getString(R.string.addroundinglist));
        initViews();
        setgender();
        // The presenter is given this activity as its view, and its visit-type result comes back
        // through onFetchVisittypeSuccess.
        appointmentPresenter = new AppointmentListPresenter(this);
        appointmentPresenter.fetchvisitypeRoundinglist();
        setPracticeLocation();
        setGroup();
        initControls();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The navigation drawer is set up on every start, not only at creation.
        setNavigationDrawer();
    }

    private void initControls(){
        // Prefill happens only when all nine extras are present; if any one is missing, every
        // field stays empty and patientTypePosition stays 0.
        if (getIntent().hasExtra("patient_name") &&
                getIntent().hasExtra("mrn") &&
                getIntent().hasExtra("visit_status") &&
                getIntent().hasExtra("fin") &&
                getIntent().hasExtra("genderpatient") &&
                getIntent().hasExtra("dobpatient") &&
                getIntent().hasExtra("firstname") &&
                getIntent().hasExtra("middlename") &&
                getIntent().hasExtra("lastname")) {
            String fullname = getIntent().getStringExtra("patient_name");
            // The full name is only logged; the three name fields are filled from the separate
            // name parts.
            Log.d("patient_name","patient_name"+ fullname);
            edtfirstName.setText(getIntent().getStringExtra("firstname"));
            edtmiddleName.setText(getIntent().getStringExtra("middlename"));
            edtlastName.setText(getIntent().getStringExtra("lastname"));
            edtmrn.setText(getIntent().getStringExtra("mrn"));
            smrn=getIntent().getStringExtra("mrn");
            edtaccNo.setText(getIntent().getStringExtra("fin"));
            saccNo=getIntent().getStringExtra("fin");
            // dobpatient is read as yyyy-MM-dd and shown as MM-dd-yyyy, while sdob keeps the
            // original text so the request gets the yyyy-MM-dd form.
            dob.setText(Utils.convertDateFromTimezone("yyyy-MM-dd", getIntent().getStringExtra("dobpatient"), "MM-dd-yyyy"));
            sdob=getIntent().getStringExtra("dobpatient");
            String gender = getIntent().getStringExtra("genderpatient");
            // Gender text maps to spinner positions: "Male" 1, "Female" 2, "Others" 3, and any
            // other non-null string 0; a null gender leaves the current selection alone.
            if(gender!=null) {
                if (gender.equals("Male")) {
                    spinnerGender.setSelection(1);
                } else if (gender.equals("Female")) {
                    spinnerGender.setSelection(2);
                }
                else if(gender.equals("Others")){
                    spinnerGender.setSelection(3);
                }else{
                    spinnerGender.setSelection(0);
                }
            }
            // Any visit_status other than "OP", including a missing one, selects position 1 once
            // onFetchVisittypeSuccess has given the spinner its list.
            if("OP".equals(getIntent().getStringExtra("visit_status"))) {
                patientTypePosition = 2;
            }
            else{
                patientTypePosition = 1;
            }
        }
        // Every edit that leaves the field non-empty sends a new server search, and clearing the
        // field sends none. setText from code, as the suggestion click handlers do, fires this
        // watcher too.
        edtfirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (!edtfirstName.getText().toString().isEmpty()) {
                    listpatients();
                }
            }
        });
        // Same as the first-name watcher, but the search uses the last-name text and its
        // suggestions go to the last-name field.
        edtlastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (!edtlastName.getText().toString().isEmpty()) {
                    listpatientlastname();
                }
            }
        });
        // The clicked suggestion is looked up by its label in the results that built this field's
        // own suggestions.
        edtfirstName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long row_id) {
                Patient patient = findPatient(firstNameArray, adapterView.getItemAtPosition(position));
                if (patient == null) {
                    return;
                }
                // Copies the chosen patient into the form. Setting the name fields fires their
                // watchers, so fresh searches run. MRN and FIN are not stored in smrn and saccNo
                // here, because fetchdatas reads the edit text at save time.
                edtfirstName.setText(patient.getFirstName());
                edtmiddleName.setText(patient.getMiddleName());
                edtlastName.setText(patient.getLastName());
                edtmrn.setText(patient.getMrn());
                edtaccNo.setText(patient.getFin());
                dob.setText(Utils.convertDateFromTimezone("yyyy-MM-dd", patient.getDob(), "MM-dd-yyyy"));
                sdob= patient.getDob();
                String gender = patient.getGender();
                if(gender!=null) {
                    if (gender.equals("Male")) {
                        spinnerGender.setSelection(1);
                    } else if (gender.equals("Female")) {
                        spinnerGender.setSelection(2);
                    }
                    else if(gender.equals("Others")){
                        spinnerGender.setSelection(3);
                    }else{
                        spinnerGender.setSelection(0);
                    }
                }
            }
        });
        edtlastName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long row_id) {
                // Identical to the first-name handler, except the label is matched against
                // lastNameArray.
                Patient patient = findPatient(lastNameArray, adapterView.getItemAtPosition(position));
                if (patient == null) {
                    return;
                }
                edtfirstName.setText(patient.getFirstName());
                edtmiddleName.setText(patient.getMiddleName());
                edtlastName.setText(patient.getLastName());
                edtmrn.setText(patient.getMrn());
                edtaccNo.setText(patient.getFin());

                dob.setText(Utils.convertDateFromTimezone("yyyy-MM-dd", patient.getDob(), "MM-dd-yyyy"));
                sdob= patient.getDob();
                String gender = patient.getGender();
                if(gender!=null) {
                    if (gender.equals("Male")) {
                        spinnerGender.setSelection(1);
                    } else if (gender.equals("Female")) {
                        spinnerGender.setSelection(2);
                    }
                    else if(gender.equals("Others")){
                        spinnerGender.setSelection(3);
                    }else{
                        spinnerGender.setSelection(0);
                    }
                }
            }
        });

        // Consulting date defaults to today when the session date lies in the past
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        // Both dates are parsed with the same MM-dd-yyyy pattern so they compare by calendar day.
        // The current date from fetchCurrentDate is in dd-MMMM-yyyy form, so it is converted
        // first.
        Date sessionDate = null;
        try {
            sessionDate = dateFormat.parse(Session.getCurrentDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date today = null;
        try {
            today = dateFormat.parse(Utils.convertDateFromTimezone("dd-MMMM-yyyy", Utils.fetchCurrentDate(), "MM-dd-yyyy"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When the session date is before today, the label shows fetchCurrentDate's text
        // unchanged; otherwise it shows the session date in MM-dd-yyyy. Either way sconsultingDate
        // is stored as yyyy-MM-dd for the request.
        if (sessionDate.compareTo(today) < 0) {
            consultingDate.setText(Utils.fetchCurrentDate());
            sconsultingDate = Utils.convertDateFromTimezone("dd-MMMM-yyyy", Utils.fetchCurrentDate(), "yyyy-MM-dd");
        } else {
            consultingDate.setText(Utils.convertDateFromTimezone("MM-dd-yyyy", Session.getCurrentDate(), "MM-dd-yyyy"));
            sconsultingDate = Utils.convertDateFromTimezone("MM-dd-yyyy", Session.getCurrentDate(), "yyyy-MM-dd");
        }
        consultingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(view, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                         // DatePicker months start at zero, hence the +1. For example, day 5 with
                         // monthOfYear 2 builds "5-3-<year>", which is read as dd-MM-yyyy, shown
                         // as "03-05-<year>" and stored as "<year>-03-05".
                         consultingDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
                        sconsultingDate=Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year),"yyyy-MM-dd");
                    }
                });
            }
        });
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(view, false, true, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same conversion as the consulting-date picker, with the label in
                        // MM-dd-yyyy and sdob in yyyy-MM-dd.
                        dob.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
                        sdob=Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "yyyy-MM-dd");
                    }
                });
            }
        });
        admittingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(view, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only the label is set here; fetchdatas converts this label into
                        // sadmittingDate at save time.
                        admittingDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
                    }
                });
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen without sending anything.
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fetchdatas must run first so the request carries the current field text. The MRN
                // and FIN checks apply only when the server does not assign those numbers.
                fetchdatas();
                if(!isAutoMrnEnabled){
                   if(edtmrn.length()==0 && edtmrn.getText().toString().equals("")){
                       showToast("Please fill MRN");
                   }
                }
                if(!isAutoFinEnabled){
                    if(edtaccNo.length()==0 && edtaccNo.getText().toString().equals("")){
                        showToast("Please fill FIN");
                    }
                }
                saveData();
            }
        });
    }

    /**
     * Each cast must match the view type in roundinglist_add_patients; the name fields are
     * AutoCompleteTextView so they can show search suggestions.
     */
    private void initViews() {
        edtfirstName = (AutoCompleteTextView) findViewById(R.id.txtFirstName);
        edtmiddleName = (EditText) findViewById(R.id.txtMiddleName);
        edtlastName = (AutoCompleteTextView) findViewById(R.id.txtLastName);
        edtaccNo = (EditText) findViewById(R.id.txtACCNo);
        edtmrn = (EditText) findViewById(R.id.txtMRN);
        dob = (TextView) findViewById(R.id.txtDob);
        edtpatientLocation = (EditText) findViewById(R.id.txtPatientLocation);
        edtattendingPhysician = (EditText) findViewById(R.id.txtAttendingPhysician);
        edtadmittingPhysician = (EditText) findViewById(R.id.txtAdmittingPhysician);
        edtpcPhysician  = (EditText) findViewById(R.id.txtPCPhysician);
        admittingDate = (TextView) findViewById(R.id.txtAdmittingDate);
        spinnerGender = (Spinner) findViewById(R.id.spinnerGender);
        spinnerPatientType = (Spinner) findViewById(R.id.spinnerPatientType);
        spinnerRoundingLocation = (Spinner) findViewById(R.id.spinnerRoundingLocation);
        consultingDate = (TextView) findViewById(R.id.consutingDate);
        close = (Button) findViewById(R.id.btnClose);
        save = (Button) findViewById(R.id.btnSave);
        spinnerGroup=(Spinner)findViewById(R.id.spinnerGroup);
        txtFin = (TextView) findViewById(R.id.txtfin);
        txtMrn=(TextView) findViewById(R.id.txtmrn);
    }

    private void setgender() {
        // The adapter is built over gendertype, so the selected position matches the codes listed
        // there.
        genderadapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,gendertype);
        genderadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGender.setAdapter(genderadapter);
    }

    @Override
    public void onFetchVisittypeSuccess(VisitType visitType) {
        visitypeArray = visitType.getVisittypes();
        visitypeName.add("-Select-");
        for (int i = 0;i< visitypeArray.size(); i++){
            visitypeName.add(visitypeArray.get(i).getName());
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,visitypeName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPatientType.setAdapter(adapter);
        spinnerPatientType.setSelection(patientTypePosition);
    }

    /**
     * Copies the current view text into the s-prefixed fields read by saveData; sdob and
     * sconsultingDate are left alone because their labels are in display format.
     */
    private void fetchdatas() {
        sfirstName = edtfirstName.getText().toString();
        smiddleName= edtmiddleName.getText().toString();
        slastName= edtlastName.getText().toString();
        saccNo = edtaccNo.getText().toString();
        smrn = edtmrn.getText().toString();
        spatientLocation = edtpatientLocation.getText().toString();
        sattendingPhysician=edtattendingPhysician.getText().toString();
        sadmittingPhysician=edtadmittingPhysician.getText().toString();
        spcPhysician =edtpcPhysician.getText().toString();
        // The label is in MM-dd-yyyy and is converted to yyyy-MM-dd. An empty label gives "", so
        // admit_date is still sent, just empty.
        if(admittingDate.getText().toString()!=null && !admittingDate.getText().toString().equals("")) {
            sadmittingDate = Utils.convertDateFromTimezone("MM-dd-yyyy", admittingDate.getText().toString(), "yyyy-MM-dd");
        }else
        {
            sadmittingDate="";
        }
    }

    private void setPracticeLocation() {
        // The progress bar is hidden on both success and error.
        showProgressBar(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().fetchDoctorLocationAndGroup(hashMap, new RetrofitCallback<DoctorlocationAndGroup>() {
            @Override
            public void onSuccess(DoctorlocationAndGroup response) {
                hideProgressBar();
                SpinnerPreset spinnerPreset = new SpinnerPreset();
                spinnerPreset.setId("-1");
                spinnerPreset.setName("-Select-");
                // The placeholder is added to the response's own list before it is kept, which
                // keeps spinner positions and list indexes equal.
                response.getPracticelocation().add(0,spinnerPreset);
                locationarray = response.getPracticelocation();
                spinnerAdapter = new CustomSpinnerAdapter(RoundingListAddPatientActivity.this, locationarray);
                spinnerRoundingLocation.setAdapter(spinnerAdapter);
                // Only the exact string "true" enables auto-numbering, which disables the input
                // and shows the label view; any other value leaves the input editable.
                if(response.getAutofinenabled().equals("true")){
                    isAutoFinEnabled=true;
                    edtaccNo.setEnabled(false);
                    txtFin.setVisibility(View.VISIBLE);
                }
                else{
                    isAutoFinEnabled=false;
                }
                if(response.getAutomrnenabled().equals("true")){
                    isAutoMrnEnabled=true;
                    edtmrn.setEnabled(false);
                    txtMrn.setVisibility(View.VISIBLE);
                }
                else{
                    isAutoMrnEnabled=false;
                }
            }
            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
            }
        });
    }
    /**
     * Sends the same request as setPracticeLocation but uses only the group list. It shows no
     * progress bar and ignores errors, in which case the group spinner gets no adapter.
     */
    private void setGroup(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().fetchDoctorLocationAndGroup(hashMap, new RetrofitCallback<DoctorlocationAndGroup>() {
            @Override
            public void onSuccess(DoctorlocationAndGroup response) {
                SpinnerPreset spinnerPreset = new SpinnerPreset();
                spinnerPreset.setId("-1");
                spinnerPreset.setName("-Select-");
                response.getGroupList().add(0,spinnerPreset);
                grouparray = response.getGroupList();
                spinnerAdaptergroup = new CustomSpinnerAdapter(RoundingListAddPatientActivity.this, grouparray);
                spinnerGroup.setAdapter(spinnerAdaptergroup);
            }
            @Override
            public void onError(String errorMessage) {

            }
        });

    }
    /**
     * Builds the request from the s-prefixed fields and the spinner positions. A spinner on its
     * placeholder (position 0) or with nothing selected (position -1) sends an empty string for
     * its id.
     */
    public void saveData() {
        showProgressBar(this);
        HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put("user_id", Session.getUserId());
            hashMap.put("organization_id", Session.getOrganizationId());
            // Shifted by one because only visitypeName holds the placeholder. For example,
            // position 3 sends visitypeArray.get(2).getId().
            hashMap.put("visit_sub_type",  (spinnerPatientType.getSelectedItemPosition()<=0)?"":visitypeArray.get(spinnerPatientType.getSelectedItemPosition()-1).getId());
            // patient_type is always sent empty; the visit type goes in visit_sub_type.
            hashMap.put("patient_type","");
            hashMap.put("consulting_date",sconsultingDate);
            hashMap.put("first_name",sfirstName);
            hashMap.put("middle_name",smiddleName);
        hashMap.put("last_name",slastName);
            // No shift is needed because locationarray holds the placeholder, so position 2 sends
            // the id of locationarray.get(2).
            hashMap.put("pratice_location",(spinnerRoundingLocation.getSelectedItemPosition()<=0)?"":locationarray.get(spinnerRoundingLocation.getSelectedItemPosition()).getId());
            // The gender is sent as the position number, e.g. Female gives "2" and "-Select-"
            // gives "0".
            hashMap.put("gender", String.valueOf(spinnerGender.getSelectedItemPosition()));
            hashMap.put("dob",sdob);
            hashMap.put("fin",saccNo);
            hashMap.put("mrn",smrn);
            // Same rule as the location: a position above 0 indexes grouparray directly, otherwise
            // "" is sent.
            hashMap.put("group_id",(spinnerGroup.getSelectedItemPosition()>0)?grouparray.get(spinnerGroup.getSelectedItemPosition()).getId():"");
            hashMap.put("time_zone", Utils.getTimeZone());
            hashMap.put("location",spatientLocation);
            hashMap.put("admit_date",sadmittingDate);
        hashMap.put("pcp",spcPhysician);
        hashMap.put("admitting_physician",sadmittingPhysician);
            hashMap.put("attending_physician",sattendingPhysician);
            // Success shows the dialog whose OK button closes this screen. Any error, whatever its
            // message, shows the same mandatory-fields toast.
            DataManager.getDataManager().addPatientToRoundingListdata(hashMap, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response)
                    {
                        hideProgressBar();
                        AlertDialog diaBox = successDialogue();
                        diaBox.show();
                    }
                    @Override
                    public void onError(String errorMessage) {
                        showToast("Please fill mandatory fields");
                        hideProgressBar();
                    }
            });
    }

    /**
     * Searches the server's patient_list by the last-name text and turns each hit into a "name
     * (mrn)" label. For example, patient name X with MRN 42 becomes "X (42)".
     */
    public void listpatientlastname() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("type", "patient_list");
        hashMap.put("time_zone", Utils.getTimeZone());
        hashMap.put("patient_search", edtlastName.getText().toString());
        DataManager.getDataManager().getTeleDashboard(hashMap, new RetrofitCallbackSession<TeleAppointment>() {

            @Override
            public void onSuccess(TeleAppointment response) {
                appointmentsArray = response.getPatientListArray();
                // An empty result changes nothing, so the earlier suggestions and lastNameArray
                // stay in place.
                if (!appointmentsArray.isEmpty()) {
                    List<String> responseList = new ArrayList<>();
                    for (int i = 0; i < appointmentsArray.size(); i++) {
                        String name = appointmentsArray.get(i).getPatientName();
                        String mrn = appointmentsArray.get(i).getMrn();
                        responseList.add(name + " (" + mrn + ")");
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, responseList);
                    edtlastName.setAdapter(adapter);
                    lastNameArray = appointmentsArray;
                }
            }

            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onSessionExpired(String sessionExpired) {
                // An expired session forces a logout; other errors are ignored.
                ShowForceLogout();
            }

        });
    }
    /**
     * Same search as listpatientlastname, but it uses the first-name text and feeds edtfirstName
     * and firstNameArray.
     */
    public void listpatients() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("type", "patient_list");
        hashMap.put("time_zone", Utils.getTimeZone());
        hashMap.put("patient_search", edtfirstName.getText().toString());
        DataManager.getDataManager().getTeleDashboard(hashMap, new RetrofitCallbackSession<TeleAppointment>() {

            @Override
            public void onSuccess(TeleAppointment response) {
                appointmentsArray = response.getPatientListArray();
                // An empty result keeps the previous suggestions and firstNameArray unchanged.
                if (!appointmentsArray.isEmpty()) {
                    List<String> responseList = new ArrayList<>();
                    for (int i = 0; i < appointmentsArray.size(); i++) {
                        String name = appointmentsArray.get(i).getPatientName();
                        String mrn = appointmentsArray.get(i).getMrn();
                        responseList.add(name + " (" + mrn + ")");
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, responseList);
                    edtfirstName.setAdapter(adapter);
                    firstNameArray = appointmentsArray;
                }
            }

            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onSessionExpired(String sessionExpired) {
                // An expired session forces a logout; other errors are ignored.
                ShowForceLogout();
            }

        });
    }

    /**
     * Rebuilds each patient's "name (mrn)" label the same way the searches do and returns the
     * first exact match, so duplicate labels resolve to the earliest patient. A null list (no
     * results stored yet) or a null item returns null, and the click handlers then do nothing.
     */
    private Patient findPatient(List<Patient> list, Object item) {
        if (list == null || item == null) {
            return null;
        }
        for (Patient p : list) {
            if ((p.getPatientName() + " (" + p.getMrn() + ")").equals(item.toString())) {
                return p;
            }
        }
        return null;
    }

    /**
     * Pressing OK dismisses the dialog and finishes the activity, so the screen closes only after
     * the user acknowledges the save.
     */
    private AlertDialog successDialogue() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Patient added to roundinglist").
                        setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .create();
    }

}
