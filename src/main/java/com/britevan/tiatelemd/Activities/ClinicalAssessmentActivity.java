/*
 * Lists a patient's clinical assessment history for the session's user, organization and patient,
 * with a search box that re-queries the server as its text changes. fetchClinicalAssessment runs
 * on create, on resume, on each text change and on each search click. Each request is tagged with
 * an increasing id, so only the newest response rebuilds the adapter. Row callbacks open
 * ClinicalAssessmentFormActivity to copy or edit a form, or ask ClinicalAssessmentPresenter for
 * view details; its success callback opens PdfDownloaderActivity with the returned file path.
 * searchflag chooses which empty-state message appears when a response has no forms.
 */
package com.britevan.tiatelemd.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiatelemd.Adapters.ClinicalAssessmentAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.ClinicalAssessmentResponse;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.presenter.ClinicalAssessmentPresenter;
import com.britevan.tiatelemd.views.ClinicalAssessmentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClinicalAssessmentActivity extends BaseActivity implements ClinicalAssessmentView {
    private TextView txtAddClinicalAssessment;
    private MaterialCardView searchClinicalAssessments;
    private FloatingActionButton addNew;
    private RecyclerView listClinicalAssessment;
    private AutoCompleteTextView edit_search;
    private ImageView search_file;
    private String searchkey = "";
    /**
     * True while a search is active; when a response is empty it selects "No forms found" with the
     * search card kept visible, instead of the add hint with the card hidden.
     */
    private boolean searchflag = false;
    private ClinicalAssessmentAdapter clinicalAssessmentAdapter;
    private ArrayList<ClinicalAssessmentResponse> clinicalAssessmentResponseArrayList = new ArrayList<>();
    private ArrayList<ClinicalAssessmentResponse> listforms = new ArrayList<>();
    private String searchFormName;
    private ArrayList<ClinicalAssessmentResponse> searcharrayList = new ArrayList<>();
    private ClinicalAssessmentPresenter clinicalAssessmentPresenter;
    /**
     * Incremented for each request, and each callback compares it with the id it captured.
     * Example: typing "a" then "ab" sends requests 1 and 2, and if request 1 answers last, 1 != 2,
     * so it is ignored.
     */
    private int fetchRequestId = 0;
    /**
     * Captured from the layout so the hint can be restored after "No forms found" has replaced it.
     */
    private CharSequence addHintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinical_assessment);
        initViews();
        // The list is always empty on create, so the hint shows and the search card stays hidden
        // until a response decides.
        if (clinicalAssessmentResponseArrayList.size() == 0) {
            txtAddClinicalAssessment.setVisibility(View.VISIBLE);
            searchClinicalAssessments.setVisibility(View.GONE);
        }
        fetchClinicalAssessment();
        initControls();
        setToolBar(getResources().getString(R.string.clinical_assessment));
        setNavigationDrawer();
        clinicalAssessmentPresenter = new ClinicalAssessmentPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (clinicalAssessmentResponseArrayList.size() == 0) {
            txtAddClinicalAssessment.setVisibility(View.VISIBLE);
            searchClinicalAssessments.setVisibility(View.GONE);
        }
        // On first launch this is the second request after onCreate's, so onCreate's response (id
        // 1) is dropped in favour of this one (id 2).
        fetchClinicalAssessment();
    }

    private void initViews() {
        searchClinicalAssessments = findViewById(R.id.searchView_patient);
        txtAddClinicalAssessment = findViewById(R.id.txt_add_clinical_assessment);
        addHintText = txtAddClinicalAssessment.getText();
        addNew = findViewById(R.id.fabAdd);
        edit_search = findViewById(R.id.edit_search);
        search_file = findViewById(R.id.search_file);
        listClinicalAssessment = findViewById(R.id.listClinicalAssessment);
        listClinicalAssessment.setHasFixedSize(true);
        listClinicalAssessment.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initControls() {
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Fires on every edit, clearing included; an empty box turns searchflag off, so an
            // empty result shows the add hint again.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!edit_search.getText().toString().isEmpty()) {
                    searchflag = true;
                    fetchClinicalAssessment();
                }else{
                    searchflag = false;
                    fetchClinicalAssessment();
                }
            }
        });

        search_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets searchflag even when the box is empty, so an empty result then shows "No
                // forms found".
                searchkey = edit_search.getText().toString();
                searchflag = true;
                fetchClinicalAssessment();
            }
        });
        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClinicalAssessmentActivity.this, ClinicalAssessmentFormActivity.class));
            }
        });
    }

    /**
     * Fetches the same history with the current search text and fills the autocomplete dropdown
     * with the returned form names; an empty result leaves the previous dropdown in place.
     */
    private void listforms() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("session_id", Session.getSessionId());
        hashMap.put("patient_id", Session.getPatientId());
        hashMap.put("search_key", edit_search.getText().toString());

        DataManager.getDataManager().fetchPatientAssesmentHistory(hashMap, new RetrofitCallback<ClinicalAssessmentResponse>() {
            @Override
            public void onSuccess(ClinicalAssessmentResponse clinicalAssessmentResponse) {
                hideProgressBar();
                listforms = clinicalAssessmentResponse.getClinicalassessments();
                if (!listforms.isEmpty()) {
                    List<String> responseList = new ArrayList<>();
                    for (int i = 0; i < listforms.size(); i++) {
                        String form = listforms.get(i).getFormname();
                        responseList.add(form);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, responseList);
                    edit_search.setAdapter(adapter);
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Builds a fresh adapter with an empty list. Its callbacks index
     * clinicalAssessmentResponseArrayList by position, which matches the rows because that same
     * list is what gets passed to update.
     */
    public void setadapter() {
        clinicalAssessmentAdapter = new ClinicalAssessmentAdapter(getApplicationContext(), new ArrayList<>(), new ClinicalAssessmentAdapter.UploadEventListener() {
            @Override
            public void onCopyTapped(int position) {
                startActivity(new Intent(ClinicalAssessmentActivity.this, ClinicalAssessmentFormActivity.class)
                        .putExtra("copyTapped", true)
                        .putExtra("form_id", clinicalAssessmentResponseArrayList.get(position).getFormId())
                        .putExtra("id", clinicalAssessmentResponseArrayList.get(position).getId())
                        .putExtra("form_name", clinicalAssessmentResponseArrayList.get(position).getFormname()));
            }

            @Override
            public void onViewTapped(int position) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", Session.getUserId());
                hashMap.put("session_id", Session.getSessionId());
                hashMap.put("patient_id", Session.getPatientId());
                hashMap.put("form_id", clinicalAssessmentResponseArrayList.get(position).getFormId());
                hashMap.put("id", clinicalAssessmentResponseArrayList.get(position).getId());
                // The result returns asynchronously through onfetchViewDetailsSuccess.
                clinicalAssessmentPresenter.fetchViewDetails(hashMap);
            }

            @Override
            public void onEditStatus(int position) {
                startActivity(new Intent(ClinicalAssessmentActivity.this, ClinicalAssessmentFormActivity.class)
                        .putExtra("editTapped", true)
                        .putExtra("form_id", clinicalAssessmentResponseArrayList.get(position).getFormId())
                        .putExtra("id", clinicalAssessmentResponseArrayList.get(position).getId())
                        .putExtra("form_name", clinicalAssessmentResponseArrayList.get(position).getFormname()));

            }
        });
    }

    @Override
    public void onfetchViewDetailsSuccess(ClinicalAssessmentResponse viewData) {
        startActivity(new Intent(ClinicalAssessmentActivity.this, PdfDownloaderActivity.class)
                .putExtra("pdf_view_url", viewData.getFilepath()));
    }

    private void fetchClinicalAssessment() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("session_id", Session.getSessionId());
        hashMap.put("patient_id", Session.getPatientId());
        hashMap.put("search_key", edit_search.getText().toString());
        final int requestId = ++fetchRequestId;

        DataManager.getDataManager().fetchPatientAssesmentHistory(hashMap, new RetrofitCallback<ClinicalAssessmentResponse>() {
            @Override
            public void onSuccess(ClinicalAssessmentResponse clinicalAssessmentResponse) {
                if (requestId != fetchRequestId) {
                    return;
                }
                // Clears the backing list and replaces the adapter, so rows from an earlier query
                // never mix with this response.
                clinicalAssessmentResponseArrayList.clear();
                setadapter();
                if (clinicalAssessmentResponse.getClinicalassessments().isEmpty()) {
                    if (searchflag) {
                        searchClinicalAssessments.setVisibility(View.VISIBLE);
                        txtAddClinicalAssessment.setVisibility(View.VISIBLE);
                        txtAddClinicalAssessment.setText("No forms found");
                    } else {
                        searchClinicalAssessments.setVisibility(View.GONE);
                        txtAddClinicalAssessment.setVisibility(View.VISIBLE);
                        txtAddClinicalAssessment.setText(addHintText);
                    }
                } else {
                    txtAddClinicalAssessment.setVisibility(View.GONE);
                    searchClinicalAssessments.setVisibility(View.VISIBLE);
                    clinicalAssessmentResponseArrayList.addAll(clinicalAssessmentResponse.getClinicalassessments());
                    clinicalAssessmentAdapter.update(clinicalAssessmentResponseArrayList);
                }
                // Attached in both branches, so an empty result replaces the previous rows with an
                // empty list.
                listClinicalAssessment.setAdapter(clinicalAssessmentAdapter);
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so this screen is not finished; it starts patient history with the
        // session's patient id and name.
        startActivity(new Intent(ClinicalAssessmentActivity.this, PatientHistoryActivity.class)
                .putExtra("patient_id", Session.getPatientId())
                .putExtra("patient_name", Session.getPatientName()));
    }
}
