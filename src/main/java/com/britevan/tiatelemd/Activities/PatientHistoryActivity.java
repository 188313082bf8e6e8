/*
 * Shows one patient's history in two modes that the switch selects. The detailed mode lists
 * encounters from the encounter-history call. The compact mode fills sections from the
 * patient-history call: latest vitals, uploads, lab and radiology orders, medications, stethoscope
 * records, chief complaints, stroke scales and intake forms. onResume starts both calls, and their
 * success handlers store the returned lists in fields that the click handlers and adapter
 * callbacks later index into. Edits open other activities; deletes and visit closing go through
 * DataManager and then re-fetch. A DICOM fragment can cover the history layout, and a Session flag
 * records this so that back handling and onResume can restore the layout.
 */
package com.britevan.tiatelemd.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.britevan.tiatelemd.Activities.chat.ChatPDFImageViewActivity;
import com.britevan.tiatelemd.Activities.icd_cpt.ProblemSearchActivity;
import com.britevan.tiatelemd.Adapters.EkoHistoryMasterAdapter;
import com.britevan.tiatelemd.Adapters.PatientEncounterHistoryAdapter;
import com.britevan.tiatelemd.Adapters.PatientHistoryMedicationAdapter;
import com.britevan.tiatelemd.Adapters.PatientHistoryOrdersAdapter;
import com.britevan.tiatelemd.Adapters.PatientHistoryRecyclerAdapter;
import com.britevan.tiatelemd.Adapters.PatientHistoryUploadsAdapter;
import com.britevan.tiatelemd.Adapters.PatientIntakeHistoryAdapter;
import com.britevan.tiatelemd.Adapters.PatientMedicationItemsAdapter;
import com.britevan.tiatelemd.Adapters.VitalsHistoryDialogAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Fragments.DicomStudiesFragment;
import com.britevan.tiatelemd.Interfaces.OnBackPressHandler;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Encounter;
import com.britevan.tiatelemd.Models.Intake;
import com.britevan.tiatelemd.Models.LabRadiologyMaster;
import com.britevan.tiatelemd.Models.MedicationItems;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.Models.PatientEkoRecordMaster;
import com.britevan.tiatelemd.Models.PatientHistory;
import com.britevan.tiatelemd.Models.PatientVitalHead;
import com.britevan.tiatelemd.Models.TicketSheetCategory;
import com.britevan.tiatelemd.Models.UploadRecord;
import com.britevan.tiatelemd.Models.Visit;
import com.britevan.tiatelemd.Models.VitalData;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnBackPressHandler so that onBack can restore the history layout when the DICOM
 * overlay is open, in the same way as onResume and onBackPressed.
 */
public class PatientHistoryActivity extends BaseActivity implements OnBackPressHandler {

    /**
     * Detailed-mode adapter. Its callbacks pass positions that index into
     * patientEncounterHistoryList, so that list must be the one last given to update.
     */
    private PatientHistoryRecyclerAdapter adapter;
    /**
     * Stroke-scale encounters from the compact fetch, shown by the stroke header. It starts empty
     * rather than null, so a tap before any fetch opens the dialog with its no-data text.
     */
    private ArrayList<Encounter> encounterArrayList = new ArrayList<>();

    private LinearLayout layoutHistory;
    private RecyclerView historyRecyclerView;

    private TextView txtHeight, txtWeight, txtBP, txtTemparature, txtPulse, txtGlucose, txtHeightUnit, txtWeightUnit, txtBPUnit,
            txtTemparatureUnit, txtPulseUnit, txtGlucoseUnit, txtCheifComplaints;
    
    private CardView btnCheifComplaints,  btnVitals, btnOrders, btnMedication, btnUploads, btnSteth, btnStroke, btnIntakeForm, btnClinical_Assessment, btnRadiology_Images;
    private MaterialCardView cardGlucose, cardPulse, cardHeight, cardWeight, cardBP, cardTemparature;
    private CardView btnLab, btnRadiology, btnPrescription, btnNotes;
    private TextView txtNoDataMedication, txtNoDataSteth, txtNoDataUploads, txtNoDataIntakeForm, txtNoDataAvailable;
    private RelativeLayout layouthistory, layoutVitalsHistory;
    private RecyclerView recyclerVwMedication, recyclerVwUploads, recyclerVwSteth, recyclerVwIntakeForm;
    private AppBarLayout appbarlayout;
    private LinearLayout layoutOrders, layoutCheif, layoutStroke, layout_assessment;
    private CardView cardViewLab, cardViewRadiology;
    private FrameLayout dicom_images;
    private SwitchCompat switchCompact;
    private ProgressBar progressBar;
    private EkoHistoryMasterAdapter ekoHistoryMasterAdapter;
    private PatientHistoryUploadsAdapter uploadsAdapter;
    private PatientHistoryMedicationAdapter medicationAdapter;
    private PatientIntakeHistoryAdapter patientIntakeHistoryAdapter;
    private PatientEncounterHistoryAdapter patientEncounterHistoryAdapter;
    /**
     * The lists below are null until the compact or detailed fetch succeeds, and a fetch may set
     * them back to null. The section toggles and adapter callbacks read them, so the toggles check
     * for null or empty before choosing which view to show.
     */
    private ArrayList<PatientEkoRecordMaster> ekoRecordMasterArrayList;
    private ArrayList<TicketSheetCategory> ticketSheetArray;
    private ArrayList<LabRadiologyMaster> medicationArrayList;
    private ArrayList<Intake> intakeArrayList;
    /**
     * Encounter rows from the detailed fetch. Every detailed-adapter callback looks up its row
     * here by position, and onFetchEncouterHistorySuccess may index it from intent extras.
     */
    private ArrayList<PatientHistory> patientEncounterHistoryList;
    private ArrayList<UploadRecord> recordArrayList;
    /**
     * Only a successful fetchPatientHistory assigns this. The lab and radiology card handlers
     * open nothing while it is null.
     */
    private LabRadiologyMaster labRadiologyMaster;
    private OnBackPressHandler onBackPressHandler;
    private PatientHistory patientHistory;
    /**
     * Vital lists from the compact fetch. While it is null, showVitalHistory returns without
     * opening a dialog.
     */
    private PatientVitalHead patientVitalHead;
    private ImageView imgDown1, imgDown2, imgDown3, imgDown4, imgDown5, imgDown6, imgDown7, imgDown8;
    private ImageButton imgFullDownload, imgReferral;
    private Patient emergencyPatient;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout frameLayout;
    /**
     * Controls the end-visit confirmation sheet. It is hidden at startup and expanded only by the
     * end-visit tap on an encounter row.
     */
    private BottomSheetBehavior sheetBehavior;
    private MaterialButton cancel, confirm;
    /**
     * Sent as combined_view by downloadVitals. The full-download button sets "1" and a row's
     * download tap sets "0"; each caller sets it right before calling.
     */
    private String combinedview;
    private ImageView img_des_back;


    private int type;

    /**
     * Never reassigned in this class; it goes out as the lab_result extra when an order is opened
     * for editing.
     */
    boolean isfromlabresult = true;

    /**
     * Each expanded flag is read before it is flipped, so a tap on a collapsed section makes its
     * content VISIBLE, then sets the flag to true and shows the up arrow.
     */
    private boolean cheifExpanded = false;
    private boolean vitalExpanded = false;
    private boolean uploadExpanded = false;
    private boolean orderExpanded = false;
    private boolean medicationExpanded = false;
    private boolean stethExpanded = false;
    private boolean strokeExpanded = false;
    private boolean intakeExpanded = false;
    /**
     * Stays empty until a compact fetch returns a non-empty complaint. While it is empty, the
     * chief-complaints header shows a toast instead of expanding.
     */
    private String cheifComplaints = "";

    /**
     * Path returned by the last successful downloadVisitDetails call, forwarded to the PDF viewer.
     */
    private String filepath = "";
    /**
     * Visit id set by the image, end-visit and download taps on encounter rows. It is sent by
     * downloadVitals and by the close-visit confirmation, so the full-download button sends
     * whatever the last row tap left, or an empty string if there was none.
     */
    private String visitid = "";
    private String notes = "";
    /**
     * Encounter position whose order dialog was last opened from a row. It goes out as the edit
     * extra when an order is edited; onFetchEncouterHistorySuccess reads the same key from this
     * activity's intent.
     */
    private int edit;

    /**
     * Makes the intent-driven reopening of an order dialog run once per activity instance. Both
     * fetch success handlers check it, and whichever answers first sets it false, so only that one
     * can reopen the dialog.
     */
    boolean dialogLabEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_history);
        // initViews must run first because initControls uses views it assigns: btnNotes, cancel,
        // confirm, img_des_back and imgFullDownload.
        initViews();
        initControls();
        // Titles the toolbar with the patient_name extra, or an empty title when the extra is
        // absent.
        setToolBar(getIntent().hasExtra("patient_name") ? getIntent().getStringExtra("patient_name") : "");
        // Assigned here, but the fetch callbacks work on their own response parameters and do not
        // read this field.
        patientHistory = new PatientHistory();

    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    private void initViews() {

        appbarlayout = findViewById(R.id.appbarlayout);

        layouthistory = findViewById(R.id.layouthistory);

        btnPrescription = findViewById(R.id.btnPrescription);
        btnRadiology = findViewById(R.id.btnRadiology);
        btnLab = findViewById(R.id.btnLab);
        btnNotes = findViewById(R.id.btnNotes);
        btnStroke = findViewById(R.id.btnStroke);
        txtNoDataSteth = findViewById(R.id.txtNoDataSteth);


        // The container the DICOM fragment is placed into; it is swapped in place of the history
        // layout.
        dicom_images = findViewById(R.id.frameLayoutContentData);
        btnCheifComplaints = findViewById(R.id.btnCheifComplaints);
        btnVitals = findViewById(R.id.btnVitals);
        btnOrders = findViewById(R.id.btnOrders);
        btnMedication = findViewById(R.id.btnMedication);
        btnUploads = findViewById(R.id.btnUploads);
        btnSteth = findViewById(R.id.btnSteth);
        btnStroke = findViewById(R.id.btnStroke);
        btnIntakeForm = findViewById(R.id.btnIntakeForm);
        btnClinical_Assessment = findViewById(R.id.btnClinical_Assessment);
        btnRadiology_Images = findViewById(R.id.btnRadiology_Images);
        layoutVitalsHistory = findViewById(R.id.layoutVitalsHistory);
        layout_assessment = findViewById(R.id.layout_assessment);

        progressBar = findViewById(R.id.progressBar);
        cardHeight = findViewById(R.id.cardHeight);
        cardWeight = findViewById(R.id.cardWeight);
        cardBP = findViewById(R.id.cardBP);
        cardTemparature = findViewById(R.id.cardTemparature);
        cardPulse = findViewById(R.id.cardPulse);
        cardGlucose = findViewById(R.id.cardGlucose);

        txtHeight = findViewById(R.id.txtHeight);
        txtWeight = findViewById(R.id.txtWeight);
        txtBP = findViewById(R.id.txtBP);
        txtTemparature = findViewById(R.id.txtTemparature);
        txtPulse = findViewById(R.id.txtPulse);
        txtGlucose = findViewById(R.id.txtGlucose);

        imgDown1 = findViewById(R.id.imgDown1);
        imgDown2 = findViewById(R.id.imgDown2);
        imgDown3 = findViewById(R.id.imgDown3);
        imgDown4 = findViewById(R.id.imgDown4);
        imgDown5 = findViewById(R.id.imgDown5);
        imgDown6 = findViewById(R.id.imgDown6);
        imgDown7 = findViewById(R.id.imgDown7);
        imgDown8 = findViewById(R.id.imgDown8);


        txtHeightUnit = findViewById(R.id.txtHeightUnit);
        txtWeightUnit = findViewById(R.id.txtWeightUnit);
        txtBPUnit = findViewById(R.id.txtBPUnit);
        txtTemparatureUnit = findViewById(R.id.txtTemparatureUnit);
        txtPulseUnit = findViewById(R.id.txtPulseUnit);
        txtGlucoseUnit = findViewById(R.id.txtGlucoseUnit);
        txtNoDataMedication = findViewById(R.id.txtNoDataMedication);
        txtNoDataUploads = findViewById(R.id.txtNoDataUploads);
        txtNoDataIntakeForm = findViewById(R.id.txtNoDataIntakeForm);
        txtCheifComplaints = findViewById(R.id.txtCheifComplaints);
        recyclerVwUploads = findViewById(R.id.recyclerVwUploads);
        // Every section list uses a vertical LinearLayoutManager; fixed size lets RecyclerView
        // skip re-measuring itself when its items change.
        recyclerVwUploads.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwUploads.setHasFixedSize(true);
        recyclerVwMedication = findViewById(R.id.recyclerVwMedication);
        recyclerVwMedication.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwMedication.setHasFixedSize(true);

        recyclerVwSteth = findViewById(R.id.recyclerVwSteth);
        recyclerVwSteth.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwSteth.setHasFixedSize(true);

        recyclerVwIntakeForm = findViewById(R.id.recyclerVwInTakeform);
        recyclerVwIntakeForm.setLayoutManager(new LinearLayoutManager(this));
        recyclerVwIntakeForm.setHasFixedSize(true);



        layoutOrders = findViewById(R.id.layoutOrders);
        layoutCheif = findViewById(R.id.layoutCheif);
        layoutStroke = findViewById(R.id.layoutStroke);
        cardViewLab = findViewById(R.id.cardViewLab);
        cardViewRadiology = findViewById(R.id.cardViewRadiology);
        imgFullDownload = findViewById(R.id.imgFullDownload);
        imgReferral = findViewById(R.id.imgReferral);
        coordinatorLayout = findViewById(R.id.layoutcoordinatorLayout);
        frameLayout = coordinatorLayout.findViewById(R.id.frameLayoutendVisitconfirm);
        // The bottom sheet starts hidden so that it appears only after an encounter row asks to
        // end a visit.
        sheetBehavior = BottomSheetBehavior.from(frameLayout);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        cancel = findViewById(R.id.btn_cancel);
        confirm = findViewById(R.id.btn_confirm);
        img_des_back = findViewById(R.id.img_des_back);

        // Each vital card passes a master id string. It must match a case label in
        // showVitalHistory, otherwise that method's list stays empty and the dialog shows no rows.
        cardHeight.setOnClickListener(view -> showVitalHistory("4"));
        cardWeight.setOnClickListener(view -> showVitalHistory("2"));
        cardBP.setOnClickListener(view -> showVitalHistory("5"));
        cardTemparature.setOnClickListener(view -> showVitalHistory("9"));
        cardPulse.setOnClickListener(view -> showVitalHistory("7"));
        cardGlucose.setOnClickListener(view -> showVitalHistory("30"));
        // Opens the compact-mode lab list. Unlike a row tap, this path leaves the edit field
        // unchanged, so an edit started from here forwards whatever encounter position was stored
        // last (0 if none).
        cardViewLab.setOnClickListener(view -> {
            if (labRadiologyMaster != null && labRadiologyMaster.getLabArrayList() != null) {
                showLabOrderDialog(0, labRadiologyMaster.getLabArrayList());
            }
            this.type = 0;
        });

        // Radiology counterpart of the lab card: type 1 selects the radiology list and the
        // radiology editor in showLabOrderDialog.
        cardViewRadiology.setOnClickListener(view -> {

            if (labRadiologyMaster != null && labRadiologyMaster.getRadiologyArrayList() != null) {
                showLabOrderDialog(1, labRadiologyMaster.getRadiologyArrayList());
            }
            this.type = 1;
        });


        // Header shortcuts that start new orders: lab and radiology open their editors without the
        // edit extras, and prescriptions and notes first show a two-choice dialog.
        btnLab.setOnClickListener(v -> {
            startActivity(new Intent(PatientHistoryActivity.this, InvestigationLaboratoryActivity.class));
        });

        btnRadiology.setOnClickListener(v -> {
            startActivity(new Intent(PatientHistoryActivity.this, InvestigationRadiologyActivity.class));
        });

        btnPrescription.setOnClickListener(v -> {
            showPrescriptionSelection();
        });

        btnNotes.setOnClickListener(v -> {
            showICDCPTSelection();
        });

        // With no intake rows, only the no-data text toggles. Otherwise the text is forced to GONE
        // and the list toggles instead, so text left showing from an earlier empty fetch is hidden
        // once data exists.
        btnIntakeForm.setOnClickListener(view -> {
            if (intakeArrayList == null || intakeArrayList.size() == 0) {
                txtNoDataIntakeForm.setVisibility(intakeExpanded ? View.GONE : View.VISIBLE);
            } else {
                txtNoDataIntakeForm.setVisibility(View.GONE);
                recyclerVwIntakeForm.setVisibility(intakeExpanded ? View.GONE : View.VISIBLE);
            }
            intakeExpanded = !intakeExpanded;
            imgDown8.setImageDrawable(intakeExpanded ?
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_up_white) :
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_down_white));

        });


        // Requests the combined report of all visits (combined_view "1"), sending the current
        // visitid along with it.
        imgFullDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                combinedview = "1";
                downloadVitals();
            }
        });


    }

    /**
     * Shows two cards: one opens the prescription editor, the other opens the prescription upload
     * screen. Each card dismisses the dialog before starting its activity, so the dialog is not
     * left behind when the user returns.
     */
    private void showPrescriptionSelection() {
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_prescription_selection_screen, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CardView cardAddPrescription = view.findViewById(R.id.cardAddPrescription);
        CardView cardUploadPrescription = view.findViewById(R.id.cardUploadPrescription);

        dialog.show();

        cardAddPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(PatientHistoryActivity.this, PrescriptionActivity.class));
            }
        });

        cardUploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(PatientHistoryActivity.this, PrescriptionDocumentUploadActivity.class));
            }
        });
    }

    /**
     * Reuses the prescription-choice layout relabelled for impressions (ICD) and procedures. Both
     * cards start ProblemSearchActivity; they differ only in the setFromICDScreen flag set on the
     * app instance (true for the first card, false for the second). The round-list flag is cleared
     * before either choice.
     */
    private void showICDCPTSelection() {
        StrokeTeamOneApp.getInstance().setFromRoundlistScreen(false);
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_prescription_selection_screen, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CardView cardAddPrescription = view.findViewById(R.id.cardAddPrescription);
        CardView cardUploadPrescription = view.findViewById(R.id.cardUploadPrescription);

        TextView txtHead1 = view.findViewById(R.id.txtHead1);
        TextView txtHead2 = view.findViewById(R.id.txtHead2);

        txtHead1.setText(getResources().getString(R.string.impression_icd));
        txtHead2.setText(getResources().getString(R.string.procedures));
        dialog.show();

        cardAddPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StrokeTeamOneApp.getInstance().setFromICDScreen(true);
                startActivity(new Intent(PatientHistoryActivity.this, ProblemSearchActivity.class));
            }
        });

        cardUploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StrokeTeamOneApp.getInstance().setFromICDScreen(false);
                startActivity(new Intent(PatientHistoryActivity.this, ProblemSearchActivity.class));
            }
        });

    }

    private void showVitalHistory(String masterId) {
        // A vital card tapped before the first compact fetch succeeds does nothing.
        if (patientVitalHead == null) return;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_history_dialog, null);
        dialog.setView(dialogView);

        // The chosen list is copied into a new list, so the dialog adapter does not hold the
        // PatientVitalHead list itself. An id with no matching case leaves this list empty.
        ArrayList<VitalData> vitalData = new ArrayList<>();

        // Vital master ids: 4 height, 2 weight, 5 BP, 9 temperature, 7 pulse, 30 glucose
        switch (masterId) {
            case "4":
                vitalData.addAll(patientVitalHead.getHeightList());
                break;

            case "2":
                vitalData.addAll(patientVitalHead.getWeightList());
                break;

            case "5":
                vitalData.addAll(patientVitalHead.getBpList());
                break;

            case "9":
                vitalData.addAll(patientVitalHead.getTemperatureList());
                break;

            case "7":
                vitalData.addAll(patientVitalHead.getPulseList());
                break;

            case "30":
                vitalData.addAll(patientVitalHead.getGlucoseList());
                break;
        }

        // The dialog shows every reading in the chosen list, while the card shows only element 0
        // (see onFetchHistorySuccess).
        VitalsHistoryDialogAdapter dialogAdapter = new VitalsHistoryDialogAdapter(this, vitalData);
        RecyclerView recyclerViewHistory = dialogView.findViewById(R.id.recyclerViewHistory);
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHistory.setAdapter(dialogAdapter);

        dialog.create().show();

    }



    @Override
    protected void onResume() {
        super.onResume();

        // The spinner is shown only when no encounter rows are loaded yet; both fetch methods then
        // set it visible again themselves.
        if(patientEncounterHistoryList!=null && patientEncounterHistoryList.size()>0){
            progressBar.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.VISIBLE);
        }
        // Both modes are re-fetched on every resume, so edits and deletions made in launched
        // activities appear on return. The two calls share one progress bar, and whichever answers
        // first hides it.
        fetchPatientEncounterHistory();
        fetchPatientHistory();


        // The DICOM flag is still set when the DICOM view was left without going through onBack or
        // onBackPressed; in that case the history layout and app bar are restored and the flag is
        // cleared.
        if (Session.getisFromHistoryDicom()) {
            dicom_images.setVisibility(View.GONE);
            layouthistory.setVisibility(View.VISIBLE);
            appbarlayout.setVisibility(View.VISIBLE);
            Session.setisFromHistoryDicoms(false);
        }
    }

    /**
     * Asks the server for a visit report. Callers set combinedview, and for a single visit
     * visitid, before calling. A response with a path opens PdfDownloaderActivity on it; a null
     * path shows "No Data Found". Errors are shown as a toast.
     */
    private void downloadVitals() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("session_id", Session.getSessionId());
        params.put("patient_id", getIntent().hasExtra("patient_id") ?
                getIntent().getStringExtra("patient_id") : "");
        params.put("combined_view", combinedview);
        params.put("visit_id", visitid);

        showProgressBar(PatientHistoryActivity.this);
        DataManager.getDataManager().downloadVisitDetails(params, new RetrofitCallback<Visit>() {
            @Override
            public void onSuccess(Visit response) {
                hideProgressBar();
                // The path is stored in filepath before the null check, so a null response also
                // clears the previous path.
                filepath = response.getPath();
                if (response.getPath() != null) {
                    startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class)
                    .putExtra("pdf_view_url", filepath));
                } else {
                    showToast("No Data Found");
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
     * Fetches the compact-mode data for the patient_id extra, or an empty id when the extra is
     * missing. The spinner is hidden on both outcomes, and onFetchHistorySuccess spreads the
     * response into the section fields and adapters.
     */
    private void fetchPatientHistory() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("patient_id", getIntent().hasExtra("patient_id") ?
                getIntent().getStringExtra("patient_id") : "");

        progressBar.setVisibility(View.VISIBLE);
        DataManager.getDataManager().fetchPatientHistory(params, new RetrofitCallback<PatientHistory>() {
            @Override
            public void onSuccess(PatientHistory response) {
                progressBar.setVisibility(View.GONE);
                onFetchHistorySuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                showToast(errorMessage);
            }
        });
    }


    /**
     * Fetches the detailed encounter rows. On success, onFetchEncouterHistorySuccess hides the
     * spinner. On error only the spinner is hidden, so the list keeps its previous rows and no
     * message is shown.
     */
    private void fetchPatientEncounterHistory() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("patient_id", getIntent().hasExtra("patient_id") ?
                getIntent().getStringExtra("patient_id") : "");
        DataManager.getDataManager().fetchPatientEncounterHistory(params, new RetrofitCallback<PatientHistory>() {
            @Override
            public void onSuccess(PatientHistory response) {
                onFetchEncouterHistorySuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);

            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initControls() {

        switchCompact = findViewById(R.id.switchCompact);

        // The compact layout starts hidden, matching the switch's unchecked (detailed) state.
        layoutHistory = findViewById(R.id.layout_hidden);
        txtNoDataAvailable = findViewById(R.id.txtNoDataAvailable);
        layoutHistory.setVisibility(View.GONE);

        historyRecyclerView = findViewById(R.id.recycler_history);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The notes (ICD/procedure) button appears only when Utils reports the US app code.
        btnNotes.setVisibility(Utils.isUSAppCode() ? View.VISIBLE : View.GONE);


        // Every callback here receives a row position into patientEncounterHistoryList; a few also
        // receive an index into that row's nested list.
        adapter = new PatientHistoryRecyclerAdapter(new ArrayList<>(), this, new PatientHistoryRecyclerAdapter.OnEventListeners() {
            @Override
            public void onImageItemTapped(int position, int selectedPos) {
                // An image tap only records the row's visit id for a later download or close; it
                // opens nothing.
                visitid = patientEncounterHistoryList.get(position).getVisitId();
            }


            @Override
            public void onLabRadiologyItemTapped(int type, int position) {

                // type 0 picks the row's lab list and any other value its radiology list. The row
                // position is saved in edit so that the order editor can be sent back to the same
                // encounter.
                if (type == 0) {
                    edit= position;
                    showLabOrderDialog(0, patientEncounterHistoryList.get(position).getLabRadiologyMaster().getLabArrayList());
                } else {
                    edit= position;
                    showLabOrderDialog(1, patientEncounterHistoryList.get(position).getLabRadiologyMaster().getRadiologyArrayList());
                }
            }

            @Override
            public void onShowMedicationTapped(int position, int selectPosition) {
                // Shows the medication items of one prescription (selectPosition) inside one
                // encounter (position).
                showDialogMedication(patientEncounterHistoryList.get(position).getMedicationArrayList().get(selectPosition).getMedicationItemsList());
            }

            @Override
            public void onVitalEncounterDownloadTapped(int position) {
            }

            @Override
            public void onEditTapped(int pos, int selectedPos) {
                Intent intent = new Intent(PatientHistoryActivity.this, PrescriptionActivity.class);
                // The prescription is cast to Parcelable so that the Parcelable overload of
                // putExtra is chosen; the editor receives the whole prescription plus its id.
                intent.putExtra("edit_med_history", true)
                        .putExtra("med_history", (Parcelable) patientEncounterHistoryList.get(pos).getMedicationArrayList().get(selectedPos))
                        .putExtra("prescription_id",patientEncounterHistoryList.get(pos).getMedicationArrayList().get(selectedPos).getPrescriptionId());
                startActivity(intent);
            }

            @Override
            public void onDeleteTapped(int pos, int selectedPos) {

                // Deletes the prescription using the patient id held in Session, not the
                // patient_id extra. On success both modes are re-fetched so the compact medication
                // list also drops it.
                showProgressBar(PatientHistoryActivity.this);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", Session.getUserId());
                hashMap.put("patient_id", Session.getPatientId());
                hashMap.put("prescription_id", patientEncounterHistoryList.get(pos).getMedicationArrayList().get(selectedPos).getPrescriptionId());

                DataManager.getDataManager().deleteMedicationOrder(hashMap, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgressBar();
                        showToast(response);
                        fetchPatientEncounterHistory();
                        fetchPatientHistory();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgressBar();
                        showToast(errorMessage);
                    }
                });
            }

            @Override
            public void onEkoTapped(int pos, int selectPosition) {
                // Opens the attachments of one stethoscope record from the chosen encounter.
                startActivity(new Intent(PatientHistoryActivity.this, EkoRecordsHistoryActivity.class)
                        .putExtra("record_data", patientEncounterHistoryList.get(pos).getEkoRecordMasterArrayList().get(selectPosition).getAttachmentsArray()));
            }

            @Override
            public void onStrokeItemTapped(int pos) {
                // Shows the stroke scales of this encounter only, unlike the stroke header, which
                // shows the compact-mode list.
                Log.e("strokeTap", String.valueOf(patientEncounterHistoryList.get(pos).getStrokescales()));
                showStrokeDialog(patientEncounterHistoryList.get(pos).getStrokescales());
            }

            @Override
            public void onEndVisitItemTapped(int position) {
                // Records which visit the sheet's confirm button will close, then reveals the
                // sheet.
                visitid = patientEncounterHistoryList.get(position).getVisitId();
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onDownloadTapped(int position) {
                visitid = patientEncounterHistoryList.get(position).getVisitId();
                // combined_view "0" asks for this single visit's report, identified by the visitid
                // just stored.
                combinedview = "0";
                downloadVitals();

            }
        });
        historyRecyclerView.setAdapter(adapter);


        // Compact-mode stethoscope list; the tapped position indexes ekoRecordMasterArrayList,
        // which must match the adapter's last update.
        ekoHistoryMasterAdapter = new EkoHistoryMasterAdapter(this, new ArrayList<>(), new EkoHistoryMasterAdapter.OnEventListener() {
            @Override
            public void onItemTapped(int selectPosition) {
                startActivity(new Intent(PatientHistoryActivity.this, EkoRecordsHistoryActivity.class)
                        .putExtra("record_data", ekoRecordMasterArrayList.get(selectPosition).getAttachmentsArray()));
            }
        });

        recyclerVwSteth.setAdapter(ekoHistoryMasterAdapter);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        // Hides the sheet at once, then asks the server to close visitid for the Session patient.
        // On success only the detailed list is re-fetched, since closing affects encounter rows.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar(PatientHistoryActivity.this);
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", Session.getUserId());
                hashMap.put("session_id", Session.getSessionId());
                hashMap.put("patient_id", Session.getPatientId());
                hashMap.put("visit_id",visitid);

                DataManager.getDataManager().closeVisit(hashMap, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgressBar();
                        showToast(response);
                        fetchPatientEncounterHistory();
                        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgressBar();
                        showToast(errorMessage);
                    }
                });
            }
        });

        img_des_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        // Checked means compact mode: the compact layout and full-download button show and the
        // encounter list hides. Unchecked restores the detailed list. Each change re-fetches the
        // data for the mode just shown, and the two header labels swap highlight colours.
        switchCompact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {

                    layoutHistory.setVisibility(View.VISIBLE);
                    historyRecyclerView.setVisibility(View.GONE);
                    imgFullDownload.setVisibility(View.VISIBLE);
                    // These labels are looked up on the activity layout each time; the ids also
                    // exist in the dialog layouts, but this lookup does not reach those dialogs.
                    TextView txtCompact = findViewById(R.id.txtHead2);
                    txtCompact.setTextColor(ContextCompat.getColor(PatientHistoryActivity.this, R.color.blue_light));
                    TextView txtDetail = findViewById(R.id.txtHead1);
                    txtDetail.setTextColor(ContextCompat.getColor(PatientHistoryActivity.this, R.color.black));
                    fetchPatientHistory();

                } else {

                    layoutHistory.setVisibility(View.GONE);
                    historyRecyclerView.setVisibility(View.VISIBLE);
                    imgFullDownload.setVisibility(View.GONE);
                    TextView txtDetail = findViewById(R.id.txtHead1);
                    txtDetail.setTextColor(ContextCompat.getColor(PatientHistoryActivity.this, R.color.blue_light));
                    TextView txtCompact = findViewById(R.id.txtHead2);
                    txtCompact.setTextColor(ContextCompat.getColor(PatientHistoryActivity.this, R.color.black));
                    fetchPatientEncounterHistory();


                }

            }
        });


        // Hides the history layout and app bar, shows the DICOM container and sets the Session
        // flag that onResume, onBack and onBackPressed check to undo this. The fragment is added
        // through replaceFragment with the final argument true.
        btnRadiology_Images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dicom_images.setVisibility(View.VISIBLE);
                layouthistory.setVisibility(View.GONE);
                appbarlayout.setVisibility(View.GONE);
                Session.setisFromHistoryDicoms(true);
                replaceFragment(R.id.frameLayoutContentData, new DicomStudiesFragment(), "Patient Dicom", true);

            }
        });

        btnClinical_Assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PatientHistoryActivity.this, ClinicalAssessmentActivity.class));
            }
        });


        // The vitals section has no empty check; it toggles the vitals layout even before any
        // values are loaded.
        btnVitals.setOnClickListener(view -> {

            layoutVitalsHistory.setVisibility(vitalExpanded ? View.GONE : View.VISIBLE);
            vitalExpanded = !vitalExpanded;
            imgDown2.setImageDrawable(vitalExpanded ?
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_up_white) :
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_down_white));

        });

        // With no uploads only the no-data text toggles; with uploads only the list toggles, and
        // the no-data text keeps its current visibility.
        btnUploads.setOnClickListener(view -> {

            if (recordArrayList == null || recordArrayList.size() == 0) {
                txtNoDataUploads.setVisibility(uploadExpanded ? View.GONE : View.VISIBLE);
            } else {
                recyclerVwUploads.setVisibility(uploadExpanded ? View.GONE : View.VISIBLE);
            }
            uploadExpanded = !uploadExpanded;
            imgDown5.setImageDrawable(uploadExpanded ?
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_up_white) :
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_down_white));

        });

        btnOrders.setOnClickListener(view -> {
            layoutOrders.setVisibility(orderExpanded ? View.GONE : View.VISIBLE);
            orderExpanded = !orderExpanded;
            imgDown3.setImageDrawable(orderExpanded ?
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_up_white) :
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_down_white));

        });

        // Shows the compact-mode stroke encounters; the log prints the detailed list, not the one
        // shown.
        btnStroke.setOnClickListener(view -> {
            Log.e("patienthistoryArray", String.valueOf(patientEncounterHistoryList));
            showStrokeDialog(encounterArrayList);
        });

        btnMedication.setOnClickListener(view -> {

            if (medicationArrayList == null || medicationArrayList.size() == 0) {
                txtNoDataMedication.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
            } else {
                recyclerVwMedication.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
            }
            medicationExpanded = !medicationExpanded;
            imgDown4.setImageDrawable(medicationExpanded ?
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_up_white) :
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_down_white));

        });

        // While no complaint has been loaded, a tap shows a toast and leaves cheifExpanded and the
        // arrow unchanged, so the next tap after data arrives expands the section.
        btnCheifComplaints.setOnClickListener(view -> {

            if (TextUtils.isEmpty(cheifComplaints)) {
                showToast(getResources().getString(R.string.no_chiefcomplaints_added));
            } else {
                layoutCheif.setVisibility(cheifExpanded ? View.GONE : View.VISIBLE);
                cheifExpanded = !cheifExpanded;
                imgDown1.setImageDrawable(cheifExpanded ?
                        ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_up_white) :
                        ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_down_white));
            }

        });

        // Mirrors the intake toggle: the no-data text is forced off whenever records exist.
        btnSteth.setOnClickListener(view -> {
            if (ekoRecordMasterArrayList == null || ekoRecordMasterArrayList.size() == 0) {
                txtNoDataSteth.setVisibility(stethExpanded ? View.GONE : View.VISIBLE);
            } else {
                recyclerVwSteth.setVisibility(stethExpanded ? View.GONE : View.VISIBLE);
                txtNoDataSteth.setVisibility(View.GONE);
            }
            stethExpanded = !stethExpanded;
            imgDown6.setImageDrawable(stethExpanded ?
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_up_white) :
                    ContextCompat.getDrawable(PatientHistoryActivity.this, R.drawable.ic_arrow_down_white));
        });

        uploadsAdapter = new PatientHistoryUploadsAdapter(new ArrayList<>(), this, new PatientHistoryUploadsAdapter.HistoryEventListener() {
            @Override
            public void onImageTapped(int position) {
                // Opens the upload at this position of recordArrayList, which must be the list
                // last passed to uploadsAdapter.
                showDialogImage(recordArrayList.get(position));
            }
        });
        recyclerVwUploads.setAdapter(uploadsAdapter);

        medicationAdapter = new PatientHistoryMedicationAdapter(this, new ArrayList<>(), new PatientHistoryMedicationAdapter.OnEventListener() {
            @Override
            public void onItemTapped(int position) {
                // Positions index medicationArrayList from the compact fetch, the same list given
                // to this adapter.
                showDialogMedication(medicationArrayList.get(position).getMedicationItemsList());
            }

            @Override
            public void onEditTapped(int pos) {
                Intent intent = new Intent(PatientHistoryActivity.this, PrescriptionActivity.class);
                intent.putExtra("edit_med_history", true)
                        .putExtra("med_history", medicationArrayList.get(pos))
                        .putExtra("prescription_id", medicationArrayList.get(pos).getPrescriptionId());
                startActivity(intent);
            }

            @Override
            public void onDeleteTapped(int pos) {

                showProgressBar(PatientHistoryActivity.this);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", Session.getUserId());
                hashMap.put("patient_id", Session.getPatientId());
                hashMap.put("prescription_id", medicationArrayList.get(pos).getPrescriptionId());

                DataManager.getDataManager().deleteMedicationOrder(hashMap, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgressBar();
                        showToast(response);
                        fetchPatientEncounterHistory();
                        fetchPatientHistory();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgressBar();
                        showToast(errorMessage);
                    }
                });
            }
        });
        recyclerVwMedication.setAdapter(medicationAdapter);

        patientIntakeHistoryAdapter = new PatientIntakeHistoryAdapter(this, new ArrayList<>());
        recyclerVwIntakeForm.setAdapter(patientIntakeHistoryAdapter);

    }

    /**
     * Replaces the encounter list. An empty or null list clears the adapter and shows the no-data
     * text.
     */
    public void onFetchEncouterHistorySuccess(PatientHistory patientHistory) {

        progressBar.setVisibility(View.GONE);

        // The field is replaced even when the new list is null, so later row taps index the new
        // result.
        patientEncounterHistoryList = patientHistory.getHistoryArrayList();

        if (patientEncounterHistoryList != null && patientEncounterHistoryList.size() > 0) {

            txtNoDataAvailable.setVisibility(View.GONE);
            adapter.update(patientEncounterHistoryList);
            adapter.notifyDataSetChanged();
        } else {
            txtNoDataAvailable.setVisibility(View.VISIBLE);
            adapter.update(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }

        // When the activity was started with isfromLaborder, the order dialog is reopened for the
        // encounter at the edit extra (default 0), choosing lab for type 0 and radiology
        // otherwise.
        if(dialogLabEnabled) {
            if (getIntent().hasExtra("isfromLaborder")) {
                int typeedit = getIntent().getIntExtra("type", 0);
                int position = getIntent().getIntExtra("edit", 0);
                if (typeedit == 0) {
                     showLabOrderDialog(0, patientEncounterHistoryList.get(position).getLabRadiologyMaster().getLabArrayList());
                    this.type = 0;
                } else {
                     showLabOrderDialog(1, patientEncounterHistoryList.get(position).getLabRadiologyMaster().getRadiologyArrayList());
                    this.type = 1;
                }
            }
            // Cleared even when the extra is absent, so later refreshes never reopen the dialog.
            dialogLabEnabled = false;
        }
    }


    /**
     * Copies the compact response into the fields and adapters. Each vital shows element 0 of its
     * list, so an empty list leaves that card's previous text; for example, an empty BP list keeps
     * whatever BP was shown before.
     */
    public void onFetchHistorySuccess(PatientHistory patientHistory) {
        Log.e("TAG", "onFetchHistorySuccess:aaaaaa ");

        this.patientVitalHead = patientHistory.getPatientVitalHead();
        if (patientVitalHead != null) {

            if (patientVitalHead.getBpList().size() > 0) {
                txtBP.setText(patientVitalHead.getBpList().get(0).getVitalValue());
                txtBPUnit.setText(patientVitalHead.getBpList().get(0).getVitalUnit());
            }


            if (patientVitalHead.getGlucoseList().size() > 0) {
                txtGlucose.setText(patientVitalHead.getGlucoseList().get(0).getVitalValue());
                txtGlucoseUnit.setText(patientVitalHead.getGlucoseList().get(0).getVitalUnit());
            }

            if (patientVitalHead.getHeightList().size() > 0) {
                txtHeight.setText(patientVitalHead.getHeightList().get(0).getVitalValue());
                txtHeightUnit.setText(patientVitalHead.getHeightList().get(0).getVitalUnit());
            }

            if (patientVitalHead.getWeightList().size() > 0) {
                txtWeight.setText(patientVitalHead.getWeightList().get(0).getVitalValue());
                txtWeightUnit.setText(patientVitalHead.getWeightList().get(0).getVitalUnit());
            }

            if (patientVitalHead.getTemperatureList().size() > 0) {
                txtTemparature.setText(patientVitalHead.getTemperatureList().get(0).getVitalValue());
                txtTemparatureUnit.setText(patientVitalHead.getTemperatureList().get(0).getVitalUnit());
            }
            if (patientVitalHead.getPulseList().size() > 0) {
                txtPulse.setText(patientVitalHead.getPulseList().get(0).getVitalValue());
                txtPulseUnit.setText(patientVitalHead.getPulseList().get(0).getVitalUnit());
            }


        }

        // A null upload list leaves the adapter showing old rows, while the field becomes null, so
        // the section toggle then treats it as empty. The medication, stethoscope and intake lists
        // below follow the same pattern.
        recordArrayList = patientHistory.getUploadHistory();
        if (recordArrayList != null) {
            uploadsAdapter.update(recordArrayList);
        }

        // Assigned whether or not it is null; the lab and radiology cards and the dialog reopening
        // below read it.
        labRadiologyMaster = patientHistory.getLabRadiologyMaster();

        medicationArrayList = patientHistory.getMedicationArrayList();
        if (medicationArrayList != null) {
            medicationAdapter.update(medicationArrayList);
        }

        ekoRecordMasterArrayList = patientHistory.getEkoRecordMasterArrayList();
        if (ekoRecordMasterArrayList != null) {
            ekoHistoryMasterAdapter.update(ekoRecordMasterArrayList);
        }

        // An empty complaint keeps the previous text and field value rather than clearing them.
        if (!TextUtils.isEmpty(patientHistory.getCheifComplaints())) {
            cheifComplaints = patientHistory.getCheifComplaints();
            txtCheifComplaints.setText(patientHistory.getCheifComplaints());
        }
        encounterArrayList = patientHistory.getStrokescales();

        intakeArrayList = patientHistory.getIntakehistory();
        if (intakeArrayList != null) {
            patientIntakeHistoryAdapter.update(intakeArrayList);
        }

        // Same one-time reopening as in the encounter handler, but from the compact master and
        // with no encounter position; whichever handler runs first performs it.
        if(dialogLabEnabled) {
            if (getIntent().hasExtra("isfromLaborder")) {
                int typeedit = getIntent().getIntExtra("type", 0);
                if (typeedit == 0) {
                     showLabOrderDialog(0, labRadiologyMaster.getLabArrayList());
                    this.type = 0;
                } else {
                     showLabOrderDialog(1, labRadiologyMaster.getRadiologyArrayList());
                    this.type = 1;
                }
            }
            dialogLabEnabled = false;
        }
    }

    public void showDialogImage(UploadRecord record) {
        // The MIME type is derived from the file path: a PDF opens in PDF mode, and anything else
        // opens as an image in the same viewer.
        if (Utils.getMimeType(record.getImagePath()).contains("application/pdf")) {
            startActivity(new Intent(this, ChatPDFImageViewActivity.class)
                    .putExtra("isChatPDF", true)
                    .putExtra("filePath", record.getImagePath()));
        } else {
            startActivity(new Intent(this, ChatPDFImageViewActivity.class)
                    .putExtra("isChatPDF", false)
                    .putExtra("filePath", record.getImagePath()));
        }
    }


    /**
     * The list parameter has the same name as the field, so inside this method labRadiologyMaster
     * means the list passed in. type 0 means lab and any other value means radiology; it sets the
     * Session lab-order flag as the string "true" or "false" and the dialog title.
     */
    private void showLabOrderDialog(int type, ArrayList<LabRadiologyMaster> labRadiologyMaster) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_lab_radiology_orders, null);

        RecyclerView recyclerViewOrders = dialogView.findViewById(R.id.recyclerViewOrders);
        Button closeButton = dialogView.findViewById(R.id.closeButton);
        TextView txtHead = dialogView.findViewById(R.id.txtHead);
        TextView txtNoDataFound = dialogView.findViewById(R.id.txtNoDataFound);


        if (type == 0) {
            Session.setIsFromLabOrder("true");
            txtHead.setText("Lab Orders");
        } else {
            Session.setIsFromLabOrder("false");
            txtHead.setText("Radiology Orders");

        }
        recyclerViewOrders.setHasFixedSize(true);
        recyclerViewOrders.setLayoutManager(new LinearLayoutManager(this));


        dialogBuilder.setView(dialogView);
        // The dialog is shown before its adapter is attached; the list or the no-data text is
        // chosen right after.
        Dialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        if (labRadiologyMaster != null && labRadiologyMaster.size() > 0) {
            PatientHistoryOrdersAdapter ordersAdapter = new PatientHistoryOrdersAdapter(this, type, labRadiologyMaster, new PatientHistoryOrdersAdapter.OrderEventListener() {
                @Override
                public void onEditTapped(int pos) {
                    Intent intent;
                    if (type == 0) {
                        intent = new Intent(PatientHistoryActivity.this, InvestigationLaboratoryActivity.class);
                    } else {
                        intent = new Intent(PatientHistoryActivity.this, InvestigationRadiologyActivity.class);
                    }
                    // The editor for the matching type gets the order, its id, the lab_result
                    // flag, the type and the last stored encounter position (edit).
                    intent.putExtra("edit_lab_history", true)
                            .putExtra("lab_history", labRadiologyMaster.get(pos))
                            .putExtra("ot_procedure_id", labRadiologyMaster.get(pos).getId())
                            .putExtra("lab_result", isfromlabresult)
                            .putExtra("type", type)
                            .putExtra("edit", edit);
                    startActivity(intent);
                }

                @Override
                public void onDeleteTapped(int pos) {
                    showProgressBar(PatientHistoryActivity.this);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("user_id", Session.getUserId());
                    hashMap.put("patient_id", Session.getPatientId());
                    hashMap.put("ot_procedure_id", labRadiologyMaster.get(pos).getId());
                    // The server tells the kinds apart by "Patho" for lab and "Radio" for
                    // radiology.
                    hashMap.put("type", type == 0 ? "Patho" : "Radio");

                    DataManager.getDataManager().deleteInvestigation(hashMap, new RetrofitCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // On success the dialog is dismissed and both modes are re-fetched,
                            // since a deleted order can appear in either one.
                            alertDialog.dismiss();
                            hideProgressBar();
                            showToast(response);
                            fetchPatientEncounterHistory();
                            fetchPatientHistory();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            hideProgressBar();
                            showToast(errorMessage);
                        }
                    });
                }
            });
            recyclerViewOrders.setAdapter(ordersAdapter);
            recyclerViewOrders.setVisibility(View.VISIBLE);
            txtNoDataFound.setVisibility(View.GONE);
        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
            recyclerViewOrders.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Reuses the orders dialog layout with a Medication title. A null or empty list shows the
     * no-data text instead of the list.
     */
    private void showDialogMedication(ArrayList<MedicationItems> medicationItemsArrayList) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_lab_radiology_orders, null);
        RecyclerView recyclerViewMedication = dialogView.findViewById(R.id.recyclerViewOrders);
        Button closeButton = dialogView.findViewById(R.id.closeButton);
        TextView txtHead = dialogView.findViewById(R.id.txtHead);
        TextView txtNoDataFound = dialogView.findViewById(R.id.txtNoDataFound);

        txtHead.setText("Medication");
        recyclerViewMedication.setHasFixedSize(true);
        recyclerViewMedication.setLayoutManager(new LinearLayoutManager(this));

        if (medicationItemsArrayList != null && medicationItemsArrayList.size() > 0) {
            txtNoDataFound.setVisibility(View.GONE);
            recyclerViewMedication.setVisibility(View.VISIBLE);
            PatientMedicationItemsAdapter itemsAdapter = new PatientMedicationItemsAdapter(this, medicationItemsArrayList);
            recyclerViewMedication.setAdapter(itemsAdapter);
        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
            recyclerViewMedication.setVisibility(View.GONE);
        }

        dialogBuilder.setView(dialogView);
        Dialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * The parameter has the same name as the encounterArrayList field, so inside this method it
     * means the list passed in, either the compact list or one encounter's scales. Each tapped row
     * opens StrokeScaleActivity with its encounter id.
     */
    private void showStrokeDialog(ArrayList<Encounter> encounterArrayList) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_scale_details_stroke, null);
        RecyclerView recyclerViewStroke = dialogView.findViewById(R.id.recyclerViewStroke);
        recyclerViewStroke.setHasFixedSize(true);
        recyclerViewStroke.setLayoutManager(new LinearLayoutManager(this));
        Button closeButton = dialogView.findViewById(R.id.closeButton);
        TextView txtHead = dialogView.findViewById(R.id.txtHead);
        TextView txtNoDataFound = dialogView.findViewById(R.id.txtNoDataFound);

        txtHead.setText("Stroke Scale");
        dialog.setView(dialogView);
        Dialog alertDialog = dialog.create();
        alertDialog.show();

        if (encounterArrayList != null && encounterArrayList.size() > 0) {
            txtNoDataFound.setVisibility(View.GONE);
            recyclerViewStroke.setVisibility(View.VISIBLE);


            // Stored in a field, so it always holds the adapter of the most recently opened stroke
            // dialog.
            patientEncounterHistoryAdapter = new PatientEncounterHistoryAdapter(this, encounterArrayList, new PatientEncounterHistoryAdapter.OnItemTappedListener() {
                @Override
                public void onItemTapped(int position) {
                    startActivity(new Intent(PatientHistoryActivity.this, StrokeScaleActivity.class)
                            .putExtra("encounter_id", encounterArrayList.get(position).getEncounterId()));
                }
            });
            recyclerViewStroke.setAdapter(patientEncounterHistoryAdapter);


        } else {
            txtNoDataFound.setVisibility(View.VISIBLE);
            recyclerViewStroke.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Undoes the DICOM overlay that the radiology-images button set up, when its Session flag is
     * set; otherwise it does nothing.
     */
    @Override
    public void onBack() {
        if (Session.getisFromHistoryDicom()) {
            dicom_images.setVisibility(View.GONE);
            layouthistory.setVisibility(View.VISIBLE);
            appbarlayout.setVisibility(View.VISIBLE);
            Session.setisFromHistoryDicoms(false);
        }
    }


    private class PatientVitalsAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            filedownload();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Toast.makeText(PatientHistoryActivity.this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
        }

    }

    private void filedownload() {
        try {
            URL url = new URL(filepath);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoInput(true);
            c.connect();
            String appname = getResources().getString(R.string.app_name);
            File direct = new File(Environment.getExternalStorageDirectory() + "/" + appname);

            if (!direct.exists()) {
                File appDirectory = new File("/sdcard/" + appname + "/");
                appDirectory.mkdirs();
            }
            String filename = filepath.substring(filepath.lastIndexOf('/') + 1);
            File file = new File("/sdcard/" + appname + "/", filename);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = c.getInputStream();
            c.getContentLength();
            int total = 0;
            byte[] buffer = new byte[1024];
            int len1;

            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
                total += len1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnBackPressHandler(OnBackPressHandler onBackPressHandler) {
        this.onBackPressHandler = onBackPressHandler;
    }

    /**
     * The superclass handler is never called, so back does not finish this activity. With the
     * DICOM overlay open it restores the history view; otherwise it starts the patient dashboard.
     */
    @Override
    public void onBackPressed() {

        if (Session.getisFromHistoryDicom()) {
            dicom_images.setVisibility(View.GONE);
            layouthistory.setVisibility(View.VISIBLE);
            appbarlayout.setVisibility(View.VISIBLE);
            Session.setisFromHistoryDicoms(false);
        } else {
            startActivity(new Intent(this, DashBoardPatientActivity.class));
        }

    }

}
