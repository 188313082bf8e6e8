/*
 * Lets a doctor view, download and upload the lab result files of the order held in Session. On
 * start it loads document types and the saved results, and the reply switches the screen between
 * two modes. With no saved results, files picked from the camera, gallery or documents are
 * described in a dialog, queued in uplodFileList and sent in one multipart request. With saved
 * results, they are listed, opened, deleted or downloaded to shared storage by LabAsyncTask.
 * filePaths carries the picked file from the result handlers to the dialog, and imageURL and
 * imageName carry each download target from the task to filedownload.
 */
package com.britevan.tiatelemd.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.britevan.tiatelemd.Adapters.LaborderUploadAdapter;
import com.britevan.tiatelemd.Adapters.PatientLabUploadAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.LabOrderUpload;
import com.britevan.tiatelemd.Models.PatientHistory;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.Models.UploadLabList;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.CompressImageFile;
import com.britevan.tiatelemd.Utilities.FileDatas;
import com.britevan.tiatelemd.Utilities.ProgressRequestBody;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.presenter.LabOrderPresenter;
import com.britevan.tiatelemd.presenter.UploadPresenter;
import com.britevan.tiatelemd.views.LabOrderView;
import com.britevan.tiatelemd.views.UploadView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives replies from LabOrderPresenter, UploadPresenter and PickiT through the interfaces it
 * implements; every listener and network reply ends by changing the fields below.
 */
public class DoctorViewLabResultActivity extends BaseActivity implements LabOrderView,
        UploadView, PickiTCallbacks {

    private TextView patientName, date, textViewMessage, uploadCountTextView,txtdelete,txtreuploadalert;
    private ImageView imagecamera;
    private Button btnReturn, upload;
    private RecyclerView recyclerView, fetchRecyclerView;
    private View view;
    private LabOrderUpload labOrderUpload;
    private UploadPresenter uploadPresenter;
    /**
     * filePaths is the path of the most recently picked or captured file; showEditDialog reads it
     * when a new entry is saved. imageURL and imageName are written on the download thread just
     * before each filedownload call.
     */
    private String filePaths = "",imageURL,imageName;
    private LinearLayout imagePhoto,layoutUpload;
    private LinearLayout layoutGallery, layoutCamera, layoutDocuments;
    private ProgressBar imgProgressBar;
    private PatientHistory patientHistory;
    private PatientLabUploadAdapter uploadAdapter;
    private LaborderUploadAdapter uploadLabAdapter;

    private Dialog imgProgressDialog;
    /**
     * Saved results from the server, replaced by each fetch; positions reported by uploadAdapter
     * index into this list.
     */
    private ArrayList<LabOrderUpload> recordArrayData = new ArrayList<>();
    private Spinner spinnerTypes;

    private ArrayList<SpinnerPreset> documentTypesArray = new ArrayList<>();
    /**
     * Files queued for upload but not yet sent; the same list object is given to uploadLabAdapter,
     * so changes here show once that adapter is notified.
     */
    private List<UploadLabList> uplodFileList = new ArrayList<>();

    private LabOrderPresenter labOrderPresenter;
    private MaterialCardView delete_All;

    private boolean flag=false;
    /**
     * Read on the UI thread in onPostExecute after the background thread writes it, hence
     * volatile.
     */
    private volatile boolean downloadFailed;
    /**
     * Creator id of the last record in the latest fetch, used to decide whether the re-upload
     * alert shows.
     */
    private String createdBy;
    private UploadLabList uploadLabList;

    PickiT pickiT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientlab_uploads);

        // PickiT gets this activity as its context, its callback receiver and its activity; its
        // result arrives in PickiTonCompleteListener.
        pickiT = new PickiT(this,this,this);

        labOrderPresenter = new LabOrderPresenter(this);
        uploadPresenter = new UploadPresenter(this);
        labOrderUpload = new LabOrderUpload();

        setToolBar(getResources().getString(R.string.results));

        // initViews must run before the drawable is set and before setDatas, because both use
        // views it looks up.
        initViews();
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.ic_add_image);
        imagecamera.setImageDrawable(drawable);

        upload.setText("Save and continue");
        btnReturn.setText("Return");

        // The types arrive later in onDocumentTypeSuccess; until then the edit dialog's spinner is
        // built from the empty starting list.
        uploadPresenter.fetchDocumentTypes();
        // Fetches the saved results; the reply in onImagefetchsuccess picks the screen mode.
        setDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerReceiver(this);
    }

    private void initViews() {
        patientHistory = new PatientHistory();
        recyclerView = findViewById(R.id.labrecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        fetchRecyclerView = findViewById(R.id.fetchRecyclerView);
        fetchRecyclerView.setHasFixedSize(true);
        fetchRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        delete_All = findViewById(R.id.deleteall);

        imagePhoto = findViewById(R.id.layoutTakePicture);
        imagecamera = findViewById(R.id.image_camera);
        txtdelete = findViewById(R.id.txtdelete);
        btnReturn = findViewById(R.id.btn_return);
        patientName = findViewById(R.id.text_patient_name);
        date = findViewById(R.id.txtDate);

        layoutUpload = findViewById(R.id.layoutUpload);
        view = findViewById(R.id.view1);

        txtreuploadalert = findViewById(R.id.txtreuploadalert);

        date.setText(getResources().getString(R.string.today) + ": " + Utils.convertDate("dd-MMM-yyyy", Utils.fetchCurrentDate(), "MM-dd-yyyy"));

        upload = findViewById(R.id.btn_upload);

        // Adapter for saved results; it starts empty and is filled through update in
        // onImagefetchsuccess.
        uploadAdapter = new PatientLabUploadAdapter(this, new ArrayList<>(), new PatientLabUploadAdapter.UploadEventListener() {

            @Override
            public void onImageTapped(int position) {
                showDialogImage(recordArrayData.get(position));
            }

            @Override
            public void onDeleteTapped(int position) {

                Dialog dialog =new Dialog(DoctorViewLabResultActivity.this);
                View dialogView= LayoutInflater.from(DoctorViewLabResultActivity.this).inflate(R.layout.dailogue_delete,null);
                dialog.setCancelable(false);
                dialog.setContentView(dialogView);

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();

                Button btncancel=(Button) dialogView.findViewById(R.id.btncancel);
                Button btnok=(Button) dialogView.findViewById(R.id.btnok);
                TextView textView=(TextView) dialogView.findViewById(R.id.txtcontent);
                textView.setText("Are you sure you want to delete the selected file?");

                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file id is read before the row is removed below, since removing
                        // first would shift position to another record or past the end.
                        HashMap<String,String> hashMap=new HashMap<>();
                        hashMap.put("user_id",Session.getUserId());
                        hashMap.put("file_id",recordArrayData.get(position).getFileId());
                        labOrderPresenter.deleteResultsOfTest(hashMap);
                        // The row is dropped locally at once, and setDatas then reloads the list
                        // from the server.
                        recordArrayData.remove(position);
                        setDatas();
                        dialog.dismiss();

                    }
                });
            }

            @Override
            public void onReUploadStatus() {
                txtreuploadalert.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownloadTapped(int position) {

                if (ActivityCompat.checkSelfPermission(DoctorViewLabResultActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(DoctorViewLabResultActivity.this, "No Permission", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The task receives the file's URL and name when it is created, so the fields
                    // a running download reads are not written here; false selects the single-file branch.
                    flag=false;
                    LabAsyncTask labAsyncTask=new LabAsyncTask(false,
                            recordArrayData.get(position).getFilepath(),
                            recordArrayData.get(position).getFilename());
                    labAsyncTask.execute();
                }
            }


        });

        // Adapter for the local upload queue; its callbacks change uplodFileList directly and
        // nothing is sent until the upload button is pressed.
        uploadLabAdapter = new LaborderUploadAdapter(uplodFileList, this, new LaborderUploadAdapter.UploadEventListener() {

            @Override
            public void onImageTapped(int position) {

            }

            @Override
            public void onDeleteTapped(int position) {

                Dialog dialog =new Dialog(DoctorViewLabResultActivity.this);
                View dialogView= LayoutInflater.from(DoctorViewLabResultActivity.this).inflate(R.layout.dailogue_delete,null);
                dialog.setCancelable(false);
                dialog.setContentView(dialogView);

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();

                Button btncancel=(Button) dialogView.findViewById(R.id.btncancel);
                Button btnok=(Button) dialogView.findViewById(R.id.btnok);
                TextView textView=(TextView) dialogView.findViewById(R.id.txtcontent);
                textView.setText("Are you sure you want to delete the selected file?");

                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the local queue changes here; a queued file has not reached the
                        // server, so no request is needed.
                        uplodFileList.remove(position);

                        if (uplodFileList.isEmpty()){
                            delete_All.setVisibility(View.GONE);
                        }
                        uploadLabAdapter.notifyDataSetChanged();
                        dialog.dismiss();

                    }
                });
            }

            @Override
            public void onEditTapped(int position) {
                // false edits the existing entry at position instead of creating a new one.
                showEditDialog(position,false);
            }
        });


        btnReturn.setOnClickListener(view -> {

            // Opens the patient history screen for the patient held in Session.
            Intent intent = new Intent(this, PatientHistoryActivity.class);
            intent
                    .putExtra("patient_id", Session.getPatientId())
                    .putExtra("patient_name", Session.getPatientName());
            startActivity(intent);
        });

        imagePhoto.setOnClickListener(view -> {

            // The request is made when any of the three permissions is denied.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                // Request code 9 covers all three permissions at once; the chooser is not opened
                // on this tap.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        9);
            } else {
                getgalleryChooserDialog();

            }
        });

        // The label set in onImagefetchsuccess decides the action: "Download all" when saved
        // results exist, otherwise the button clears the local queue.
        delete_All.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txtdelete.getText().toString().equals("Download all")){
                    flag=true;
                    // The list to download is read from recordArrayData inside the task, so no URL
                    // or name is passed.
                    LabAsyncTask labAsyncTask=new LabAsyncTask(true, null, null);
                    labAsyncTask.execute();
                }
                else {
                    uploadLabAdapter.clear();
                    uplodFileList.clear();
                    uploadLabAdapter.notifyDataSetChanged();
                    delete_All.setVisibility(View.GONE);
                }
            }
        });



        upload.setOnClickListener(view -> {

            // "Continue" is the label set when saved results exist, so the button then only leaves
            // the screen.
            if(upload.getText().toString().equals("Continue"))
            {
                super.onBackPressed();
            }
            else {
                // The button stays disabled while the request runs; onError turns it back on, and
                // on success setDatas does.
                upload.setEnabled(false);
                showProgressBar(this);

                HashMap<String, RequestBody> map = new HashMap<>();
                // Each form field is sent as a plain multipart text part next to the file parts
                // from getFileParts.
                map.put("user_id", RequestBody.create(MultipartBody.FORM, Session.getUserId()));
                map.put("patient_id", RequestBody.create(MultipartBody.FORM, Session.getPatientId()));
                map.put("file_details", RequestBody.create(MultipartBody.FORM, getFileDetails()));
                map.put("order_id", RequestBody.create(MultipartBody.FORM, Session.getOrderId()));
                map.put("time_zone", RequestBody.create(MultipartBody.FORM, Utils.getTimeZone()));
                // The file parts and file_details are both built from uplodFileList in the same
                // order, so detail i describes file part i.
                DataManager.getDataManager().resultOfTestUpload(map, getFileParts(), new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        hideProgressBar();
                        showToast(data);
                        setDatas();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgressBar();
                        showToast(errorMessage);
                        upload.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * One part per queued file, all under the field name "file_upload[]" and in list order; an
     * empty queue gives a zero-length array. The progress callbacks are given no behaviour.
     */
    private MultipartBody.Part[] getFileParts() {

        MultipartBody.Part[] fileParts = new MultipartBody.Part[uplodFileList.size()];
        for (int i = 0; i < uplodFileList.size(); i++) {
            UploadLabList item = uplodFileList.get(i);
            ProgressRequestBody fileBody = new ProgressRequestBody(uplodFileList.size(),
                    new File(item.getImage()), new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(final int percentage) {
                }

                @Override
                public void onProgressTitle(int count) {

                }

                @Override
                public void onFinish() {
                }
            });

            fileParts[i] = Utils.prepareFilePartProgress("file_upload[]", item.getImage(), fileBody);
        }

        return fileParts;
    }

    /**
     * Builds one JSON object per queued file with its title, notes, type id and file name.
     * ArrayList.toString joins them between brackets with a comma and space, e.g.
     * [{"title":"CBC",...}, {"title":"X-ray",...}], and an empty queue gives "[]". A put that
     * throws is printed and the object is still added with the keys it already has.
     */
    private String getFileDetails() {
        ArrayList<JSONObject> fileDetailList = new ArrayList<>();
        for (int i = 0; i < uplodFileList.size(); i++) {
            UploadLabList item = uplodFileList.get(i);
            JSONObject dataDetail = new JSONObject();
            try {
                dataDetail.put("title", item.getTitle());
                dataDetail.put("description", item.getNotes());
                dataDetail.put("document_type", item.getDocumentType());
                dataDetail.put("file_name",item.getFilename());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            fileDetailList.add(dataDetail);
        }
        return fileDetailList.toString();
    }

    /**
     * Shows a bottom sheet with camera, gallery and document choices; each choice hides the sheet
     * before starting its picker.
     */
    private void getgalleryChooserDialog() {


        @SuppressLint("InflateParams")
        View chooserView = getLayoutInflater().inflate(R.layout.fragment_inbox_sent_thread, null);
        layoutGallery = chooserView.findViewById(R.id.layoutGallery);
        layoutCamera = chooserView.findViewById(R.id.layoutCamera);
        layoutDocuments = chooserView.findViewById(R.id.layoutDocuments);
        BottomSheetDialog chooserDialog = new BottomSheetDialog(this);
        chooserDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        chooserDialog.setContentView(chooserView);
        chooserDialog.show();
        layoutCamera.setOnClickListener(v -> {
            chooserDialog.hide();
            // The camera is not started while Session reports a call in progress; a toast explains
            // why instead.
            if (!Session.getIsCalling()) {
                cameraChooserIntent(0);
            } else {
                showToast(getResources().getString(R.string.already_in_call));
            }
        });

        layoutGallery.setOnClickListener(v -> {
            chooserDialog.hide();
            galleryChooserIntent(false, 0);
        });
        // Documents use a different first argument and request number than the gallery choice.
        layoutDocuments.setOnClickListener(v -> {
            chooserDialog.hide();
            galleryChooserIntent(true, 4);

        });
    }

    @Override
    public void onDocumentTypeSuccess(ArrayList<SpinnerPreset> datas) {

        // Replaces the list; a spinner built before this call keeps the list it was built from.
        this.documentTypesArray = datas;
    }
    /**
     * With isNewEntry true, a new entry is built from filePaths and the spinner's type, and position is
     * ignored. With isNewEntry false, the entry at position is edited, keeping its image, type and
     * filename.
     */
    private void showEditDialog(final int position, final boolean isNewEntry) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_edit_notes, null);
        TextInputEditText ediText = view1.findViewById(R.id.ediText);
        TextInputEditText edtTitle = view1.findViewById(R.id.edtTitle);
        MaterialButton btnSave = view1.findViewById(R.id.btnSave);
        MaterialButton btnCancel = view1.findViewById(R.id.btnCancel);
        spinnerTypes = view1.findViewById(R.id.spinnerTypes);
        TextView txtHead = view1.findViewById(R.id.txtHead);
        alertBuilder.setView(view1);
        Dialog dialog = alertBuilder.create();
        // A transparent window background lets the dialog layout's own shape show, and the
        // keyboard is asked to open with it.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // When documentTypesArray is null the spinner gets no adapter, and the save path below
        // then sets no type.
        if (documentTypesArray != null) {
            ArrayAdapter<SpinnerPreset> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, documentTypesArray);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerTypes.setAdapter(typeAdapter);
        }
        // An edited entry keeps its type, so the type spinner and its heading are hidden and only
        // title and notes can change.
        if (!isNewEntry) {
            spinnerTypes.setVisibility(View.GONE);
            txtHead.setVisibility(View.GONE);

            ediText.setText(uplodFileList.get(position).getNotes());
            edtTitle.setText(uplodFileList.get(position).getTitle());
            edtTitle.requestFocus();
            ediText.setSelection(ediText.getText().toString().length());
            edtTitle.setSelection(edtTitle.getText().toString().length());


        } else {
            spinnerTypes.setVisibility(View.VISIBLE);
            // The default type is chosen only for new entries.
            setFavourite();
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                uploadLabList = new UploadLabList();

                if (isNewEntry) {

                    uploadLabList.setImage(filePaths);
                    uploadLabList.setTitle(edtTitle.getText().toString());
                    uploadLabList.setNotes(ediText.getText().toString());
                    // The spinner's selected position indexes documentTypesArray directly; no type
                    // is set when the array holds no entry at that position.
                    int typePosition = spinnerTypes.getSelectedItemPosition();
                    if (documentTypesArray != null && typePosition >= 0 && typePosition < documentTypesArray.size()) {
                        uploadLabList.setDocumentType(documentTypesArray.get(typePosition).getId());
                    }
                    uploadLabList.setUpdatedDate(Utils.fetchCurrentDateTime("yyyyMMddHHmm"));
                    uploadLabList.setUpdatedTime(Utils.fetchCurrentTime());
                    // The file name is the text after the last '/', e.g.
                    // "/storage/emulated/0/DCIM/cbc.jpg" gives "cbc.jpg"; a path with no '/' gives
                    // lastIndexOf -1, so the whole path is kept.
                    uploadLabList.setFilename(filePaths.substring(filePaths.lastIndexOf('/') + 1));

                    uplodFileList.add(uploadLabList);


                } else {
                    uploadLabList.setImage(uplodFileList.get(position).getImage());
                    uploadLabList.setTitle(edtTitle.getText().toString());
                    uploadLabList.setNotes(ediText.getText().toString());
                    uploadLabList.setDocumentType(uplodFileList.get(position).getDocumentType());
                    uploadLabList.setUpdatedDate(Utils.fetchCurrentDateTime("yyyyMMddHHmm"));
                    uploadLabList.setUpdatedTime(Utils.fetchCurrentTime());
                    uploadLabList.setFilename(uplodFileList.get(position).getFilename());
                    // The edited copy is appended after removing the old one, so it moves to the
                    // end: editing position 0 of [A, B, C] gives [B, C, A'].
                    uplodFileList.remove(position);
                    uplodFileList.add(uploadLabList);
                }
                // The adapter is set again on each save because fetchRecyclerView has no adapter
                // until the first entry is queued.
                delete_All.setVisibility(View.VISIBLE);
                fetchRecyclerView.setAdapter(uploadLabAdapter);
                uploadLabAdapter.notifyDataSetChanged();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialog.cancel();


            }

        });
    }

    /**
     * Preselects "Pathology" when Session says the screen came from a lab order, otherwise
     * "Radiology". The loop does not stop at a match, so the last entry with that name wins; with
     * no match the spinner keeps its default selection.
     */
    private void setFavourite() {
        String str = Session.getIsFromLabOrder();
        if (str.contentEquals("true")) {
            for (int i = 0; i < documentTypesArray.size(); i++) {
                if (documentTypesArray.get(i).getName().contentEquals("Pathology")) {
                    spinnerTypes.setSelection(i);

                }
            }
        } else {
            for (int i = 0; i < documentTypesArray.size(); i++) {
                if (documentTypesArray.get(i).getName().contentEquals("Radiology")) {
                    spinnerTypes.setSelection(i);

                }
            }
        }
    }

    @Override
    public void onUploadProgress(int percentage) {

        // Shows the percentage with a space and sign, e.g. 42 becomes "42 %".
        uploadCountTextView.setText(percentage + " %");
    }

    /**
     * Returns the index of the first type whose name equals docType, or 0 when none does, so an
     * unknown name maps to the same index as the first type.
     */
    private int getDocumentPosition(String docType) {
        for (int i = 0; i < documentTypesArray.size(); i++) {
            if (docType.contentEquals(documentTypesArray.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Re-enables upload, shows the progress bar and asks the server for this order's saved
     * results. The bar is hidden in onImagefetchsuccess or showErrorMessage.
     */
    final void setDatas() {
        upload.setEnabled(true);

        showProgressBar(this);
        recyclerView.setAdapter(uploadAdapter);
          HashMap<String, String> map = new HashMap<>();
                map.put("user_id", Session.getUserId());
                map.put("patient_id", Session.getPatientId());
                map.put("order_id", Session.getOrderId());
                labOrderPresenter.fetchResultsOfTest(map);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CompressImageFile compressImageFile = new CompressImageFile();
        // Cancelled or failed pickers return nothing, so each case runs only on RESULT_OK.
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                // Code 9 is handled as a camera capture whose file path is held in
                // mCurrentPhotoPath.
                case 9:
                    Log.d("TiaConcierge", "Activity request camera");
                    Uri uri = Uri.parse(mCurrentPhotoPath);

                    // From Android 11 (API 30) the captured path is used as it is; on older
                    // versions a compressed copy's path is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        filePaths = uri.getPath();

                    }else {
                        filePaths = compressImageFile.compressImage(this, uri.getPath());
                    }

                    new File(uri.getPath());

                    // Scans the capture so it shows up in the device's media store; the completion
                    // callback does nothing.
                    MediaScannerConnection.scanFile(this, new String[]{
                            uri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    // The dialog checks the captured URI's path, not filePaths, so an empty
                    // compression result still opens it.
                    if (!TextUtils.isEmpty(uri.getPath()))
                        showEditDialog(0,true);
                    break;

                case 10:
                    Log.d("TiaConcierge", "Select result");
                    if (data != null) {
                        uri = data.getData();
                        filePaths = FileDatas.getPath(this, uri);
                        // Only PDF, JPEG and PNG are accepted; a path that cannot be resolved or
                        // has no known MIME type gets the invalid-file toast.
                        if (filePaths != null && Utils.getMimeType(filePaths) != null
                                && (Utils.getMimeType(filePaths).contentEquals("application/pdf")
                                || Utils.getMimeType(filePaths).contentEquals("image/jpeg")
                                || Utils.getMimeType(filePaths).contentEquals("image/png"))) {
                            if (Utils.getMimeType(filePaths).contentEquals("image/jpeg")
                                    || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                                // From Android 11 images are re-resolved from the URI, and on
                                // older versions they are compressed; PDFs keep the resolved path.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                    filePaths = FileDatas.getPath(this, uri);
                                }else {
                                    filePaths = compressImageFile.compressImage(this, filePaths);

                                }

                            }
                            // An empty path after compression is reported as a corrupted file
                            // instead of being queued.
                            if (TextUtils.isEmpty(filePaths)) {
                                showToast(getResources().getString(R.string.file_has_been_corrupted));
                            } else {
                                showEditDialog(0, true);
                            }
                        } else {
                            showToast(getResources().getString(R.string.invalid_file));
                        }
                    }
                    break;

                case 18:
                    if (data != null) {
                        // The URI is handed to PickiT, which resolves it to a path and answers in
                        // PickiTonCompleteListener.
                        pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);
                    }
                    break;
            }
        }

    }

    /**
     * Returns the DATA column of the first row the resolver returns for the URI, or the URI's own
     * path when the query gives no cursor.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String str = cursor.getString(idx);
            cursor.close();
            return str;
        }
    }

    /**
     * Queries only the DATA column and returns it from the first row. getColumnIndexOrThrow throws
     * IllegalArgumentException when the column is absent, and the finally block closes the cursor
     * either way.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * The row was already removed locally and a reload started, so this only confirms and redraws.
     */
    @Override
    public void onLabImageDeletesuccess() {
        showToast("Successfully Deleted");
        uploadAdapter.notifyDataSetChanged();

    }

    @Override
    public void onImagefetchsuccess(ArrayList<LabOrderUpload> recordArrayList) {
        hideProgressBar();
        // The fetched list replaces recordArrayData, so positions from uploadAdapter refer to this
        // new list.
        this.recordArrayData = recordArrayList;

        // After the loops createdBy holds the creator of the last record; an empty list leaves the
        // previous value.
        for (int i = 0; i < recordArrayList.size(); i++) {
            createdBy = recordArrayList.get(i).getCreatedby();

        }
        for (int i = 0; i < recordArrayList.size(); i++) {
            createdBy = recordArrayList.get(i).getCreatedby();

        }
        // No saved results selects upload mode: the picker and queue are shown, the queue is
        // cleared, and the buttons read "Save and continue" and "Delete all".
        if (recordArrayData.isEmpty()){
            delete_All.setVisibility(View.GONE);
            uplodFileList.clear();
            layoutUpload.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            upload.setText("Save and continue");
            fetchRecyclerView.setVisibility(View.VISIBLE);
            txtdelete.setText("Delete all");
            txtreuploadalert.setVisibility(View.GONE);
        }
        else {
            // Saved results select view mode: picking is hidden and the labels change to "Download
            // all" and "Continue", which the click handlers test for.
            layoutUpload.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            txtdelete.setText("Download all");
            upload.setText("Continue");
            fetchRecyclerView.setVisibility(View.GONE);
            delete_All.setVisibility(View.VISIBLE);
            // The re-upload alert shows only when the last record was created by the current user.
            if (createdBy.contentEquals(Session.getUserId())){
                txtreuploadalert.setVisibility(View.VISIBLE);
            }
        }



        uploadAdapter.update(recordArrayList);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        hideProgressBar();

        showToast(errorMessage);
        // The image progress dialog may never have been created, hence the null check.
        if (imgProgressDialog != null) {
            imgProgressDialog.dismiss();
        }
    }

    public void showDialogImage(LabOrderUpload labOrder) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_show_images, null);
        ImageView imageViews = dialogView.findViewById(R.id.imageViews);
        Button btnClose = dialogView.findViewById(R.id.btnClose);
        ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Both listener methods hide the spinner and return false, so Glide still puts the image
        // or its error handling into the view itself.
        Glide.with(this)
                .load(labOrder.getFilepath())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);

                        return false;
                    }
                })
                .into(imageViews);


        dialog.setView(dialogView);
        Dialog alertDialog = dialog.create();
        alertDialog.show();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Downloads on a background thread either every saved result or one chosen file, then shows
     * one toast for the whole run.
     */
    private class LabAsyncTask extends AsyncTask<Void, Void, Void> {

        private final boolean all;
        private final String url;
        private final String name;

        LabAsyncTask(boolean all, String url, String name) {
            // A single-file task stores its URL and name here at creation, so later taps cannot
            // change what this task fetches.
            this.all = all;
            this.url = url;
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Reset at the start of each run; any failed file sets it and the run still goes on to
            // the next file.
            downloadFailed = false;
            // all set: download every result, otherwise only the selected one
            if (all){
                // Files are fetched one after another; each pass writes imageURL and imageName
                // before filedownload reads them.
                for (int i=0;i<recordArrayData.size();i++){
                    imageURL=recordArrayData.get(i).getFilepath();
                    imageName=recordArrayData.get(i).getFilename();
                    filedownload();
                }
            }
            else {

               imageURL=url;
               imageName=name;
               filedownload();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Runs on the UI thread after every file has been tried, so a single failure makes the
            // whole run report failure.
            if (downloadFailed) {
                Toast.makeText(DoctorViewLabResultActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DoctorViewLabResultActivity.this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches imageURL with a GET and writes the body to a file named imageName in a folder named
     * after the app under shared storage, replacing any file of that name. Any exception is
     * printed and sets downloadFailed.
     */
    private void filedownload() {

        try {

            URL url1 = new URL(imageURL);
            HttpURLConnection c = (HttpURLConnection) url1.openConnection();
            c.setRequestMethod("GET");
            c.setDoInput(true);
            c.connect();
            String basepath = getResources().getString(R.string.app_name);
            File direct = new File((Environment.getExternalStorageDirectory() + "/" + basepath));
            // The folder is created if missing so the FileOutputStream below has a parent
            // directory.
            if (!direct.exists()) {
                File appDirectory = new File("/sdcard/" + basepath + "/");
                appDirectory.mkdirs();

            }
            File baseDir = new File("/sdcard/" + basepath + "/");
            File file = new File(baseDir, imageName);
            // A name that resolves outside the folder, such as "../x.pdf", is refused: the
            // connection is closed and nothing is written, and downloadFailed is left unchanged.
            if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                c.disconnect();
                return;
            }

            if (file.exists()) {
                file.delete();
            }
            // try-with-resources closes the file and the stream, and the finally block closes the
            // connection, whether or not the copy succeeds.
            try (FileOutputStream fos = new FileOutputStream(file);
                 InputStream is = c.getInputStream()) {

                int total = c.getContentLength();
                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total1 = 0;

                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((len1 = is.read(buffer)) > 0) {

                    total1 += len1;
                    fos.write(buffer, 0, len1);

                }
            } finally {
                c.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
            downloadFailed = true;

        }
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
     * Applies the same checks as the document picker to the path PickiT resolved: only PDF, JPEG
     * and PNG are accepted, images are compressed before Android 11, and an empty result is
     * reported as corrupted. The outcome depends only on the path and its MIME type.
     */
    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        CompressImageFile compressImageFile = new CompressImageFile();
        filePaths=path;
        // A null path or one with no known MIME type gets the same invalid-file toast as an
        // unsupported type.
        if (filePaths != null && Utils.getMimeType(filePaths) != null) {
            if (Utils.getMimeType(filePaths).contentEquals("application/pdf")
                    || Utils.getMimeType(filePaths).contentEquals("image/jpeg")
                    || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                if (Utils.getMimeType(filePaths).contentEquals("image/jpeg")
                        || Utils.getMimeType(filePaths).contentEquals("image/png")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        filePaths = path;
                    }else {
                        filePaths = compressImageFile.compressImage(this, filePaths);

                    }

                }
                if (TextUtils.isEmpty(filePaths)) {
                    showToast(getResources().getString(R.string.file_has_been_corrupted));
                } else {
                    // Position is ignored for new entries; the dialog reads filePaths set above.
                    showEditDialog(0, true);
                }
            }
            else
            {
                showToast(getResources().getString(R.string.invalid_file));
            }

        }
        else
        {
            showToast(getResources().getString(R.string.invalid_file));
        }


    }

}
