/*
 * Lets the user build a list of lab orders for the session patient and send it to the server
 * through DataManager. If the launching intent carries "edit_lab_history", the list is sent as an
 * update of an existing record; otherwise it is saved as new. Items reach the list held by
 * investigationAdapter from two places: ticks in the category tick-sheet dialog (tickSheetAdapter,
 * filled by setDatas) and taps on typed-search results (investigationSearchAdapter, filled by
 * performMedicineSearch). After each change the save button and the "Tap '+'" hint are toggled
 * from the adapter's item count. onCreate must call initViews before initControls and setDatas,
 * because both use the adapters and views that initViews creates.
 */
package com.britevan.tiatelemd.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.britevan.tiatelemd.Adapters.InvestigationLaboratoryAdapter;
import com.britevan.tiatelemd.Adapters.InvestigationSearchAdapter;
import com.britevan.tiatelemd.Adapters.TickSheetAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.LabRadiology;
import com.britevan.tiatelemd.Models.LabRadiologyMaster;
import com.britevan.tiatelemd.Models.Laboratory;
import com.britevan.tiatelemd.Models.TicketSheetCategory;
import com.britevan.tiatelemd.Models.TicketSheetServiceItem;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//add laborder
public class InvestigationLaboratoryActivity extends BaseActivity {

    /**
     * Two radio groups that together behave as one group: checking a button in one clears the
     * other (see initControls).
     */
    private RadioGroup rdbTopLayout, rdbBotttomLayout;
    /**
     * Id of the button last checked in either radio group, or -1 if none. getCheckedIntent turns
     * it into a label.
     */
    private int mcheckedId = -1;
    /**
     * Set to false while one group clears the other, so the cleared group's listener cannot
     * overwrite mcheckedId. Each callback sets it back to true at its end.
     */
    private boolean ischecking = true;
    /**
     * Written by the search-tap loop: true when the tapped result's name is already in the order
     * list, which turns the tap into a removal.
     */
    private boolean selected = false;
    private Button btnSave;
    private CardView layoutTop;
    private TextView txtAddData, noItemsFound;
    private FloatingActionButton fabAdd;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewsearch;
    private InvestigationSearchAdapter investigationSearchAdapter;
    private InvestigationLaboratoryAdapter investigationAdapter;
    private TickSheetAdapter tickSheetAdapter;
    /**
     * Categories from the last fetchInvestigationTypes response. The tick callback indexes it by
     * headPosition and position, so it is null until that response arrives.
     */
    private ArrayList<TicketSheetCategory> ticketSheetArray;
    /**
     * Single dialog shared by onMedicineNameTapped and the search-tap callback, which dismisses
     * it.
     */
    private Dialog dialog;
    private ProgressBar progressBar;
    private EditText edtSearchBar;
    /**
     * Items from the last search response. The search adapter's tap position indexes into this
     * list.
     */
    private ArrayList<TicketSheetServiceItem> investigationsearchItemsArray;
    /**
     * Starts empty. setDatas and the search tap reassign it to
     * investigationAdapter.getInvestigationItems().
     */
    private ArrayList<Laboratory> listArray = new ArrayList<>();
    /**
     * Names or codes of already listed items, passed to the search adapter with each result set.
     * It is cleared on every search and every delete.
     */
    private ArrayList<String> searchitems = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_investigation_laboratory);
        setToolBar(getResources().getString(R.string.lab));
        initViews();
        initControls();
        setDatas();

        // Edit mode hides the search card, the add button and the hint, and prefills the list from
        // the passed record. Later, the save button calls updateInvestigation instead of
        // saveInvestigationItems.
        if (getIntent().hasExtra("edit_lab_history")) {
            btnSave.setText("Update");
            txtAddData.setVisibility(View.GONE);
            layoutTop.setVisibility(View.GONE);
            fabAdd.setVisibility(View.GONE);

            // If the parcel is absent the list stays empty. Each LabRadiology maps to a Laboratory
            // carrying only code, name, visit date and notes; no category is set.
            LabRadiologyMaster labRadiologyMaster = getIntent().getParcelableExtra("lab_history");
            if (labRadiologyMaster != null) {
                ArrayList<Laboratory> laboratories = new ArrayList<>();
                for (LabRadiology labRadiology : labRadiologyMaster.getLabRadiologyArrayList()) {
                    Laboratory laboratory = new Laboratory();
                    laboratory.setItemCode(labRadiology.getServiceCode());
                    laboratory.setItemName(labRadiology.getServiceDesc());
                    laboratory.setVisitDate(labRadiology.getNxtVisitDate());
                    laboratory.setNotes(labRadiology.getNotes());
                    laboratories.add(laboratory);
                }

                investigationAdapter.addAllItems(laboratories);

                // The same pair of visibility lines recurs after every list change: save shows
                // only when at least one item exists, and the hint shows only when none does.
                btnSave.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                txtAddData.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the hint text whenever the screen comes back with an empty list.
        if (investigationAdapter.getInvestigationItems().size() <= 0) {
            txtAddData.setText("Tap '+' to add Lab Orders");
            txtAddData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    private void initViews() {
        // Created once here so onMedicineNameTapped and the search tap share the same dialog
        // instance.
        dialog = new Dialog(this);
        layoutTop = (CardView) findViewById(R.id.layoutSearch);
        edtSearchBar = (EditText) findViewById(R.id.searchBar);
        btnSave = (Button) findViewById(R.id.btnSave);
        rdbTopLayout = (RadioGroup) findViewById(R.id.rdbTopLayout);
        rdbBotttomLayout = (RadioGroup) findViewById(R.id.rdbBotttomLayout);
        txtAddData = (TextView) findViewById(R.id.txtAddData);
        recyclerViewsearch = (RecyclerView) findViewById(R.id.list_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        fabAdd = (FloatingActionButton) findViewById(R.id.fabAdd);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerViewsearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // This callback does not remove the row at position itself. It only refreshes the button
        // and hint from the adapter's current count and clears searchitems.
        investigationAdapter = new InvestigationLaboratoryAdapter(this, new ArrayList<>(), new InvestigationLaboratoryAdapter.LabListener() {
            @Override
            public void onDeleteTapped(int position) {

                btnSave.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                txtAddData.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
                searchitems.clear();

                if (investigationAdapter.getInvestigationItems().size() <= 0) {
                    txtAddData.setText("Tap '+' to add Lab Orders");
                }
            }



        });


        recyclerView.setAdapter(investigationAdapter);

        // Tick-sheet callback: a tick (isActive) appends the item with its category, and an untick
        // removes every listed item whose name equals the unticked one.
        tickSheetAdapter = new TickSheetAdapter(this, new ArrayList<>(), (headPosition, position, isActive) -> {
            if (isActive) {

                Laboratory laboratory = new Laboratory();
                laboratory.setItemCode(ticketSheetArray.get(headPosition).getSurgeryItemsArray().get(position).getItemCode());
                laboratory.setItemName(ticketSheetArray.get(headPosition).getSurgeryItemsArray().get(position).getItemName());
                // Category id and name are kept only for tick-sheet items. getInvestigationItems
                // sends them as category_id and category_name.
                laboratory.setCategoryId(ticketSheetArray.get(headPosition).getCategoryId());
                laboratory.setCategoryName(ticketSheetArray.get(headPosition).getCategoryName());
                investigationAdapter.addItem(laboratory);

            } else {

                String tickedItemName = ticketSheetArray.get(headPosition).getSurgeryItemsArray().get(position).getItemName();
                for (int i = 0; i < investigationAdapter.getItemsSize(); i++) {
                    String listedItemName = investigationAdapter.getInvestigationItems().get(i).getItemName();
                    if (listedItemName.contentEquals(tickedItemName)) {
                        investigationAdapter.removeItem(i);
                        // Stepping i back re-checks the slot the next item shifted into. For names
                        // [A, A, B], unticking A removes index 0, i goes -1 then 0, and the second
                        // A is removed too instead of skipped.
                        i--;
                    }

                }

            }

            // Whatever was ticked, the search result list is hidden and the button and hint are
            // recomputed.
            recyclerViewsearch.setVisibility(View.GONE);
            btnSave.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
            txtAddData.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
        });
    }

    private void initControls() {
        edtSearchBar.setHint(getResources().getString(R.string.search_lab_here));
        txtAddData.setText("Tap '+' to add Lab Orders");
        txtAddData.setVisibility(View.VISIBLE);
        recyclerViewsearch = (RecyclerView) findViewById(R.id.list_view);
        recyclerViewsearch.setHasFixedSize(true);
        recyclerViewsearch.setLayoutManager(new LinearLayoutManager(this));
        // A tap on a search result works as a toggle matched by item name. If the name is listed,
        // that row is removed and the search text is kept. Otherwise a new item with code and name
        // is added and the search bar is cleared.
        investigationSearchAdapter = new InvestigationSearchAdapter(this, new ArrayList<>(), new InvestigationSearchAdapter.InvestigationListener() {
            @Override
            public void onTapped(int pos) {
                dialog.dismiss();
                listArray = investigationAdapter.getInvestigationItems();
                Laboratory laboratory = new Laboratory();
                // On an empty list the loop is skipped and the else branch adds directly.
                // Otherwise selected ends true only when the loop broke on a match.
                if (!listArray.isEmpty()) {
                    for (int i = 0; i < listArray.size(); i++) {
                        if (investigationsearchItemsArray.get(pos).getItemName().contentEquals(listArray.get(i).getItemName())) {
                            selected = true;
                            investigationAdapter.removeItem(i);
                            break;
                        } else {
                            selected = false;
                        }
                    }
                    if (!selected) {
                        laboratory.setItemCode(investigationsearchItemsArray.get(pos).getItemCode());
                        laboratory.setItemName(investigationsearchItemsArray.get(pos).getItemName());
                        investigationAdapter.addItem(laboratory);
                        investigationAdapter.notifyDataSetChanged();
                        // Clearing the text fires afterTextChanged with empty text, which shows
                        // the hint when the list is empty instead of starting a new search.
                        edtSearchBar.setText("");
                    }
                } else {
                    laboratory.setItemCode(investigationsearchItemsArray.get(pos).getItemCode());
                    laboratory.setItemName(investigationsearchItemsArray.get(pos).getItemName());
                    investigationAdapter.addItem(laboratory);
                    investigationAdapter.notifyDataSetChanged();
                    edtSearchBar.setText("");
                }

                recyclerViewsearch.setVisibility(View.GONE);
                btnSave.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                txtAddData.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        recyclerViewsearch.setAdapter(investigationSearchAdapter);
        // Every edit hides the result list first. A non-empty result then starts a server search
        // on each keystroke and shows the list again.
        edtSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                recyclerViewsearch.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both tests check for empty text. The empty case only restores the hint when no
                // items are listed.
                if (edtSearchBar.getText().toString().contentEquals("") || edtSearchBar.getText().toString().length() == 0) {
                    if (investigationAdapter.getInvestigationItems().size() > 0) {
                    } else {
                        txtAddData.setText("Tap '+' to add Lab Orders");
                        txtAddData.setVisibility(View.VISIBLE);
                    }
                } else {
                    performMedicineSearch(s.toString());
                    txtAddData.setText("");
                    recyclerViewsearch.setVisibility(View.VISIBLE);
                }
            }
        });
        // The keyboard's search action consumes the event and searches the trimmed text. Empty
        // text is ignored, yet the event is still consumed.
        edtSearchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (edtSearchBar.getText().toString().contentEquals("") || edtSearchBar.getText().toString().length() == 0) {
                } else {
                    txtAddData.setText("");
                    performMedicineSearch(edtSearchBar.getText().toString().trim());
                }
                return true;
            }
            return false;
        });
        // A real check (i != -1) clears the bottom group and records the id. The clear fires the
        // bottom listener, which returns early because ischecking is false.
        rdbTopLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i != -1 && ischecking) {
                    ischecking = false;
                    rdbBotttomLayout.clearCheck();
                    mcheckedId = i;
                }
                ischecking = true;
            }
        });
        rdbBotttomLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i != -1 && ischecking) {
                    ischecking = false;
                    rdbTopLayout.clearCheck();
                    mcheckedId = i;
                }
                ischecking = true;
            }
        });

        // The floating button opens the category tick sheet.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTicketDialog();
            }
        });

        // Save clears the search bar first. An empty list only shows a toast, and no request is
        // sent.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearchBar.setText("");
                if (investigationAdapter.getInvestigationItems().size() == 0) {
                    showToast(getString(R.string.no_data_found));
                } else {
                    if (getIntent().hasExtra("edit_lab_history")) {
                        DataManager.getDataManager().updateInvestigation(getSaveParams(), new RetrofitCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                // The text is "Update" only when onCreate saw the edit extra, so
                                // in this branch a success goes to the history screen with the
                                // session patient and the intent's type and edit values, each
                                // defaulting to 0.
                                if (btnSave.getText().toString().contentEquals("Update")) {
                                    startActivity(new Intent(getApplicationContext(), PatientHistoryActivity.class)
                                            .putExtra("isfromLaborder", true)
                                            .putExtra("patient_id", Session.getPatientId())
                                            .putExtra("patient_name", Session.getPatientName())
                                            .putExtra("type", getIntent().getIntExtra("type", 0))
                                            .putExtra("edit", getIntent().getIntExtra("edit", 0)));
                                }
                                // After either request succeeds, investigationAdapter.remove() is
                                // called and visibility is recomputed from whatever count remains.
                                investigationAdapter.remove();
                                btnSave.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                                txtAddData.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
                                showToast(response);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                showToast(errorMessage);
                            }
                        });

                    } else {
                        // New orders are sent through saveInvestigationItems with the hand-built
                        // JSON from getInvestigationItems.
                        DataManager.getDataManager().saveInvestigationItems(getSaveParams(), new RetrofitCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                investigationAdapter.remove();
                                btnSave.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.VISIBLE : View.GONE);
                                txtAddData.setVisibility(investigationAdapter.getItemsSize() > 0 ? View.GONE : View.VISIBLE);
                                showToast(response);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                showToast(errorMessage);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Loads the tick-sheet categories for the session patient with type "lab". The result fills
     * tickSheetAdapter asynchronously, so ticks before the response cannot be made.
     */
    private void setDatas() {
        searchitems.clear();
        DataManager.getDataManager().fetchInvestigationTypes(getParams_2(), new RetrofitCallback<TicketSheetCategory>() {
            @Override
            public void onSuccess(TicketSheetCategory response) {
                // Names of the items held before this response are copied into searchitems, then
                // listArray is pointed at the adapter's current list.
                if (listArray.size() > 0) {
                    for (int i = 0; i < listArray.size(); i++) {
                        searchitems.add(listArray.get(i).getItemName());
                    }
                }
                listArray = investigationAdapter.getInvestigationItems();
                ticketSheetArray = response.getProcedureSurgeriesArray();
                // The tick sheet receives the categories together with the listed items.
                tickSheetAdapter.update(response.getProcedureSurgeriesArray(), listArray);
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    private HashMap<String, String> getParams_2() {
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", Session.getPatientId());
        params.put("type", "lab");
        return params;
    }

    /**
     * A new Dialog is built on each tap, but the same tickSheetAdapter is attached, so its
     * callback keeps writing into investigationAdapter.
     */
    private void showTicketDialog() {
        final Dialog builder = new Dialog(this);
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.tick_sheet_layout, null);
        Button btnClose = alertLayout.findViewById(R.id.btnClose);
        RecyclerView recyclerView = alertLayout.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(alertLayout);
        builder.show();
        recyclerView.setAdapter(tickSheetAdapter);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only cancels the dialog and shows save when items exist. It never hides
                // the button.
                builder.cancel();
                if (investigationAdapter.getInvestigationItems().size() > 0) {
                    btnSave.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Request body shared by save and update, with ids from Session and type fixed to "Patho".
     * Edit mode adds ot_procedure_id, or "" when absent, and serializes the Laboratory objects
     * with Gson, so their keys follow the model's field names. New mode uses the keys built in
     * getInvestigationItems.
     */
    private HashMap<String, String> getSaveParams() {
        // Logs the items at error level before every request.
        Log.e("invItems", investigationAdapter.getInvestigationItems().toString());
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", Session.getPatientId());
        params.put("user_id", Session.getUserId());
        params.put("doctor_id", Session.getDoctorId());

        if (getIntent().hasExtra("edit_lab_history")) {
            params.put("ot_procedure_id", getIntent().hasExtra("ot_procedure_id") ? getIntent().getStringExtra("ot_procedure_id") : "");
            params.put("investigation_items", new Gson().toJson(investigationAdapter.getInvestigationItems()));
        } else {
            params.put("investigation_items", getInvestigationItems(investigationAdapter.getInvestigationItems()));
        }

        params.put("type", "Patho");
        return params;
    }

    /**
     * ArrayList.toString joins each JSONObject's JSON text with ", " inside brackets, so the
     * result is a JSON array string. Two items give "[{...}, {...}]", and an empty list gives
     * "[]".
     */
    private String getInvestigationItems(ArrayList<Laboratory> investigationItems) {
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        for (Laboratory laboratory : investigationItems) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("category_id", laboratory.getCategoryId());
                jsonObject.put("category_name", laboratory.getCategoryName());
                jsonObject.put("service_desc", laboratory.getItemName());
                jsonObject.put("item", laboratory.getItemCode());
                jsonObject.put("is_next_visit", laboratory.isNextVisit());
                jsonObject.put("notes", laboratory.getNotes());
                jsonObject.put("next_visit_date", laboratory.getVisitDate());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.add(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Maps mcheckedId to a label. -1 or any id not listed gives "".
     */
    private String getCheckedIntent() {
        String checkedId;
        switch (mcheckedId) {
            case R.id.rdBtnEmergency:
                checkedId = "Emergency";
                break;
            case R.id.rdBtnNewAdmission:
                checkedId = "New Admission";
                break;
            case R.id.rdBtnRegular:
                checkedId = "Regular";
                break;

            case R.id.rdBtnDischarge:
                checkedId = "Discharge";
                break;
            default:
                checkedId = "";
                break;
        }
        return checkedId;
    }

    /**
     * Builds a search dialog inside the shared dialog using the same investigationSearchAdapter as
     * the inline list. A tap there runs the same onTapped, which dismisses this dialog.
     */
    public void onMedicineNameTapped() {
        View alertLayout = getLayoutInflater().inflate(R.layout.search_investigation_dialog, null);
        EditText dialogSearchBar = alertLayout.findViewById(R.id.searchBar);

        RecyclerView recyclerView = alertLayout.findViewById(R.id.list_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noItemsFound = alertLayout.findViewById(R.id.noItemsFound);
        progressBar = alertLayout.findViewById(R.id.progressBar);
        noItemsFound.setText(getResources().getText(R.string.search_lab_here));


        recyclerView.setAdapter(investigationSearchAdapter);
        dialogSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the inline search bar, this watcher searches on every change, including
                // an empty string.
                noItemsFound.setVisibility(View.GONE);
                performMedicineSearch(s.toString());
            }
        });

        dialogSearchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performMedicineSearch(dialogSearchBar.getText().toString().trim());
                return true;
            }
            return false;
        });

        // Setting the content replaces whatever layout the shared dialog held before.
        dialog.setContentView(alertLayout);
        dialog.show();
    }

    /**
     * Searches lab items for the session patient by search_key. Each call clears searchitems and
     * shows the progress bar, and both callbacks hide it.
     */
    public void performMedicineSearch(String searchString) {
        searchitems.clear();
        showProgressBar(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("patient_id", Session.getPatientId());
        params.put("type", "lab");
        params.put("search_key", searchString);
        DataManager.getDataManager().searchInvestigationTypes(params, new RetrofitCallback<TicketSheetCategory>() {
            @Override
            public void onSuccess(TicketSheetCategory response) {
                hideProgressBar();
                investigationsearchItemsArray = response.getSurgeryItemsArray();
                // The "no data" text is set on every response but shows only when zero items come
                // back. Otherwise it becomes INVISIBLE, keeping its layout space.
                txtAddData.setText(getResources().getString(R.string.no_data_found));
                txtAddData.setVisibility(response.getSurgeryItemsArray().size() > 0 ? View.INVISIBLE : View.VISIBLE);
                // Item codes of listArray, not names, are collected here and passed with the
                // results to the search adapter.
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
                // A failed search only hides the progress bar and shows the server's message. The
                // previous results and searchitems state stay as they were.
                hideProgressBar();
                Toast.makeText(InvestigationLaboratoryActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
