/*
 * Lets the user build a list of radiology orders for the patient held in Session, then save them
 * as new or update an existing order. Items can be added in two ways: by typing in the search bar,
 * which queries the server, or by ticking rows in a category sheet dialog. Both paths end in
 * radiologyAdapter, which is the single source for the Save button, the hint text and the request
 * body. onCreate must run initViews, then initControls, then setDatas, because each step uses
 * views and adapters the earlier one creates. The "edit_lab_history" extra switches the screen
 * into edit mode, which changes the button label, hides the add controls, and picks both the
 * endpoint and the serialization used on save.
 */
package com.britevan.tiatelemd.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.britevan.tiatelemd.Adapters.InvestigationRadiologyAdapter;
import com.britevan.tiatelemd.Adapters.InvestigationSearchRadilogyAdapter;
import com.britevan.tiatelemd.Adapters.TickSheetAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.LabRadiology;
import com.britevan.tiatelemd.Models.LabRadiologyMaster;
import com.britevan.tiatelemd.Models.Radiology;
import com.britevan.tiatelemd.Models.TicketSheetCategory;
import com.britevan.tiatelemd.Models.TicketSheetServiceItem;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setToolBar, setNavigationDrawer, showToast, showProgressBar and hideProgressBar are not declared
 * here, so they come from BaseActivity or its ancestors.
 */
public class InvestigationRadiologyActivity extends BaseActivity {
    private RecyclerView recyclerViewsearch;
    private EditText edtSearchBar;
    private InvestigationSearchRadilogyAdapter investigationSearchAdapter;
    /**
     * Holds the rows of the latest search response; onTapped indexes into it by the tapped adapter
     * position, so it has to match what investigationSearchAdapter is showing.
     */
    private ArrayList<TicketSheetServiceItem> investigationsearchItemsArray;
    private TextView txtAddData;
    private Button btnSave;
    private CardView layoutTop;
    /**
     * Created once in initViews; onMedicineNameTapped fills and shows it, and the search listener
     * dismisses it on every tap.
     */
    private Dialog dialog;

    private TickSheetAdapter tickSheetAdapter;

    private TextView noItemsFound;
    private ProgressBar progressBar;

    private RadioGroup rdbTopLayout, rdbBotttomLayout;
    /**
     * Remembers the last checked button id across both radio groups, which act as one choice; it
     * stays NO_ID until the user checks something.
     */
    private int mcheckedId = View.NO_ID;
    /**
     * Re-entry guard shared by both group listeners, because clearing one group from the other's
     * listener fires a second callback.
     */
    private boolean ischecking = true;
    private ArrayList<TicketSheetCategory> ticketSheetArray;
    private InvestigationRadiologyAdapter radiologyAdapter;
    private RecyclerView recyclerView;
    private FloatingActionButton fabAdd;
    /**
     * Snapshot of the selected items; it is refilled in setDatas and reassigned from
     * radiologyAdapter in onTapped and on category fetch success, and performMedicineSearch reads
     * it to mark already chosen codes.
     */
    private ArrayList<Radiology> listArray = new ArrayList<>();
    private boolean selected = false;
    /**
     * Item codes of the current selection; cleared at the start of each search and refilled when
     * the response arrives.
     */
    private ArrayList<String> searchitems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_investigation_laboratory);
        setToolBar(getResources().getString(R.string.radiology));
        // initViews must run before initControls, because initControls attaches listeners to the
        // views and adapter it finds.
        initViews();
        initControls();
        // setDatas runs last because it needs btnSave, radiologyAdapter and the tickSheetAdapter
        // created in initControls.
        setDatas();
        // In edit mode only the preloaded items can be changed, so the search card, the hint and
        // the add button are hidden; the "Update" label is also checked later in the update
        // success callback.
        if (getIntent().hasExtra("edit_lab_history")) {
            btnSave.setText("Update");
            txtAddData.setVisibility(View.GONE);
            layoutTop.setVisibility(View.GONE);
            fabAdd.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    private void initViews() {
        dialog = new Dialog(this);
        layoutTop = findViewById(R.id.layoutSearch);
        btnSave = findViewById(R.id.btnSave);
        edtSearchBar = findViewById(R.id.searchBar);
        rdbTopLayout = findViewById(R.id.rdbTopLayout);
        rdbBotttomLayout = findViewById(R.id.rdbBotttomLayout);
        txtAddData = findViewById(R.id.txtAddData);
        recyclerView = findViewById(R.id.recyclerView);
        fabAdd = findViewById(R.id.fabAdd);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; items arrive from setDatas in edit mode, from search taps, or from the
        // tick sheet.
        radiologyAdapter = new InvestigationRadiologyAdapter(InvestigationRadiologyActivity.this, new ArrayList<>());
        recyclerView.setAdapter(radiologyAdapter);

     }

    private void initControls() {
        edtSearchBar.setHint(getResources().getString(R.string.search_radiology_here));
        txtAddData.setText("Tap '+' to add Radiology Orders");
        txtAddData.setVisibility(View.VISIBLE);
        recyclerViewsearch = findViewById(R.id.list_view);
        recyclerViewsearch.setHasFixedSize(true);
        recyclerViewsearch.setLayoutManager(new LinearLayoutManager(InvestigationRadiologyActivity.this));
        // A tap toggles the item: if an item with the same name is already selected, it is
        // removed; otherwise a new Radiology is added with all four flags set to "0".
        investigationSearchAdapter = new InvestigationSearchRadilogyAdapter(InvestigationRadiologyActivity.this, new ArrayList<>(), new InvestigationSearchRadilogyAdapter.InvestigationListener() {
            @Override
            public void onTapped(int pos) {
                dialog.dismiss();
                listArray = radiologyAdapter.getInvestigationItems();
                if (!listArray.isEmpty()) {
                    selected = false;
                    for (int i = 0; i < listArray.size(); i++) {
                        // Matching is by item name, not item code, and only the first match is
                        // removed. Example: with [Chest X-Ray] selected, tapping Chest X-Ray
                        // empties the list, and tapping it again re-adds it.
                        if (investigationsearchItemsArray.get(pos).getItemName().contentEquals(listArray.get(i).getItemName())) {
                            selected = true;
                            radiologyAdapter.removeItem(i);
                            break;
                        }
                    }
                    if (!selected) {
                        Radiology radiology = new Radiology();
                        radiology.setItemCode(investigationsearchItemsArray.get(pos).getItemCode());
                        radiology.setItemName(investigationsearchItemsArray.get(pos).getItemName());
                        radiology.setPlain("0");
                        radiology.setContrast("0");
                        radiology.setRoutine("0");
                        radiology.setLimited("0");
                        radiologyAdapter.addItem(radiology);
                    }
                } else {
                    Radiology radiology = new Radiology();
                    radiology.setItemCode(investigationsearchItemsArray.get(pos).getItemCode());
                    radiology.setItemName(investigationsearchItemsArray.get(pos).getItemName());
                    radiology.setPlain("0");
                    radiology.setContrast("0");
                    radiology.setRoutine("0");
                    radiology.setLimited("0");
                    radiologyAdapter.addItem(radiology);
                }
                recyclerViewsearch.setVisibility(View.GONE);
                // Clearing the text also fires afterTextChanged, whose empty branch shows the hint
                // when nothing is selected.
                edtSearchBar.setText("");
                // Save and the hint are mutually exclusive and both follow the selected count.
                btnSave.setVisibility(radiologyAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                txtAddData.setVisibility(radiologyAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);

            }
        });
        recyclerViewsearch.setAdapter(investigationSearchAdapter);
        edtSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides the results on every keystroke; afterTextChanged shows them again when the
                // text is not empty.
                recyclerViewsearch.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The empty branch never hides txtAddData; it only shows the hint when the
                // selection is also empty.
                if (edtSearchBar.getText().toString().contentEquals("") || edtSearchBar.getText().toString().length() == 0) {
                    if (radiologyAdapter.getInvestigationItems().size() <= 0) {
                        txtAddData.setText("Tap '+' to add Lab Orders");
                        txtAddData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Sends one request per text change, using the untrimmed text, while the IME
                    // search action below trims it.
                    performMedicineSearch(editable.toString());
                    txtAddData.setText("");
                    recyclerViewsearch.setVisibility(View.VISIBLE);
                }
            }
        });
        edtSearchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!edtSearchBar.getText().toString().contentEquals("")) {
                    txtAddData.setText("");
                    performMedicineSearch(edtSearchBar.getText().toString().trim());
                }

                // The search action is reported as handled even when the field is empty, so no
                // request goes out and the action goes no further; any other action returns false.
                return true;
            }
            return false;
        });

        rdbTopLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i != View.NO_ID) {
                    // the flag keeps the other group's clearCheck from re-entering this logic
                    if (ischecking) {
                        ischecking = false;
                        rdbBotttomLayout.clearCheck();
                        // Trace of a check in the top group: the flag goes false, clearing the
                        // bottom group fires its listener with NO_ID (which only resets the flag),
                        // and then this id is stored.
                        mcheckedId = i;
                    }
                }
                // The flag is reset on every callback, including NO_ID ones, so the next real
                // check by the user gets through.
                ischecking = true;
            }
        });

        rdbBotttomLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i != View.NO_ID) {
                    if (ischecking) {
                        ischecking = false;
                        rdbTopLayout.clearCheck();
                        mcheckedId = i;
                    }
                }
                ischecking = true;
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTicketDialog();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the search first hides the results list through the text watcher before
                // the request starts.
                edtSearchBar.setText("");
                if (radiologyAdapter.getInvestigationItems().size() == 0) {
                    showToast(getString(R.string.no_data_found));
                } else {
                    showProgressBar(InvestigationRadiologyActivity.this);
                    // Edit mode calls the update endpoint; otherwise items are saved as new.
                    // getSaveParams also changes the body format on the same extra.
                    if (getIntent().hasExtra("edit_lab_history")) {

                        DataManager.getDataManager().updateInvestigation(getSaveParams(), new RetrofitCallback<String>() {

                            @Override
                            public void onSuccess(String response) {
                                hideProgressBar();
                                // onCreate and setDatas both set this label whenever the edit
                                // extra is present; the patient history screen gets the session
                                // patient plus the type and edit extras, which default to 1 and 0.
                                if (btnSave.getText().toString().contentEquals("Update")) {
                                    startActivity(new Intent(getApplicationContext(), PatientHistoryActivity.class)
                                            .putExtra("isfromLaborder", true)
                                            .putExtra("patient_id", Session.getPatientId())
                                            .putExtra("patient_name", Session.getPatientName())
                                            .putExtra("type", getIntent().getIntExtra("type", 1))
                                            .putExtra("edit", getIntent().getIntExtra("edit", 0)));
                                }
                                // The adapter is reset through remove(), and the visibility of
                                // Save and the hint is then recomputed from whatever count
                                // remains.
                                radiologyAdapter.remove();
                                btnSave.setVisibility(radiologyAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                                txtAddData.setVisibility(radiologyAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
                                showToast(response);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                hideProgressBar();
                                showToast(errorMessage);
                            }
                        });
                    } else {
                        DataManager.getDataManager().saveInvestigationItems(getSaveParams(), new RetrofitCallback<String>() {

                            @Override
                            public void onSuccess(String response) {
                                hideProgressBar();
                                radiologyAdapter.remove();
                                btnSave.setVisibility(radiologyAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                                txtAddData.setVisibility(radiologyAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
                                showToast(response);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                hideProgressBar();
                                showToast(errorMessage);
                            }
                        });
                    }
                }

            }
        });
        // headPosition indexes a category in ticketSheetArray and position indexes an item inside
        // it. That array is assigned in the fetch callback at the same moment the tick sheet
        // adapter receives its rows, so both index the same data.
        tickSheetAdapter = new TickSheetAdapter(InvestigationRadiologyActivity.this, new ArrayList<>(), new TickSheetAdapter.ProcedureItemListener() {
            @Override
            public void onItemTapped(int headPosition, int position, boolean isChecked) {
                if (isChecked) {
                    Radiology radiology = new Radiology();
                    radiology.setItemCode(ticketSheetArray.get(headPosition).getSurgeryItemsArray().get(position).getItemCode());
                    radiology.setItemName(ticketSheetArray.get(headPosition).getSurgeryItemsArray().get(position).getItemName());
                    // Unlike search adds, tick sheet adds carry the category id and name, which
                    // getInvestigationItems sends as category_id and category_name.
                    radiology.setCategoryId(ticketSheetArray.get(headPosition).getCategoryId());
                    radiology.setCategoryName(ticketSheetArray.get(headPosition).getCategoryName());
                    radiology.setPlain("0");
                    radiology.setContrast("0");
                    radiology.setRoutine("0");
                    radiology.setLimited("0");
                    radiologyAdapter.addItem(radiology);
                } else {
                    String itemName = ticketSheetArray.get(headPosition).getSurgeryItemsArray().get(position).getItemName();
                    for (int i = 0; i < radiologyAdapter.getItemsSize(); i++) {
                        String listedItemName = radiologyAdapter.getInvestigationItems().get(i).getItemName();
                        if (listedItemName.contentEquals(itemName)) {
                            radiologyAdapter.removeItem(i);
                            // Removing shifts later items left, so i steps back to recheck the
                            // same index. Example: [A, B, B] with B unticked removes at index 1,
                            // rechecks index 1, removes again, and leaves [A].
                            i--;
                        }
                    }
                }
                btnSave.setVisibility(radiologyAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                txtAddData.setVisibility(radiologyAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Patient, user and doctor ids come from Session. Edit mode adds ot_procedure_id (an empty
     * string when the extra is absent) and serializes the Radiology objects with Gson under their
     * own field names, while a new save uses the explicit keys built by getInvestigationItems.
     */
    private HashMap<String, String> getSaveParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", Session.getPatientId());
        params.put("user_id", Session.getUserId());
        params.put("doctor_id", Session.getDoctorId());
        if (getIntent().hasExtra("edit_lab_history")) {
            params.put("ot_procedure_id", getIntent().hasExtra("ot_procedure_id") ? getIntent().getStringExtra("ot_procedure_id") : "");
            params.put("investigation_items", new Gson().toJson(radiologyAdapter.getInvestigationItems()));
        } else {
            params.put("investigation_items", getInvestigationItems(radiologyAdapter.getInvestigationItems()));
        }
        params.put("type", "Radio");
        return params;
    }

    /**
     * Maps each selected item to a JSONObject with server-side keys, then relies on
     * ArrayList.toString wrapping the element strings in brackets separated by ", ", which yields
     * a JSON array text. An empty selection gives "[]".
     */
    private String getInvestigationItems(ArrayList<Radiology> items) {
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        for (Radiology item : items) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("category_id", item.getCategoryId());
                jsonObject.put("category_name", item.getCategoryName());
                jsonObject.put("service_desc", item.getItemName());
                jsonObject.put("item", item.getItemCode());
                // With org.json, putting a null value drops the key, so an item with no notes or
                // category is sent without those fields.
                jsonObject.put("notes", item.getNotes());
                jsonObject.put("plain", item.getPlain());
                jsonObject.put("contrast", item.getContrast());
                jsonObject.put("routine", item.getRoutine());
                jsonObject.put("limited", item.getLimited());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.add(jsonObject);
        }
        return jsonArray.toString();
    }


    /**
     * Turns mcheckedId into a label; NO_ID or any id not listed falls through and returns an empty
     * string.
     */
    private String getCheckedIntent() {
        String intent = "";
        switch (mcheckedId) {
            case R.id.rdBtnNewAdmission:
                intent = "New Admission";
                break;
            case R.id.rdBtnDischarge:
                intent = "Discharge";
                break;
            case R.id.rdBtnEmergency:
                intent = "Emergency";
                break;
            case R.id.rdBtnRegular:
                intent = "Regular";
                break;
        }
        return intent;
    }

    private void setDatas() {

        if (getIntent().hasExtra("edit_lab_history")) {
            btnSave.setText("Update");
            // The parcelable holds the saved order; each LabRadiology row is turned into a
            // Radiology, copying the service code, description, the four flags and the notes.
            LabRadiologyMaster labRadiologyMaster = getIntent().getParcelableExtra("lab_history");
            if (labRadiologyMaster != null) {
                ArrayList<Radiology> radiologies = new ArrayList<>();
                for (LabRadiology labRadiology : labRadiologyMaster.getLabRadiologyArrayList()) {
                    Radiology radiology = new Radiology();
                    radiology.setItemCode(labRadiology.getServiceCode());
                    radiology.setItemName(labRadiology.getServiceDesc());
                    radiology.setPlain(labRadiology.getPlain());
                    radiology.setContrast(labRadiology.getContrast());
                    radiology.setRoutine(labRadiology.getRoutine());
                    radiology.setLimited(labRadiology.getLimited());
                    radiology.setNotes(labRadiology.getNotes());
                    radiologies.add(radiology);
                    // Each converted item also goes into listArray, so a search started before the
                    // category fetch returns can mark these codes.
                    listArray.add(radiology);
                }
                radiologyAdapter.addAllItems(radiologies);
                btnSave.setVisibility(radiologyAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                txtAddData.setVisibility(radiologyAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
            }
        }

        // The category list is fetched in both modes, because the tick sheet is built from this
        // response.
        DataManager.getDataManager().fetchInvestigationTypes(getParams_2(), new RetrofitCallback<TicketSheetCategory>() {

            @Override
            public void onSuccess(TicketSheetCategory response) {
                // listArray is refreshed from the adapter so the tick sheet receives the current
                // selection together with the categories.
                listArray = radiologyAdapter.getInvestigationItems();
                ticketSheetArray = response.getProcedureSurgeriesArray();
                tickSheetAdapter.updateRadioogy(response.getProcedureSurgeriesArray(), listArray);
            }

            @Override
            public void onError(String errorMessage) {
                // On failure ticketSheetArray stays unset and the tick sheet adapter keeps its
                // initial empty list.
                showToast(errorMessage);
            }
        });
    }

    /**
     * Request body for the category fetch: the session patient and the "radiology" type.
     */
    private HashMap<String, String> getParams_2() {
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", Session.getPatientId());
        params.put("type", "radiology");
        return params;
    }

    /**
     * A new dialog and layout are built on every open, but the same tickSheetAdapter is reused,
     * and the selection itself lives in radiologyAdapter.
     */
    private void showTicketDialog() {
        Dialog ticketDialog = new Dialog(InvestigationRadiologyActivity.this);
        View view = LayoutInflater.from(InvestigationRadiologyActivity.this).inflate(R.layout.tick_sheet_layout, null);
        Button btnClose = view.findViewById(R.id.btnClose);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(InvestigationRadiologyActivity.this));
        ticketDialog.setContentView(view);
        ticketDialog.show();
        // The adapter is attached after show(); rows render once the RecyclerView is laid out
        // inside the visible dialog.
        recyclerView.setAdapter(tickSheetAdapter);


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ticketDialog.cancel();
                // Closing can only make Save visible; hiding it when empty is left to the
                // visibility update in onItemTapped.
                if (radiologyAdapter.getInvestigationItems().size() > 0) {
                    btnSave.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Alternative search UI inside the shared dialog. A fresh layout and EditText are inflated on
     * every call, but they reuse investigationSearchAdapter, so a tap goes to onTapped, which
     * dismisses this dialog.
     */
    public void onMedicineNameTapped() {
        View alertLayout = getLayoutInflater().inflate(R.layout.search_investigation_dialog, null);
        EditText edtSearchBar = alertLayout.findViewById(R.id.searchBar);
        RecyclerView recyclerView = alertLayout.findViewById(R.id.list_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(InvestigationRadiologyActivity.this));
        noItemsFound = alertLayout.findViewById(R.id.noItemsFound);
        progressBar = alertLayout.findViewById(R.id.progressBar);
        // noItemsFound and progressBar are fields, so each call repoints them at the newly
        // inflated layout.
        noItemsFound.setText(getResources().getText(R.string.search_radiology_here));
        recyclerView.setAdapter(investigationSearchAdapter);
        edtSearchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                noItemsFound.setVisibility(View.GONE);
                // Every change, including clearing the text, sends a request with the raw text;
                // only the IME action trims.
                performMedicineSearch(editable.toString());
            }
        });

        edtSearchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performMedicineSearch(edtSearchBar.getText().toString().trim());
                return true;
            }
            return false;
        });
        dialog.setContentView(alertLayout);
        dialog.show();
    }


    /**
     * Clears searchitems, shows the progress UI, and posts the search key for the session user and
     * patient. On success it passes both the rows and the selected codes to
     * investigationSearchAdapter.
     */
    public void performMedicineSearch(String searchString) {
        searchitems.clear();
        showProgressBar(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("patient_id", Session.getPatientId());
        params.put("type", "radiology");
        params.put("search_key", searchString);
        DataManager.getDataManager().searchInvestigationTypes(params, new RetrofitCallback<TicketSheetCategory>() {
            @Override
            public void onSuccess(TicketSheetCategory response) {
                hideProgressBar();
                investigationsearchItemsArray = response.getSurgeryItemsArray();
                txtAddData.setText(getResources().getString(R.string.no_data_found));
                // INVISIBLE still reserves layout space when results exist. "No data" shows only
                // for an empty result, and the text is set to that message either way.
                txtAddData.setVisibility(response.getSurgeryItemsArray().size() > 0 ? View.INVISIBLE : View.VISIBLE);
                // Codes are read from listArray rather than the adapter, so the marked set is only
                // as current as the last reassignment of listArray.
                if (listArray.size() > 0) {
                    for (int i = 0; i < listArray.size(); i++) {
                        searchitems.add(listArray.get(i).getItemCode());
                    }
                }
                investigationSearchAdapter.update(response.getSurgeryItemsArray(), searchitems);
                investigationSearchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                // Failures show a plain Toast here rather than showToast, and the results from the
                // previous search stay in the adapter.
                Toast.makeText(InvestigationRadiologyActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Delegates straight to the default back handling, with no extra cleanup.
        super.onBackPressed();
    }
}
