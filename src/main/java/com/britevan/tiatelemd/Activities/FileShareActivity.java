/*
 * Runs the file-sharing screen: two tabs list files shared by and with the user, a bottom sheet
 * starts a camera or storage pick, and a description dialog uploads the picked file with share
 * details. A pick comes back through onActivityResult, or through PickiTonCompleteListener for
 * storage picks on API 30 and above. That step fills result (the display name) and filePaths,
 * opens the description dialog, and appends one Images entry to imageListItemArrayList. Save then
 * posts form fields plus one progress-reporting file part per entry. Filter values live in the
 * StrokeTeamOneApp singleton, and callShareOption rebuilds both tab fragments whenever those
 * filters change or an upload succeeds.
 */
package com.britevan.tiatelemd.Activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.britevan.tiatelemd.Adapters.CustomViewPagerAdapter;
import com.britevan.tiatelemd.Adapters.FetchshareImagesAdapter;
import com.britevan.tiatelemd.Adapters.FileShareAdapter;
import com.britevan.tiatelemd.Adapters.ImageListAdapter;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Fragments.ShareByMeFragment;
import com.britevan.tiatelemd.Fragments.ShareWithMeFragment;
import com.britevan.tiatelemd.Interfaces.ICDCPTNavigation;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.Doctor;
import com.britevan.tiatelemd.Models.FileShare;
import com.britevan.tiatelemd.Models.Images;
import com.britevan.tiatelemd.Models.ShareContact;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.CompressImageFile;
import com.britevan.tiatelemd.Utilities.FileDatas;
import com.britevan.tiatelemd.Utilities.ProgressRequestBody;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.Widgets.NonSwipeableViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

/**
 * Receives tab navigation calls from its fragments through ICDCPTNavigation and storage path
 * results through PickiTCallbacks. Several view fields are bound again each time a dialog is
 * inflated, so they always point at the views of the most recently opened dialog.
 */
public class FileShareActivity extends BaseActivity implements ICDCPTNavigation, PickiTCallbacks {

    private TabLayout tabLayout;
    private CustomViewPagerAdapter viewPagerAdapter;
    private NonSwipeableViewPager viewPager;
    private ICDCPTNavigation icdcptNavigation;
    /**
     * Of these, sheetBehavior is the one assigned here. initViews attaches it to the
     * camera/storage sheet and starts it hidden.
     */
    private BottomSheetBehavior sheetBehavior,sheetBehaviorFilter,sheetBehaviorconfirm;
    private CoordinatorLayout coordinatorLayout;
    private ImageView imgbackarrow,imgbackarrowdes,tool_filter,searchfile,imgbackarrowdesfilter;
    private LinearLayout layoutcamera, instorage;
    private FrameLayout frameLayout,frameLayoutconfirm,frameLayoutFilter;
    /**
     * Labels for the filter dialog's type spinner. "All" is at index 0 and the server's file types
     * follow, so spinner position n refers to typearray entry n-1.
     */
    private ArrayList<String> typearrayname=new ArrayList<>();
    private ProgressBar mProgressBar;
    /**
     * Shared by the filter dialog and the description dialog. Each open replaces it, so every
     * dismiss call acts on whichever of the two was shown last.
     */
    private BottomSheetDialog dialog;
    private FetchshareImagesAdapter fetchshareImagesAdapter;
    private RecyclerView recycler_image,sharenames;
    private LinearLayout layoutupload;
    private String doctorid;
    private ImageListAdapter imageListAdapter;
    private EditText edtdate_of_upload,edtshared_from,edtshared_till,edttxtfilename,edttxtpatient_name;
    private EditText edtsearch,imagename;
    private EditText notes;
    private RelativeLayout layoutuploadImage;
    private ImageView imgpause,imgstop,calender_date_of_upload,calender_shared_from,calender_shared_till;
    private Spinner spinner_type,spinnerGrouptype,spinnerfiletype;
    private MaterialButton btnapply,btnreset;
    private TextView txtrecentuploadcount,txtmrnhead,txtname;
    /**
     * Estimated seconds left for the running upload, computed in getParams_2's progress callback
     * and shown in txttimecountdown.
     */
    private float remaintime;
    private TextView txtuploadhead;
    private JSONArray jsonArray;
    /**
     * Doctors from the last non-empty search. indexOfDoctor maps a tapped suggestion's name back
     * to an entry here.
     */
    private ArrayList<FileShare> filedoctorlistArray;
    /**
     * Files queued for the next upload. onActivityResult replaces it with a new list on every
     * result, and each successful pick appends one entry, so Save normally sends a single file.
     */
    private ArrayList<Images> imageListItemArrayList;
    private TextView txttimecountdown;
    private AutoCompleteTextView txtpatientname,txtmrn;
    private ArrayList<String> doctoridlistArray=new ArrayList<>();
    /**
     * Groups for the description dialog. Its spinner shows "Select" first, so spinner position p
     * maps to entry p-1.
     */
    private ArrayList<Doctor> fileGrouparray;
    /**
     * File types shown directly in the description spinner, with no placeholder, so a spinner
     * position is also an index here.
     */
    private ArrayList<FileShare> filetypearray;
    private ArrayList<FileShare> typearray;
    /**
     * Patients from the last non-empty name search, in the same order as the suggestion labels
     * built from them.
     */
    private ArrayList<FileShare> patientdetailsArray;
    private ArrayList<FileShare> patientdetailsArrayfilter;
    /**
     * Patients from the last non-empty MRN search, in the same order as the MRN suggestion labels.
     */
    private ArrayList<FileShare> patientdetailsArraymrn;
    private ArrayList<FileShare> fileShareArrayList;
    /**
     * Contacts chosen as recipients. shareDoctorArray serialises it for the share_users field. It
     * is cleared when a description dialog opens and after a successful upload.
     */
    private ArrayList<ShareContact> sharedoctorArrayList=new ArrayList<>();
    private FileShareAdapter fileShareAdapter;
    private boolean paused = false;
    private MaterialButton save,cancel;
    private AutoCompleteTextView txtsharename;
    /**
     * patientid holds the chosen patient's id, or "" when none is chosen, and is reset each time
     * the description dialog opens. filePaths is the local path of the file to upload.
     */
    private String patientid="",groupid="",filePaths;
    /**
     * Display name of the picked file, used to prefill the file name field. It is reset to null at
     * the start of every activity result.
     */
    String result=null;
    /**
     * Working copies of the stored filters, read from StrokeTeamOneApp when the filter icon is
     * tapped and written into the new filter dialog's fields.
     */
    private String upload_date,share_from_date,share_to_date,file_type,file_name,patient_name,patient_mrn;
    private boolean search=false;
    PickiT pickiT;
    /**
     * Uri of the latest storage pick on API 30 and above, kept until PickiTonCompleteListener
     * needs it for the display name.
     */
    Uri pickedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_share);
        // PickiT gets this activity both as context and as the callback target, so its path
        // results arrive in the PickiTon methods at the end of this class.
        pickiT = new PickiT(FileShareActivity.this, this, FileShareActivity.this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This second call replaces the mode set just above, so the window ends with adjust-resize
        // plus a visible soft-input state.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setToolBar(getResources().getString(R.string.fileshare));
        setNavigationDrawer();
        initViews();
        tool_filter.setVisibility(View.VISIBLE);
        // The search type and the Share By Me flag are set on the singleton before callShareOption
        // builds the tab fragments.
        StrokeTeamOneApp.getInstance().setsearchType("");
        StrokeTeamOneApp.getInstance().setIsSharedByMe(true);
        callShareOption();
        // initControls runs after initViews because the listeners it attaches need the views that
        // initViews looks up.
        initControls();
    }

    /**
     * Clears the filter fields and every stored filter, including the MRN, which has no field
     * here, then rebuilds the tabs.
     */
    private void resetfilter(){
        edtdate_of_upload.setText("");
        edtshared_from.setText("");
        edtshared_till.setText("");
        edttxtfilename.setText("");
        edttxtpatient_name.setText("");
        spinner_type.setSelection(0);
        StrokeTeamOneApp.getInstance().setdateOfUpload("");
        StrokeTeamOneApp.getInstance().setsharedFrom("");
        StrokeTeamOneApp.getInstance().setsharedTill("");
        StrokeTeamOneApp.getInstance().setsharefilename("");
        StrokeTeamOneApp.getInstance().setsharePatientname("");
        StrokeTeamOneApp.getInstance().setfileType("");
        StrokeTeamOneApp.getInstance().setmrn("");
        // callShareOption creates new fragment instances, so the tabs are rebuilt after the
        // filters have been emptied.
        callShareOption();
    }

    private void initControls() {
        fileShareArrayList = new ArrayList<FileShare>();
        // Stop throws away the queued files and hides the upload progress panel.
        imgstop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageListItemArrayList = null;
                layoutupload.setVisibility(View.GONE);
            }
        });

        imgpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause resets the countdown text and the bar to 0.
                paused = true;
                fileShareArrayList = null;
                txttimecountdown.setText("");
                mProgressBar.setProgress(0);
            }
        });
        tool_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields of the new dialog are filled from the filters applied before.
                filterDialog();
                // Each stored filter is read back from the singleton. A null value becomes "",
                // except the file type, which becomes "All".
                if (StrokeTeamOneApp.getInstance().getdateOfUpload()==null){
                    upload_date="";
                }else {
                    upload_date=StrokeTeamOneApp.getInstance().getdateOfUpload();
                }
                if (StrokeTeamOneApp.getInstance().getsharedFrom()==null){
                    share_from_date="";
                }else {
                    share_from_date=StrokeTeamOneApp.getInstance().getsharedFrom();
                }
                if (StrokeTeamOneApp.getInstance().getsharedTill()==null){
                    share_to_date="";
                }else {
                    share_to_date=StrokeTeamOneApp.getInstance().getsharedTill();
                }
                if (StrokeTeamOneApp.getInstance().getfileType()==null){
                    file_type="All";
                }else {
                    file_type=StrokeTeamOneApp.getInstance().getfileType();
                }

                if (StrokeTeamOneApp.getInstance().getsharefilename()==null){
                    file_name="";
                }else {
                    file_name=StrokeTeamOneApp.getInstance().getsharefilename();
                }
                if (StrokeTeamOneApp.getInstance().getsharePatientname()==null){
                    patient_name="";
                }else {
                    patient_name=StrokeTeamOneApp.getInstance().getsharePatientname();
                }
                if (StrokeTeamOneApp.getInstance().getmrn()==null){
                    patient_mrn="";
                }else {
                    patient_mrn=StrokeTeamOneApp.getInstance().getmrn();
                }
                // These writes come after filterDialog because it points the EditText fields at
                // the newly inflated dialog; writing earlier would fill the views of an older
                // dialog.
                edtdate_of_upload.setText(upload_date);
                edtshared_from.setText(share_from_date);
                edtshared_till.setText(share_to_date);
                edttxtfilename.setText(file_name);
                edttxtpatient_name.setText(patient_name);
            }
        });

        layoutcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option sheet is hidden before the camera chooser starts, so it is not left
                // open behind the capture screen.
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                cameraChooserIntent(0);
            }
        });

        instorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Only read access to external storage is requested. Request code 10 is the same
                // code onActivityResult handles as a storage pick.
                String galleryPermissions[] = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                };

                // The chooser opens only when checkForRunTimePermission returns true. Otherwise
                // nothing more happens in this listener.
                if (checkForRunTimePermission(galleryPermissions,
                        getResources().getString(R.string.storage_permission_required),
                        10)) {
                    galleryChooserIntent(true, 0);
                }
            }
        });

        layoutuploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the option sheet expands, so it does not cover the
                // sheet.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(layoutuploadImage.getWindowToken(), 0);

                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        imgbackarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow on the option sheet only hides it; nothing has been picked at
                // that point.
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }

    /**
     * Builds a JSON array of the selected contacts' ids in the order they were chosen and stores
     * it in jsonArray. With contacts 5 and 9 selected it returns a two-element array holding 5
     * then 9; with none selected it returns "[]".
     */
    private String shareDoctorArray(){
        jsonArray = new JSONArray(new ArrayList<String>());
        for (int i = 0; i < sharedoctorArrayList.size(); i++) {
            jsonArray.put(sharedoctorArrayList.get(i).getId());
        }
        return jsonArray.toString();
    }

    /**
     * Rebuilds each patient's label in the "name (mrn)(dob)" form that listpatients used for
     * suggestions and returns the index of the first exact match, or -1. A null MRN appears as
     * "null" in both strings, so such patients still match.
     */
    private int indexOfPatient(Object item) {
        for (int i = 0; i < patientdetailsArray.size(); i++) {
            FileShare patient = patientdetailsArray.get(i);
            if ((patient.getPatientname()+" ("+patient.getMrn()+")("+patient.getDob()+")").equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Works like indexOfPatient, but with the MRN first, in the "mrn (name)(dob)" form built by
     * listpatientsmrn. Returns -1 when nothing matches.
     */
    private int indexOfMrn(Object item) {
        for (int i = 0; i < patientdetailsArraymrn.size(); i++) {
            FileShare patient = patientdetailsArraymrn.get(i);
            if ((patient.getMrn()+" ("+patient.getPatientname()+")("+patient.getDob()+")").equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares names with TextUtils.equals, so two null names count as equal. Returns the first
     * doctor whose name matches the suggestion, or -1.
     */
    private int indexOfDoctor(Object item) {
        for (int i = 0; i < filedoctorlistArray.size(); i++) {
            if (TextUtils.equals(filedoctorlistArray.get(i).getName(), (CharSequence) item)) {
                return i;
            }
        }
        return -1;
    }

    private void initViews() {
        tool_filter=findViewById(R.id.tool_filter);
        layoutuploadImage = findViewById(R.id.layout_upload_image);
        recycler_image = findViewById(R.id.recycler_image);
        mProgressBar = findViewById(R.id.progressBar);
        txttimecountdown = findViewById(R.id.txttimecountdown);
        imgpause = findViewById(R.id.img_Pause);
        imgstop = findViewById(R.id.img_Stop);
        txtuploadhead = findViewById(R.id.txtuploadhead);
        txtrecentuploadcount = findViewById(R.id.txt_item_count);
        layoutupload = findViewById(R.id.layoutupload);
        layoutcamera = findViewById(R.id.layout_camera);
        instorage = findViewById(R.id.layout_internal_storage);
        imgbackarrow = findViewById(R.id.img_back_arrow);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        coordinatorLayout=findViewById(R.id.coordinatorLayout);
        // The sheet frame is looked up inside the coordinator because BottomSheetBehavior.from
        // only works on a direct child of a CoordinatorLayout that has a bottom-sheet behavior
        // set.
        frameLayout=coordinatorLayout.findViewById(R.id.frameLayoutContent);
        sheetBehavior=BottomSheetBehavior.from(frameLayout);
        // Starting hidden means the sheet appears only when the upload layout is tapped.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        recycler_image.setHasFixedSize(true);
        // The horizontal list is laid out in reverse, so items fill from the right-hand end.
        recycler_image.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, true));
        // The thumbnail adapter starts empty; Save passes it the queued files through update.
        imageListAdapter = new ImageListAdapter(this, new ArrayList<Images>());
        recycler_image.setAdapter(imageListAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the superclass. After a permission is granted, nothing here reopens the
        // storage chooser.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Cursor cursor;
        // A compressor is created on every result, though only the compressing branches below API
        // 30 use it.
        CompressImageFile compressImageFile = new CompressImageFile();
        Uri uri = null;
        // result is cleared so a name from an earlier pick cannot end up in the new dialog.
        result = null;
        // A new list is created before the result code is checked, so even a cancelled pick
        // empties the queue.
        imageListItemArrayList = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // camera capture
                case 9: {
                    Log.d("TiaConcierge", "Activity request camera");
                    // mCurrentPhotoPath is parsed as a uri, and its path is used both for the
                    // upload and for the media scan.
                    uri = Uri.parse(mCurrentPhotoPath);
                    // From API 30 the captured file is uploaded as it is. Below that, filePaths
                    // becomes the path returned by compressImage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        this.filePaths=uri.getPath();
                    } else {
                        this.filePaths =  compressImageFile.compressImage(FileShareActivity.this,uri.getPath());
                    }
                    File image = new File(uri.getPath());
                    // The scan adds the new photo to the media store. The completion callback does
                    // nothing.
                    MediaScannerConnection.scanFile(this, new String[]{uri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                    // validate file integrity
                    if (!TextUtils.isEmpty(uri.getPath()) && !TextUtils.isEmpty(this.filePaths)) {
                        // Only content uris are asked for a DISPLAY_NAME column; any other scheme
                        // falls through to the path-based name below.
                        if (uri.getScheme().equals("content")) {
                            cursor = getContentResolver().query(uri, null, null, null, null);
                            try {
                                if (cursor != null && cursor.moveToFirst()) {
                                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        // Fallback name: the text after the last '/' of the path, so
                        // ".../Pictures/IMG_1.jpg" gives "IMG_1.jpg". A path with no '/' is used
                        // whole.
                        if (result == null) {
                            result = uri.getPath();
                            int cut = result.lastIndexOf('/');
                            if (cut != -1) {
                                result = result.substring(cut + 1);
                            }
                        }
                        // The dialog opens before the entry is appended, but Save can only run
                        // after this method returns, so the list already holds the file by then.
                        uploadDialogue();
                        Images dataItem = new Images();
                        dataItem.setFilepath(this.filePaths);
                        imageListItemArrayList.add(dataItem);
                    }
                }
                break;
                // gallery / storage pick
                case 10: {
                    Log.d("TiaConcierge", "Select result");
                    // A result with no data Intent is ignored, and the queue stays empty.
                    if (data != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On API 30 and above, path resolution is left to PickiT, which
                            // answers in PickiTonCompleteListener. The uri is kept in pickedUri
                            // because that callback needs it for the display name.
                            pickedUri = data.getData();
                            // The second argument tells PickiT the running API level. Processing
                            // continues in PickiTonCompleteListener.
                            pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                        } else {
                            uri = data.getData();
                            String str=uri.toString();
                            // Below API 30 the uri is resolved to a file path here with
                            // FileDatas.getPath.
                            this.filePaths = FileDatas.getPath(this, uri);
                            // Only files whose type from Utils.getMimeType is a PDF, JPEG or PNG
                            // are accepted. Any other type, or a path that cannot be resolved,
                            // shows the invalid-file toast.
                            if (this.filePaths != null && Utils.getMimeType(this.filePaths) != null &&
                                    (Utils.getMimeType(this.filePaths).contentEquals("application/pdf") ||
                                    Utils.getMimeType(this.filePaths).contentEquals("image/jpeg") ||
                                    Utils.getMimeType(this.filePaths).contentEquals("image/png"))) {
                                // PDFs skip this block; JPEG and PNG images are replaced by a
                                // compressed copy.
                                if (Utils.getMimeType(this.filePaths).contentEquals("image/jpeg") ||
                                        Utils.getMimeType(this.filePaths).contentEquals("image/png")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        this.filePaths=FileDatas.getPath(this, uri);
                                    } else {
                                        this.filePaths =  compressImageFile.compressImage(FileShareActivity.this,this.filePaths);
                                    }
                                }
                                // validate file integrity
                                if (TextUtils.isEmpty(this.filePaths)) {
                                    // Reached when compression returned null or an empty path, so
                                    // nothing is queued and no dialog opens.
                                    showToast(getResources().getString(R.string.file_has_been_corrupted));
                                } else {
                                    if (uri.getScheme().equals("content")) {
                                        cursor = getContentResolver().query(uri, null, null, null, null);
                                        try {
                                            if (cursor != null && cursor.moveToFirst()) {
                                                // The display name comes from the provider's
                                                // OpenableColumns.DISPLAY_NAME, as in the camera
                                                // branch.
                                                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                            }
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                            }
                                        }
                                    }
                                    // If the provider gave no name, the last path segment of the
                                    // uri is used, as in the camera branch.
                                    if (result == null) {
                                        result = uri.getPath();
                                        int cut = result.lastIndexOf('/');
                                        if (cut != -1) {
                                            result = result.substring(cut + 1);
                                        }
                                    }
                                    // As with the camera case, the dialog opens before the queued
                                    // entry is added.
                                    uploadDialogue();
                                    Images dataItem = new Images();
                                    dataItem.setFilepath(this.filePaths);
                                    imageListItemArrayList.add(dataItem);
                                }
                            } else {
                                // Files that are not PDF, JPEG or PNG are refused here and the
                                // queue stays empty.
                                showToast(getResources().getString(R.string.invalid_file));
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Entry point for the upload description dialog, called after each successful pick.
     */
    public void uploadDialogue() {
        uplodDescriptionBottomNavigation();
    }

    /**
     * Builds one multipart part per queued file under the form name "file_upload[]". Every part's
     * body reports progress to the same bar and countdown. startTime is taken when the parts are
     * built, just before Save starts the request, and all remaining-time estimates are measured
     * from it.
     */
    private MultipartBody.Part[] getParams_2() {
        MultipartBody.Part[] files = new MultipartBody.Part[imageListItemArrayList.size()];
        long totalSize = imageListItemArrayList.size();
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < imageListItemArrayList.size(); i++) {
            Images dataItem = imageListItemArrayList.get(i);
            // The queue size is passed as the first argument of each ProgressRequestBody, together
            // with the file to stream.
            ProgressRequestBody fileBody = new ProgressRequestBody(imageListItemArrayList.size(), new File(dataItem.getFilepath()), new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percentage) {
                    onUploadProgress(percentage);
                    long endTime = System.currentTimeMillis();
                    long diff=endTime-startTime;
                    // diff/1000 is long division, so 2500 ms counts as 2 s before it is widened to
                    // float.
                    float elapsedSeconds = diff/1000;
                    // The guard avoids dividing by zero at 0%. For example, 20 s elapsed at 40%
                    // gives 20/40*60 = 30 s remaining.
                    if (percentage > 0)
                        remaintime = (elapsedSeconds/percentage)*(100-percentage);
                    txttimecountdown.setText("Time remaining : "+remaintime+" Sec");
                }

                @Override
                public void onProgressTitle(int fileCount) {
                }

                @Override
                public void onFinish() {
                    // When the body finishes, the bar is forced to 100 whatever the last reported
                    // percentage was.
                    mProgressBar.setProgress(100);
                }
            });
            files[i] = Utils.prepareFilePartProgress("file_upload[]", dataItem.getFilepath(), fileBody);
        }
        return files;
    }

    @Override
    public void onUploadProgress(int percentage) {
        mProgressBar.setProgress(percentage);
    }

    /**
     * Loads file types into the description dialog's spinner. The spinner shows each FileShare's
     * toString, since ArrayAdapter labels items that way. setFavourite then preselects "Rounding
     * List" once the list exists.
     */
    public void fetchfiletypes(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());

        DataManager.getDataManager().fetchfileTypes(hashMap, new RetrofitCallback<FileShare>() {
            @Override
            public void onSuccess(FileShare response) {
                // filetypearray is replaced by the response, and both Save and the spinner
                // listener index into it.
                filetypearray=response.getFiletypes();

                ArrayAdapter<FileShare> adapter = new ArrayAdapter<FileShare>(FileShareActivity.this,
                        android.R.layout.simple_spinner_item, filetypearray);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerfiletype.setAdapter(adapter);
                setFavourite();
            }

            @Override
            public void onError(String errorMessage) {
                // On failure the spinner keeps no adapter, and Save's guard on filetypearray stops
                // an upload before any types have loaded.
                showToast(errorMessage);
            }
        });
    }

    /**
     * Fills the filter dialog's type spinner with "All" followed by the server's type names.
     * Errors are ignored, which leaves the spinner empty.
     */
    public void fetchfiletype(){

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());

        DataManager.getDataManager().fetchfileTypes(hashMap, new RetrofitCallback<FileShare>() {
            @Override
            public void onSuccess(FileShare response) {
                typearray=response.getFiletypes();
                // Clearing first stops a second opening of the filter dialog from adding the type
                // names twice.
                typearrayname.clear();
                typearrayname.add("All");
                for (int i=0;i<typearray.size();i++){
                    typearrayname.add(typearray.get(i).getFiletype());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FileShareActivity.this,
                        android.R.layout.simple_spinner_item, typearrayname);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_type.setAdapter(adapter);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Loads groups into the description dialog's spinner, with "Select" at position 0 meaning no
     * group. Errors are ignored.
     */
    private void fetchgrouptypes(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());

        DataManager.getDataManager().fetchGroupsList(hashMap, new RetrofitCallback<Doctor>() {
            @Override
            public void onSuccess(Doctor response) {
                fileGrouparray=response.getGrouplist();
                List<String> responsegroupList = new ArrayList<>();
                responsegroupList.add("Select");
                for (int i=0;i<fileGrouparray.size();i++){
                    final String name=fileGrouparray.get(i).getGroupname();
                    responsegroupList.add(name);
                }
                ArrayAdapter<String> adaptergroup = new ArrayAdapter<String>(FileShareActivity.this,
                        android.R.layout.simple_spinner_item, responsegroupList);

                adaptergroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerGrouptype.setAdapter(adaptergroup);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Searches patients by the current text of the name field, sending patient_name as the search
     * type. Results become "name (mrn)(dob)" suggestions that indexOfPatient later matches
     * exactly.
     */
    private void listpatients(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("search_key", txtpatientname.getText().toString());
        hashMap.put("search_type","patient_name");

        DataManager.getDataManager().searchPatientbynames(hashMap, new RetrofitCallback<FileShare>() {
            @Override
            public void onSuccess(FileShare response) {
                ArrayList<FileShare> patients=response.getPatientdata();
                // An empty result keeps both the old list and the old adapter, so the suggestions
                // and patientdetailsArray stay consistent with each other.
                if (!patients.isEmpty()){
                    patientdetailsArray=patients;
                    List<String> responseList = new ArrayList<>();
                    for (int i=0;i<patientdetailsArray.size();i++){
                        final String name=patientdetailsArray.get(i).getPatientname();
                        final String mrn=patientdetailsArray.get(i).getMrn();
                        final String dob=patientdetailsArray.get(i).getDob();
                        responseList.add(name+" ("+mrn+")("+dob+")");
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FileShareActivity.this.getApplicationContext(),
                            (android.R.layout.simple_dropdown_item_1line),responseList);
                    txtpatientname.setAdapter(adapter);
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Same search keyed on the MRN field with patient_mrn as the search type. Suggestions put the
     * MRN first, in the form indexOfMrn expects.
     */
    private void listpatientsmrn(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("search_key", txtmrn.getText().toString());
        hashMap.put("search_type","patient_mrn");

        DataManager.getDataManager().searchPatientbynames(hashMap, new RetrofitCallback<FileShare>() {
            @Override
            public void onSuccess(FileShare response) {
                ArrayList<FileShare> patients=response.getPatientdata();
                // As with name search, an empty result leaves the previous list and suggestions in
                // place.
                if (!patients.isEmpty()){
                    patientdetailsArraymrn=patients;
                    List<String> responseList = new ArrayList<>();
                    for (int i=0;i<patientdetailsArraymrn.size();i++){
                        final String name=patientdetailsArraymrn.get(i).getPatientname();
                        final String mrn=patientdetailsArraymrn.get(i).getMrn();
                        final String dob=patientdetailsArraymrn.get(i).getDob();
                        responseList.add(mrn+" ("+name+")("+dob+")");
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FileShareActivity.this.getApplicationContext(),
                            android.R.layout.simple_dropdown_item_1line,responseList);
                    txtmrn.setAdapter(adapter);
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Creates a new recipient adapter with an empty list and attaches it to sharenames. Its delete
     * callback removes the contact at that position from sharedoctorArrayList and clears the
     * search text.
     */
    public void setshareadapter(){
        fileShareAdapter = new FileShareAdapter(getApplicationContext(), new ArrayList<ShareContact>(), new FileShareAdapter.EventActions() {
            @Override
            public void deleteUploadedList(final int position) {
                // The adapter's position is used as an index into sharedoctorArrayList, which
                // assumes the adapter shows that list in the same order.
                sharedoctorArrayList.remove(position);
                fileShareAdapter.notifyItemRemoved(position);
                txtsharename.setText("");
            }
        });
        sharenames.setAdapter(fileShareAdapter);
    }

    /**
     * Searches doctors in the user's organisation by the share field's text, which may be empty.
     * Suggestions show names only, and indexOfDoctor maps a name back to its entry.
     */
    private void listdoctors(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("search_key", txtsharename.getText().toString());

        DataManager.getDataManager().getAllDoctorsLists(hashMap, new RetrofitCallback<FileShare>() {
            @Override
            public void onSuccess(FileShare response) {
                ArrayList<FileShare> doctors=response.getGrouplist();
                // Empty results leave the previous doctors and suggestions unchanged.
                if (!doctors.isEmpty()){
                    filedoctorlistArray=doctors;
                    List<String> responseListname = new ArrayList<>();
                    for (int i=0;i<filedoctorlistArray.size();i++){
                        final String name=filedoctorlistArray.get(i).getName();
                        responseListname.add(name);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(FileShareActivity.this.getApplicationContext(),
                            (android.R.layout.simple_dropdown_item_1line),responseListname);
                    txtsharename.setAdapter(adapter);
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Selects each file type named "Rounding List" in turn without stopping, so with matches at
     * positions 1 and 4 the spinner ends on 4. With no match the selection is left as it is.
     */
    private void setFavourite() {
        for (int i = 0; i < filetypearray.size(); i++) {
            if (filetypearray.get(i).getFiletype().contentEquals("Rounding List")) {
                spinnerfiletype.setSelection(i);
            }
        }
    }

    /**
     * Inflates a new filter sheet on every call and points the filter field and button members at
     * its views. The type spinner stays empty until fetchfiletype's response arrives.
     */
    private void filterDialog(){
        final View view = getLayoutInflater().inflate(R.layout.dialog_filter_fileshare, null);
        dialog = new BottomSheetDialog(this, R.style.BottomSheetStyle);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        calender_date_of_upload            = (ImageView) view.findViewById(R.id.calender_date_of_upload);
        calender_shared_from               = (ImageView) view.findViewById(R.id.calender_shared_from);
        calender_shared_till               = (ImageView) view.findViewById(R.id.calender_shared_till);
        imgbackarrowdesfilter              = (ImageView) view.findViewById(R.id.img_des_back_filter);
        btnapply                           = (MaterialButton)view.findViewById(R.id.btn_apply);
        btnreset                           = (MaterialButton)view.findViewById(R.id.btn_reset);
        edtdate_of_upload                  = (EditText) view.findViewById(R.id.date_of_upload);
        edtshared_from                     = (EditText) view.findViewById(R.id.shared_from);
        edtshared_till                     = (EditText) view.findViewById(R.id.shared_till);
        edttxtfilename                     = (EditText) view.findViewById(R.id.txtfilename);
        edttxtpatient_name                     = (EditText) view.findViewById(R.id.txtpatient_namee);
        spinner_type                   = (Spinner) view.findViewById(R.id.spinner_type);
        fetchfiletype();

        calender_date_of_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months start at 0, hence month + 1. Day 5 of month index 2 builds
                // "5-3-" plus the year, unpadded, which is then passed to
                // Utils.convertDateFromTimezone with the patterns dd-MM-yyyy and MM-dd-yyyy.
                showDatePickerDialog(v, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        edtdate_of_upload.setText(Utils.convertDateFromTimezone(
                                "dd-MM-yyyy", String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));

                    }
                });
            }
        });

        // Tapping the field itself opens the same picker as its calendar icon, with the same
        // conversion.
        edtdate_of_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        edtdate_of_upload.setText(Utils.convertDateFromTimezone(
                                "dd-MM-yyyy", String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));

                    }
                });
            }
        });

        // Sets the shared-till field through the same day-month-year conversion.
        calender_shared_till.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        edtshared_till.setText(Utils.convertDateFromTimezone(
                                "dd-MM-yyyy", String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));

                    }
                });
            }
        });

        // Field tap for shared-till; behaves the same as its icon.
        edtshared_till.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        edtshared_till.setText(Utils.convertDateFromTimezone(
                                "dd-MM-yyyy", String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));

                    }
                });
            }
        });

        // Sets the shared-from field through the same day-month-year conversion.
        calender_shared_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        edtshared_from.setText(Utils.convertDateFromTimezone(
                                "dd-MM-yyyy", String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));

                    }
                });
            }
        });

        // Field tap for shared-from; behaves the same as its icon.
        edtshared_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v, false, false, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        edtshared_from.setText(Utils.convertDateFromTimezone(
                                "dd-MM-yyyy", String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));

                    }
                });
            }
        });

        imgbackarrowdesfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the back arrow keeps the stored filters unchanged.
                dialog.dismiss();
            }
        });

        btnreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the fields and stored filters and rebuilds the tabs, but leaves
                // this dialog open.
                resetfilter();
            }
        });

        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then every field is saved to the singleton, and
                // callShareOption rebuilds the tabs so they see the new values.
                dialog.dismiss();
                StrokeTeamOneApp.getInstance().setdateOfUpload(edtdate_of_upload.getText().toString());
                StrokeTeamOneApp.getInstance().setsharedFrom(edtshared_from.getText().toString());
                StrokeTeamOneApp.getInstance().setsharedTill(edtshared_till.getText().toString());
                StrokeTeamOneApp.getInstance().setsharefilename(edttxtfilename.getText().toString());
                StrokeTeamOneApp.getInstance().setsharePatientname(edttxtpatient_name.getText().toString());
                // The type is saved as the spinner position in text form, so "All" is stored as
                // "0" and the first server type as "1", not as a type name or id.
                StrokeTeamOneApp.getInstance().setfileType(String.valueOf(spinner_type.getSelectedItemPosition()));
                callShareOption();
            }
        });
    }

    /**
     * Inflates a new upload description sheet, binds its views to the member fields, resets
     * patientid and the chosen recipients, starts the file-type and group loads, and prefills the
     * file name with result. Every listener it attaches reads those members, so they refer to this
     * dialog until another one opens.
     */
    private void uplodDescriptionBottomNavigation(){
        final View view = getLayoutInflater().inflate(R.layout.dialog_upload_description, null);
         dialog = new BottomSheetDialog(this, R.style.BottomSheetStyle);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        Button imgsend = (Button) view.findViewById(R.id.ImgSend);
        imgbackarrowdes = (ImageView) view.findViewById(R.id.img_des_back);
        spinnerfiletype = (Spinner) view.findViewById(R.id.spinner_file_type);
        notes = (EditText) view.findViewById(R.id.txtnote);
        // With the Done action and a raw text input type, the notes keyboard shows Done rather
        // than a newline key.
        notes.setImeOptions(EditorInfo.IME_ACTION_DONE);
        notes.setRawInputType(InputType.TYPE_CLASS_TEXT);
        imagename = (EditText)view.findViewById(R.id.txtimagename);
        txtpatientname = (AutoCompleteTextView)view.findViewById(R.id.txtpatient_name);
        txtmrn = (AutoCompleteTextView)view.findViewById(R.id.txtpatientmrn);
        spinnerGrouptype = (Spinner) view.findViewById(R.id.spinner_group_type);
        txtsharename = (AutoCompleteTextView) view.findViewById(R.id.edtshare);
        sharenames = (RecyclerView) view.findViewById(R.id.sharenames);
        sharenames.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, true));
        save = (MaterialButton) view.findViewById(R.id.btn_Save);
        cancel = (MaterialButton) view.findViewById(R.id.btn_Cancel);
        txtname=(TextView)view.findViewById(R.id.txtname);
        txtmrnhead=(TextView)view.findViewById(R.id.txtmrnhead);
        patientid="";
        // Clearing here drops recipients left over when a previous dialog was closed without
        // uploading.
        sharedoctorArrayList.clear();
        fetchfiletypes();
        fetchgrouptypes();
        imagename.setText(result);

        spinnerfiletype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position indexes filetypearray, because the spinner's adapter is
                // built straight from that list.
                String selected_data=filetypearray.get(spinnerfiletype.getSelectedItemPosition()).getFiletype();
                // For these two types the patient name and MRN fields are greyed out, made
                // unfocusable and emptied. Emptying them fires the text watchers, which skip
                // searches on empty text.
                if (selected_data.contentEquals("Rounding List") || selected_data.contentEquals("Physician contracts")){
                    txtmrnhead.setTextColor(getResources().getColor(R.color.text_grey));
                    txtname.setTextColor(getResources().getColor(R.color.text_grey));
                    txtpatientname.setTextAppearance(FileShareActivity.this, R.style.EditText_Profile_Style_disable);
                    txtmrn.setTextAppearance(FileShareActivity.this, R.style.EditText_Profile_Style_disable);

                    txtpatientname.setFocusableInTouchMode(false);
                    txtmrn.setFocusableInTouchMode(false);
                    txtpatientname.setFocusable(false);
                    txtmrn.setFocusable(false);
                    txtpatientname.setText("");
                    txtmrn.setText("");
                }else {
                    // Any other type restores normal colours and focus. Text cleared earlier stays
                    // empty.
                    txtmrnhead.setTextColor(getResources().getColor(R.color.black));
                    txtname.setTextColor(getResources().getColor(R.color.black));
                    txtpatientname.setFocusableInTouchMode(true);
                    txtmrn.setFocusableInTouchMode(true);
                    txtpatientname.setFocusable(true);
                    txtmrn.setFocusable(true);
                    txtpatientname.setTextAppearance(FileShareActivity.this, R.style.EditText_Profile_Style);
                    txtmrn.setTextAppearance(FileShareActivity.this, R.style.EditText_Profile_Style);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        txtpatientname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A search runs on every non-empty edit, including the text set by a suggestion
                // tap, so each keystroke sends a request.
                if (!txtpatientname.getText().toString().isEmpty()){
                    listpatients();
                }
            }
        });

        txtmrn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern for the MRN field: each non-empty edit searches by MRN.
                if (!txtmrn.getText().toString().isEmpty()){
                    listpatientsmrn();
                }
            }
        });

        txtsharename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // listdoctors runs on every change, and again in afterTextChanged, so one edit
                // sends two searches, even when the text is empty.
                listdoctors();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!txtsharename.getText().toString().isEmpty()){
                    listdoctors();
                }else {
                    listdoctors();
                }
            }
        });

        txtpatientname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The tapped suggestion is looked up in patientdetailsArray by its text, so a
                // filtered list still maps to the right patient. Setting the text here fires
                // the watchers again, so new name and MRN searches run.
                position = indexOfPatient(txtpatientname.getAdapter().getItem(position));
                if (position < 0) {
                    return;
                }
                txtpatientname.setText(patientdetailsArray.get(position).getPatientname());
                // A patient without an MRN leaves the MRN field blank instead of showing "null".
                if (patientdetailsArray.get(position).getMrn()==null){
                    txtmrn.setText("");
                }else {
                    txtmrn.setText(patientdetailsArray.get(position).getMrn());
                }

                patientid=patientdetailsArray.get(position).getId();
            }
        });

        txtmrn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // The MRN suggestion is mapped back through indexOfMrn, and both fields and
                // patientid are taken from the MRN result list.
                position = indexOfMrn(txtmrn.getAdapter().getItem(position));
                if (position < 0) {
                    return;
                }
                txtpatientname.setText(patientdetailsArraymrn.get(position).getPatientname());
                txtmrn.setText(patientdetailsArraymrn.get(position).getMrn());

                patientid=patientdetailsArraymrn.get(position).getId();
            }
        });

        txtsharename.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                InputMethodManager in = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the tapped row's window token.
                in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The suggestion text is mapped back to a doctor by name. The first doctor with
                // that name wins.
                position = indexOfDoctor(txtsharename.getAdapter().getItem(position));
                if (position < 0) {
                    return;
                }
                final String doctorname = filedoctorlistArray.get(position).getName();
                doctorid=filedoctorlistArray.get(position).getId();
                sharedoctorArrayList.add(new ShareContact(doctorname,doctorid));
                // The adapter is recreated empty and then given the full list through update, so
                // the recipient chips always mirror sharedoctorArrayList.
                setshareadapter();
                doctoridlistArray.add(doctorid);
                fileShareAdapter.update(sharedoctorArrayList);
                // Clearing the text fires the watcher, which starts a doctor search with an empty
                // key.
                txtsharename.setText("");
            }
        });

        imgbackarrowdes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back clears the description fields and closes the dialog; the queued file stays
                // in imageListItemArrayList.
                notes.setText("");
                imagename.setText("");
                txtpatientname.setText("");
                txtmrn.setText("");
                spinnerGrouptype.setSelection(0);
                txtsharename.setText("");
                dialog.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does nothing until file types have loaded and one is selected, because the
                // file_type field needs an entry from filetypearray.
                if (filetypearray == null || spinnerfiletype.getSelectedItemPosition() < 0) {
                    return;
                }
                dialog.dismiss();
                // The progress panel and thumbnails show the queued files before the request is
                // sent.
                txtuploadhead.setText("Uploading "+imageListItemArrayList.size()+" files");
                imageListAdapter.update(imageListItemArrayList);
                layoutupload.setVisibility(View.VISIBLE);
                mProgressBar.setMax(100);

                HashMap<String, RequestBody> hashMap = new HashMap<>();
                hashMap.put("user_id", RequestBody.create(MultipartBody.FORM, Session.getUserId()));
                hashMap.put("organization_id", RequestBody.create(MultipartBody.FORM, Session.getOrganizationId()));
                // The selected type's id is sent, not its label.
                hashMap.put("file_type", RequestBody.create(MultipartBody.FORM, filetypearray.get(spinnerfiletype.getSelectedItemPosition()).getId()));
                hashMap.put("image_notes", RequestBody.create(MultipartBody.FORM, notes.getText().toString()));
                hashMap.put("file_name", RequestBody.create(MultipartBody.FORM, imagename.getText().toString()));
                hashMap.put("time_zone", RequestBody.create(MultipartBody.FORM, Utils.getTimeZone()));
                hashMap.put("patient_id", RequestBody.create(MultipartBody.FORM, patientid));
                // Position 0 ("Select") sends an empty group_id. Position p sends the id of
                // fileGrouparray entry p-1, so position 3 uses entry 2.
                hashMap.put("group_id", RequestBody.create(MultipartBody.FORM, String.valueOf(spinnerGrouptype.getSelectedItemPosition()==0?"":fileGrouparray.get(spinnerGrouptype.getSelectedItemPosition()-1).getGroupid())));
                // Recipients go as the JSON array text from shareDoctorArray, "[]" when none are
                // chosen.
                hashMap.put("share_users", RequestBody.create(MultipartBody.FORM,shareDoctorArray()));

                // getParams_2 is called here, so its start time for the remaining-time estimate is
                // the moment Save was tapped.
                DataManager.getDataManager().uploadFilesDoc(hashMap, getParams_2(), new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgressBar();
                        // The server's response text is shown to the user as is.
                        showToast(response);
                        notes.setText("");
                        imagename.setText("");
                        txtpatientname.setText("");
                        txtmrn.setText("");
                        spinnerGrouptype.setSelection(0);
                        txtsharename.setText("");
                        // Selected doctors are cleared here and again when the next dialog opens.
                        // The stored filters are then reset and the tabs rebuilt in Share By Me
                        // mode.
                        sharedoctorArrayList.clear();
                        layoutupload.setVisibility(View.GONE);
                        StrokeTeamOneApp.getInstance().setdateOfUpload("");
                        StrokeTeamOneApp.getInstance().setsharedFrom("");
                        StrokeTeamOneApp.getInstance().setsharedTill("");
                        StrokeTeamOneApp.getInstance().setsharefilename("");
                        StrokeTeamOneApp.getInstance().setsharePatientname("");
                        StrokeTeamOneApp.getInstance().setfileType("");
                        StrokeTeamOneApp.getInstance().setmrn("");
                        StrokeTeamOneApp.getInstance().setIsSharedByMe(true);
                        callShareOption();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On failure the progress bar and layoutupload are hidden and the error is shown.
                        hideProgressBar();
                        showToast(errorMessage);
                        layoutupload.setVisibility(View.GONE);
                    }
                });
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the same fields as the back arrow and closes the dialog without
                // uploading.
                notes.setText("");
                imagename.setText("");
                txtpatientname.setText("");
                txtmrn.setText("");
                txtsharename.setText("");
                spinnerGrouptype.setSelection(0);
                txtsharename.setText("");
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a new pager adapter with new fragments each time: Share By Me at index 0 and Share
     * With Me at index 1, each given this activity. setupWithViewPager then rebinds the tabs, so
     * fragments reload with the current filter state.
     */
    public void callShareOption() {
        viewPagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new ShareByMeFragment(this), getResources().getString(R.string.sharebyme));
        viewPagerAdapter.addFragment(new ShareWithMeFragment(this), getResources().getString(R.string.sharewithme));

        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onAddToSelection() {
        // Index 1 is the Share With Me tab.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onBackClickNav() {
        // Index 0 is the Share By Me tab.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onShareClickNav() {
        // The fragment can hide the upload button through this call.
        layoutuploadImage.setVisibility(View.GONE);
    }

    @Override
    public void onShareClickNavvisible() {
        // The fragment can show the upload button again through this call.
        layoutuploadImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void PickiTonUriReturned() {

    }

    @Override
    public void PickiTonStartListener() {

    }

    @Override
    public void PickiTonProgressUpdate(int progress) {

    }

    /**
     * Completes the PickiT lookup started in onActivityResult case 10. It repeats the pdf/jpeg/png
     * check of the older path but does not compress images. It relies on pickedUri and
     * imageListItemArrayList having been set by that earlier call.
     */
    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
            this.filePaths=path;
            // Applies the same PDF, JPEG and PNG check as the pre-API-30 branch to the path PickiT
            // returned; anything else shows the invalid-file toast.
            if (this.filePaths != null && Utils.getMimeType(this.filePaths) != null &&
                    (Utils.getMimeType(this.filePaths).contentEquals("application/pdf") ||
                    Utils.getMimeType(this.filePaths).contentEquals("image/jpeg") ||
                    Utils.getMimeType(this.filePaths).contentEquals("image/png"))) {
                if (Utils.getMimeType(this.filePaths).contentEquals("image/jpeg") ||
                        Utils.getMimeType(this.filePaths).contentEquals("image/png")) {
                    this.filePaths=path;
                }
                // validate file integrity
                if (TextUtils.isEmpty(this.filePaths)) {
                    // Reached only if the path is empty, because a null path already failed the
                    // type check above.
                    showToast(getResources().getString(R.string.file_has_been_corrupted));
                } else {
                    Cursor cursor;
                    // pickedUri is the uri stored in onActivityResult case 10.
                    if (pickedUri.getScheme().equals("content")) {
                        // The display name comes from the stored uri, since the callback itself
                        // only supplies a file path.
                        cursor = getContentResolver().query(pickedUri, null, null, null, null);
                        try {
                            if (cursor != null && cursor.moveToFirst()) {
                                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    // Without a provider name, the last segment of the stored uri's path is used,
                    // as in onActivityResult.
                    if (result == null) {
                        result = pickedUri.getPath();
                        int cut = result.lastIndexOf('/');
                        if (cut != -1) {
                            result = result.substring(cut + 1);
                        }
                    }
                    // The dialog opens before the entry is added to the list created in
                    // onActivityResult, which Save reads later.
                    uploadDialogue();
                    Images dataItem = new Images();
                    dataItem.setFilepath(this.filePaths);
                    imageListItemArrayList.add(dataItem);
                }
            } else {
                showToast(getResources().getString(R.string.invalid_file));
            }
    }

}
