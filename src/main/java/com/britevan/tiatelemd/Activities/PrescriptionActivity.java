/*
 * Builds a list of prescribed medicines for the session's patient and sends it as a medication
 * order, either new or edited. Rows come from PatientPrescriptionAddActivity, which is started
 * with request code 2 and answers in onActivityResult with result code 5. An edit round trip also
 * carries the row position as a string. When the launching intent has "edit_med_history",
 * updateInfo fills the list from the passed LabRadiologyMaster, and the save goes to
 * editMedicationOrder instead of addMedicationOrder. After each change the adapter is refreshed
 * from prescriptionDataItemArrayList, and the Save button and the empty-state text are switched on
 * whether the list is empty.
 */
package com.britevan.tiatelemd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.britevan.tiatelemd.Adapters.PrescriptionAdapter;
import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.LabRadiologyMaster;
import com.britevan.tiatelemd.Models.MedicationItems;
import com.britevan.tiatelemd.Models.PrescriptionDataItem;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class PrescriptionActivity extends BaseActivity {

    /**
     * Holds the rows that are shown and saved. Edits and edit-mode loading replace it with a new
     * list rather than changing it in place, so every change passes the current reference to the
     * adapter.
     */
    private ArrayList<PrescriptionDataItem> prescriptionDataItemArrayList;
    private MaterialButton btnSave;
    private FloatingActionButton fabAdd;
    private RecyclerView recyclerView;
    private PrescriptionAdapter prescriptionAdapter;
    private TextView txtAddData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initControls and updateInfo, because both use the views and
        // the adapter it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);
        initViews();
        setToolBar(getResources().getString(R.string.prescription));
        initControls();
        updateInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The navigation drawer is set up on every start, not only when the activity is created.
        setNavigationDrawer();
    }

    /**
     * Runs only in edit mode. It copies each MedicationItems into a PrescriptionDataItem:
     * getMedicine becomes the medicine id, the item description becomes the name, and the
     * frequency goes into frequencyName. The new list replaces the empty one made in initViews. If
     * "med_history" is absent, the list stays empty.
     */
    private void updateInfo() {
        if (getIntent().hasExtra("edit_med_history")) {
            btnSave.setText("Update");
            LabRadiologyMaster labRadiologyMaster = getIntent().getParcelableExtra("med_history");
            if (labRadiologyMaster != null) {
                ArrayList<PrescriptionDataItem> prescriptionDataItems = new ArrayList<>();
                for (MedicationItems medicationItems : labRadiologyMaster.getMedicationItemsList()) {

                    PrescriptionDataItem prescriptionDataItem = new PrescriptionDataItem();
                    prescriptionDataItem.setMedicineId(medicationItems.getMedicine());
                    prescriptionDataItem.setMedicineName(medicationItems.getItemDescription());
                    prescriptionDataItem.setQuantity(medicationItems.getQuantity());
                    prescriptionDataItem.setFrequencyName(medicationItems.getFrequency());
                    prescriptionDataItem.setDuration(medicationItems.getDuration());
                    prescriptionDataItem.setRoute(medicationItems.getRoute());
                    prescriptionDataItem.setNotes(medicationItems.getNotes());

                    prescriptionDataItems.add(prescriptionDataItem);
                }

                prescriptionDataItemArrayList = prescriptionDataItems;
                prescriptionAdapter.addAllItems(prescriptionDataItemArrayList);

                // Uses the adapter's count, which matches the list right after addAllItems. For
                // example, three loaded medications show Save and hide the hint.
                btnSave.setVisibility(prescriptionAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                txtAddData.setVisibility(prescriptionAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void initViews() {
        prescriptionDataItemArrayList = new ArrayList<>();
        btnSave = findViewById(R.id.btnSave);
        fabAdd = findViewById(R.id.fabAdd);
        recyclerView = findViewById(R.id.recyclerView);
        // Tells RecyclerView that changes to its items never resize the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(PrescriptionActivity.this));
        txtAddData = findViewById(R.id.txtAddData);

        // The adapter starts empty in PRESCRIPTION_ADD mode and gets its real contents later
        // through update or addAllItems. Listener positions are indexes into
        // prescriptionDataItemArrayList.
        prescriptionAdapter = new PrescriptionAdapter(this, AppConstants.PRESCRIPTION_ADD, new ArrayList<>(), new PrescriptionAdapter.PrescriptionListener() {
            @Override
            public void onDeleteTapped(int pos) {
                // Removing by index shifts later rows down. Removing pos 1 from [A, B, C] leaves
                // [A, C], and the adapter is then given that same list.
                prescriptionDataItemArrayList.remove(pos);
                prescriptionAdapter.update(prescriptionDataItemArrayList);
                btnSave.setVisibility(prescriptionDataItemArrayList != null && prescriptionDataItemArrayList.size() > 0 ? View.VISIBLE : View.GONE);
                txtAddData.setVisibility(prescriptionDataItemArrayList != null && prescriptionDataItemArrayList.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onEditTapped(int pos) {
                // Sends the row and its index as a String. onActivityResult reads the index back
                // with Integer.valueOf to know which slot to replace.
                startActivityForResult(new Intent(PrescriptionActivity.this, PatientPrescriptionAddActivity.class)
                                .putExtra("prescription_data", prescriptionDataItemArrayList.get(pos))
                                .putExtra("position", String.valueOf(pos))
                        , 2); //Intent, request
            }
        });

        recyclerView.setAdapter(prescriptionAdapter);
    }

    private void initControls() {

        // The hint is visible from the start. updateInfo hides it if edit data fills the list.
        txtAddData.setVisibility(View.VISIBLE);

        // A new entry is launched without "position", so its result is appended rather than
        // replacing a row.
        fabAdd.setOnClickListener(view -> startActivityForResult(new Intent(PrescriptionActivity.this, PatientPrescriptionAddActivity.class), 2)); //Intent, request

        btnSave.setOnClickListener(view -> savePrescriptionData());
    }

    /**
     * The whole list is sent as one JSON string under "medications". On error the progress bar is
     * hidden and the message is shown, so the list stays on screen for another attempt.
     */
    private void savePrescriptionData() {
        showProgressBar(this);
        // Every value is a plain string. The ids come from Session and the zone comes from
        // Utils.getTimeZone.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("patient_id", Session.getPatientId());
        params.put("doctor_id", Session.getDoctorId());
        // Gson turns the whole list into one JSON array. Two rows become an array of two objects
        // with their medicine, quantity, frequency, duration, route and notes.
        params.put("medications", new Gson().toJson(prescriptionDataItemArrayList));
        params.put("time_zone", Utils.getTimeZone());
        // Uses the same extra that updateInfo checks, so a screen opened for editing both loads
        // and saves as an edit. The id to update comes from the intent's "prescription_id".
        if (getIntent().hasExtra("edit_med_history")) {
            params.put("prescription_id", getIntent().getStringExtra("prescription_id"));

            DataManager.getDataManager().editMedicationOrder(params, new RetrofitCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    hideProgressBar();
                    showToast(response);
                    // The server's message is shown before the screen closes.
                    finish();
                }

                @Override
                public void onError(String errorMessage) {
                    hideProgressBar();
                    showToast(errorMessage);
                }
            });
        } else {
            DataManager.getDataManager().addMedicationOrder(params, new RetrofitCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    hideProgressBar();
                    showToast(response);
                    finish();
                }

                @Override
                public void onError(String errorMessage) {
                    hideProgressBar();
                    showToast(errorMessage);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request or result code are ignored.
        if (requestCode == 2 && resultCode == 5) {
            PrescriptionDataItem prescriptionDataItem = data.getParcelableExtra("data_item");
            // With "position" present, the list is rebuilt by copying every row except the one at
            // that index, which is swapped for the returned row. For example, position "1" on [A,
            // B, C] gives [A, B', C]. An index outside the list replaces nothing.
            if (data.hasExtra("position")) {
                ArrayList<PrescriptionDataItem> prescriptionDataItems = new ArrayList<>();
                for (int i = 0; i < prescriptionDataItemArrayList.size(); i++) {
                    if (i == Integer.valueOf(data.getStringExtra("position"))) {
                        prescriptionDataItems.add(prescriptionDataItem);
                    } else {
                        prescriptionDataItems.add(prescriptionDataItemArrayList.get(i));
                    }
                }
                prescriptionDataItemArrayList = prescriptionDataItems;
            } else {
                // A new item goes to the end of the current list.
                prescriptionDataItemArrayList.add(prescriptionDataItem);
            }
            prescriptionAdapter.update(prescriptionDataItemArrayList);

            btnSave.setVisibility(prescriptionDataItemArrayList != null && prescriptionDataItemArrayList.size() > 0 ? View.VISIBLE : View.GONE);
            txtAddData.setVisibility(prescriptionDataItemArrayList != null && prescriptionDataItemArrayList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
