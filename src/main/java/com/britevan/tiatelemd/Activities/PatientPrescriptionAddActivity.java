/*
 * Collects one prescription line and hands it back to the calling screen as a PrescriptionDataItem
 * result: medicine, frequency, duration, quantity, route, start flag and notes. Medicine
 * suggestions come from a server search run on every text change. Frequencies and routes are
 * loaded from the server into spinners whose first entry is a "-Select-" placeholder. When the
 * screen is opened with a prescription_data extra, the fields, frequency and route are filled from
 * that item so it can be edited. Quantity is recomputed as frequency value times duration whenever
 * either of them changes.
 */
package com.britevan.tiatelemd.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.tiatelemd.Adapters.CustomSpinnerAdapter;
import com.britevan.tiatelemd.Adapters.MedicineSearchPrescriptionAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Frequency;
import com.britevan.tiatelemd.Models.Medicine;
import com.britevan.tiatelemd.Models.PrescriptionData;
import com.britevan.tiatelemd.Models.PrescriptionDataItem;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientPrescriptionAddActivity extends BaseActivity {

    private AutoCompleteTextView autoCompleteMedicine;
    private Spinner spinnerFrequency;
    private CheckBox chkStart;
    private EditText edtDuration, edtQuatity ,edtTxtNotes;
    private Spinner autoTxtRoute;
    private Button btnSaveClose;
    /**
     * Id of the chosen medicine. It stays empty until a suggestion is picked or an existing item
     * is loaded, and any later edit of the medicine text resets it to empty.
     */
    private String medicineCode = "";
    private int medicinePosition = 0;
    private MedicineSearchPrescriptionAdapter medicineSearchAdapter;
    /**
     * Latest search results, replaced by each search response and used to map a picked name back
     * to its id.
     */
    private ArrayList<Medicine> medicineList = new ArrayList<>();
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView noItemsFound;
    /**
     * True while a route request is in flight, so another call to setRouteDatasSpinner returns at
     * once until that request ends.
     */
    private boolean isRouteFlag = false;
    private boolean isDirectionFlag = false;
    private ArrayAdapter<Medicine> medicineAdapter;
    private int mcheckedId = -1;
    private boolean ischecking = true;
    private boolean isDurationFlag = false;
    CustomSpinnerAdapter spinnerAdapter;


/**
 * The item being edited, or null when adding; the route callback reads it later to restore the
 * saved route position.
 */
PrescriptionDataItem dataItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_prescription_add);
        // initViews must run first because every later step uses the view fields.
        // setRouteDatasSpinner is reached from initControls and again below; the second call finds
        // isRouteFlag set and returns while the first request is pending.
        initViews();
        setToolBar(getResources().getString(R.string.add_prescription));
        initControls();
        setFrequencyDatas();
        setRouteDatasSpinner();
        // updateData runs after the text watchers are attached, so filling the medicine name here
        // also starts a medicine search.
        updateData();

        medicineAdapter = new ArrayAdapter<Medicine>(this,
                android.R.layout.simple_list_item_1,
                medicineList);

        // A threshold of 1 lets suggestions drop down after a single typed character.
        autoCompleteMedicine.setThreshold(1);
        autoCompleteMedicine.setAdapter(medicineAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    private void updateData() {
        if(getIntent().hasExtra("prescription_data")){
            dataItem = getIntent().getParcelableExtra("prescription_data");
            // This setText fires the watcher that clears medicineCode, so the id has to be
            // assigned after it, as the next line does.
            autoCompleteMedicine.setText(dataItem.getMedicineName());
            medicineCode = dataItem.getMedicineId();
            edtTxtNotes.setText(dataItem.getNotes());
            edtDuration.setText(dataItem.getDuration());
            edtQuatity.setText(dataItem.getQuantity());
        }
    }

    private void initViews() {
        autoCompleteMedicine = (AutoCompleteTextView) findViewById(R.id.autoTv_Medicine);
        spinnerFrequency = (Spinner) findViewById(R.id.spinnerFrequency);
        chkStart =(CheckBox)findViewById(R.id.chkStart);
        edtDuration = (EditText) findViewById(R.id.edtDuration);
        edtQuatity = (EditText) findViewById(R.id.edtQuatity);
        edtTxtNotes = (EditText) findViewById(R.id.edtTxtNotes);
        autoTxtRoute = (Spinner) findViewById(R.id.autoTxtRoute);
        btnSaveClose = (Button) findViewById(R.id.btnSave);
    }

    private void initControls() {

        btnSaveClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePrescriptionDatas();
            }
        });

        autoCompleteMedicine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editableObject) {
                // Every text change sends a search request, including setText in updateData and
                // picking a suggestion. The medicine id is set again only when a suggestion is picked.
                medicineCode = "";
                performMedicineSearch(editableObject.toString());
            }
        });

        edtDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable data) {

                // Quantity is the frequency value multiplied by the duration.
                try{
                    if(!TextUtils.isEmpty(data.toString())){
                        // Position 0 is the placeholder, which carries no frequency value. A
                        // position above 0 also means frequencyList is loaded, because the adapter
                        // is set only after the list is stored.
                        if(spinnerFrequency.getSelectedItemPosition() > 0){
                            int actualPosition = spinnerFrequency.getSelectedItemPosition();
                            String value = frequencyList.get(actualPosition).getFrequencyValue();
                            // Example: a frequency value of 3 and a duration of 5 give a quantity
                            // of 15. A non-numeric value throws NumberFormatException, which is
                            // caught and leaves the quantity as it was.
                            int res = Integer.valueOf(value) * Integer.valueOf(data.toString());
                            edtQuatity.setText(String.valueOf(res));
                        }
                    }
                }catch (NumberFormatException e){
                }
            }
        });

        setRouteDatasSpinner();

        spinnerFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String duration = edtDuration.getText().toString();
                    // Mirrors the duration watcher, so a frequency change also recomputes
                    // quantity; with an empty duration the quantity is left untouched.
                    if (position > 0 && !TextUtils.isEmpty(duration)) {
                        String value = frequencyList.get(position).getFrequencyValue();
                        edtQuatity.setText(String.valueOf(Integer.valueOf(value) * Integer.valueOf(duration)));
                    }
                } catch (NumberFormatException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        autoTxtRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        edtDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setDurationsDatas();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        autoCompleteMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The picked text is matched by name against the current results, and the first
                // match's id is kept. If nothing matches, medicineCode stays empty.
                String selected = String.valueOf(parent.getItemAtPosition(position));
                for (Medicine medicine : medicineList) {
                    if (selected.equals(medicine.getItem())) {
                        medicineCode = medicine.getId();
                        break;
                    }
                }


            }
        });

    }

    public void performMedicineSearch(String searchString) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The search is scoped to the session's patient and doctor, with the typed text as the
        // key.
        params.put("patient_id", Session.getPatientId());
        params.put("doctor_id", Session.getDoctorId());
        params.put("search_key", searchString);

        DataManager.getDataManager().searchMedicinesList(params, new RetrofitCallback<Medicine>() {
            @Override
            public void onSuccess(Medicine response) {
                // The list and the adapter are replaced together, so the shown suggestions and the
                // name-to-id lookup in the click listener come from the same response.
                medicineList = response.getMedicinesListArray();
                List<String> medicineListArray = new ArrayList<String>();
                for (int i = 0; i < medicineList.size(); i++) {
                    medicineListArray.add(medicineList.get(i).getItem());
                }
                ArrayAdapter<String> autoSearchAdapter = new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_dropdown_item_1line, medicineListArray);
                autoCompleteMedicine.setAdapter(autoSearchAdapter);
            }

            @Override
            public void onError(String errorMessage) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(PatientPrescriptionAddActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void savePrescriptionDatas() {
        if (!checkValidations())
            return;

        PrescriptionDataItem item=new PrescriptionDataItem();
        item.setMedicineId(medicineCode);
        item.setMedicineName(autoCompleteMedicine.getText().toString());
        item.setDuration(edtDuration.getText().toString());
        // The placeholder position stores an empty frequency name. The route keeps both its text
        // and its spinner position, so a later edit can restore the selection by position.
        item.setFrequencyName(spinnerFrequency.getSelectedItemPosition() == 0 ? "" : frequencyList.get(spinnerFrequency.getSelectedItemPosition()).getFrequency());
        item.setQuantity(edtQuatity.getText().toString());
        item.setRoute(autoTxtRoute.getSelectedItem() == null ? "" : autoTxtRoute.getSelectedItem().toString());
        item.setRouteposition(autoTxtRoute.getSelectedItemPosition());
        item.setStart(chkStart.isChecked()?"true":"false");
        item.setNotes(edtTxtNotes.getText().toString());

        Intent intent = new Intent();
        intent.putExtra("data_item", item);
        // The caller's position extra, read as a string, is copied back unchanged; without it the
        // result carries only data_item.
        if(getIntent().hasExtra("position")){
            intent.putExtra("position", getIntent().getStringExtra("position"));
        }
        // The caller receives result code 5 with the new item under the data_item key.
        setResult(5, intent);
        finish();
    }

    private boolean checkValidations() {
        // Only duration and a real frequency are required, checked in that order, with a toast for
        // the first that fails; medicine, quantity, route and notes may be empty.
        if (TextUtils.isEmpty(edtDuration.getText().toString())) {
            showToast(getString(R.string.fill_duration));
            return false;
        } else if (spinnerFrequency.getSelectedItemPosition() <= 0) {
            showToast(getString(R.string.fill_frequency));
            return false;
        }
        return true;
    }

    private ArrayList<Frequency> frequencyList;
    private void setFrequencyDatas() {
        DataManager.getDataManager().fetchPrescriptionFrequency(new RetrofitCallback<PrescriptionData>() {
            @Override
            public void onSuccess(PrescriptionData response) {
                // The placeholder is inserted at index 0 before the list is stored. This keeps
                // spinner positions and frequencyList indexes aligned, so position 0 always means
                // nothing chosen.
                Frequency spinnerPreset = new Frequency();
                spinnerPreset.setId("-1");
                spinnerPreset.setFrequency("-Select-");
                response.getFrequencyList().add(0, spinnerPreset);
                frequencyList = response.getFrequencyList();
                if (frequencyList != null && frequencyList.size() > 0) {
                    ArrayAdapter<Frequency> frequencyAdapter = new ArrayAdapter<Frequency>(PatientPrescriptionAddActivity.this,
                            android.R.layout.simple_list_item_1,
                            frequencyList);
                    frequencyAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    spinnerFrequency.setAdapter(frequencyAdapter);
                }

                if(getIntent().hasExtra("prescription_data")){
                    PrescriptionDataItem item = getIntent().getParcelableExtra("prescription_data");
                    // For an edit, the saved frequency name is compared with every entry; there is
                    // no break, so the last matching entry is selected.
                    for(int i =0;i < frequencyList.size(); i++ ){
                        if(item.getFrequencyName().contentEquals(frequencyList.get(i).getFrequency())){
                            spinnerFrequency.setSelection(i);
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    private void setRouteDatasSpinner() {
        if (isRouteFlag) return;
        HashMap<String, String> hashMap = new HashMap<>();
        // The flag is set before the request and cleared in both callbacks, so once a request
        // finishes, whether it succeeds or fails, a new fetch is allowed.
        isRouteFlag = true;
        DataManager.getDataManager().fetchPrescriptionRouteList(hashMap, new RetrofitCallback<PrescriptionData>() {
            private SpinnerPreset spinnerPreset;

            @Override
            public void onSuccess(PrescriptionData response) {
                SpinnerPreset spinnerPreset = new SpinnerPreset();
                spinnerPreset.setId("-1");
                spinnerPreset.setName("-Select-");
                // Routes get their own placeholder at index 0, so a saved route position of 0
                // means no route and is not restored below.
                response.getRouteList().add(0, spinnerPreset);
                isRouteFlag = false;
                spinnerAdapter = new CustomSpinnerAdapter(PatientPrescriptionAddActivity.this, response.getRouteList());
                autoTxtRoute.setAdapter(spinnerAdapter);
                if(dataItem != null && dataItem.getRouteposition() != 0){
                    autoTxtRoute.setSelection(dataItem.getRouteposition());
                }
            }

            @Override
            public void onError(String errorMessage) {
                isRouteFlag = false;
            }
        });
    }

    private void setDirectionDatas() {

    }

    private void setDurationsDatas() {
    }


    private String getCheckedIntent() {
        String checkedString = "";
        switch (mcheckedId) {
            case R.id.rdBtnNewAdmission:
                checkedString = "New Admission";
                break;
            case R.id.rdBtnEmergency:
                checkedString = "Emergency";
                break;
            case R.id.rdBtnRegular:
                checkedString = "Regular";
                break;
            case R.id.rdBtnDischarge:
                checkedString = "Discharge";
                break;
            default:
                break;
        }
        return checkedString;
    }
}
