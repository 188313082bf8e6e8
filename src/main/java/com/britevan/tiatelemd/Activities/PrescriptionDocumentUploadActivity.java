/*
 * Collects prescription documents (camera photos and picked PDF, JPEG or PNG files) as file paths
 * and uploads them in one multipart request for the session's patient. The add button checks
 * camera and storage permissions, then calls getChooserDialog. Results come back in
 * onActivityResult: request 13 adds the photo at mCurrentPhotoPath, and request 14 passes the
 * picked Uri to PickiT. PickiTonCompleteListener then checks the file type and adds the path. Each
 * path becomes a PrescriptionDataItem in prescriptionDataItemArrayList, which the adapter shows
 * and getFileParts uploads. Save opens a progress dialog, savePrescriptionData sends the request,
 * and onUploadProgress reports the upload's progress.
 */
package com.britevan.tiatelemd.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.britevan.tiatelemd.Adapters.PrescriptionAdapter;
import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.LabRadiologyMaster;
import com.britevan.tiatelemd.Models.MedicationItems;
import com.britevan.tiatelemd.Models.PrescriptionDataItem;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.britevan.tiatelemd.Utilities.CompressImageFile;
import com.britevan.tiatelemd.Utilities.ProgressRequestBody;
import com.britevan.tiatelemd.Utilities.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PrescriptionDocumentUploadActivity extends BaseActivity implements PickiTCallbacks {

    /**
     * Turns a content Uri chosen by the user into a file path and reports the result back through
     * the PickiTon callbacks implemented below.
     */
    PickiT pickiT;
    /**
     * Each row here carries only a file path. In edit mode, rows are instead filled with
     * medication fields by updateInfo.
     */
    private ArrayList<PrescriptionDataItem> prescriptionDataItemArrayList;
    private MaterialButton btnSave;
    private FloatingActionButton fabAdd;
    private RecyclerView recyclerView;
    private PrescriptionAdapter prescriptionAdapter;
    private TextView txtAddData;
    /**
     * These four dialog fields are set only by setDialogUpload. onUploadProgress writes to the
     * progress bar and count text, so it depends on that method having run first.
     */
    private Dialog imgProgressDialog;
    private ProgressBar imgProgressBar;
    private TextView uploadCountTextView;
    private TextView textViewMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_document_upload);
        // This activity is passed as the context, as the callback receiver and as the activity.
        // PickiT must exist before any pick result arrives in onActivityResult.
        pickiT = new PickiT(this, this, this);
        initViews();
        setToolBar(getResources().getString(R.string.prescription_upload));
        initControls();
        updateInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNavigationDrawer();
    }

    /**
     * Same edit-mode loading as the plain prescription screen. The rows come from the medication
     * items of the passed LabRadiologyMaster, not from files.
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
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(PrescriptionDocumentUploadActivity.this));
        txtAddData = findViewById(R.id.txtAddData);

        // The same adapter type in PRESCRIPTION_UPLOAD mode. Deleting a row removes it by index,
        // and that file is then left out of the upload.
        prescriptionAdapter = new PrescriptionAdapter(this, AppConstants.PRESCRIPTION_UPLOAD, new ArrayList<>(), new PrescriptionAdapter.PrescriptionListener() {
            @Override
            public void onDeleteTapped(int pos) {
                prescriptionDataItemArrayList.remove(pos);
                prescriptionAdapter.update(prescriptionDataItemArrayList);
                btnSave.setVisibility(prescriptionDataItemArrayList != null && prescriptionDataItemArrayList.size() > 0 ? View.VISIBLE : View.GONE);
                txtAddData.setVisibility(prescriptionDataItemArrayList != null && prescriptionDataItemArrayList.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onEditTapped(int pos) {
                startActivityForResult(new Intent(PrescriptionDocumentUploadActivity.this, PatientPrescriptionAddActivity.class)
                                .putExtra("prescription_data", prescriptionDataItemArrayList.get(pos))
                                .putExtra("position", String.valueOf(pos))
                        , 2); //Intent, request
            }
        });

        recyclerView.setAdapter(prescriptionAdapter);
    }

    private void initControls() {

        txtAddData.setVisibility(View.VISIBLE);

        fabAdd.setOnClickListener(view -> {
            // Permissions are requested when any of the three is not granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // If any of the three permissions is missing, all three are requested together
                // with request code 9.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            } else {
                getChooserDialog();
            }
        });

        btnSave.setOnClickListener(view -> setDialogUpload());

    }

    /**
     * The dialog cannot be cancelled, so it stays up until the request succeeds or fails. Its
     * views are looked up before savePrescriptionData runs, because the upload callbacks write to
     * them. The maximum of 100 matches the percentage values passed to onUploadProgress.
     */
    public void setDialogUpload() {
        imgProgressDialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.custom_progress_dialog, null);
        imgProgressDialog.setCancelable(false);
        imgProgressDialog.setContentView(dialogView);
        imgProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textViewMessage = dialogView.findViewById(R.id.messageTextView);
        imgProgressBar = dialogView.findViewById(R.id.imgProgressBar);
        uploadCountTextView = dialogView.findViewById(R.id.uploadCountTextView);
        imgProgressBar.setMax(100);
        imgProgressDialog.show();
        savePrescriptionData();
    }

    /**
     * For a new upload, the three ids are sent as plain form fields alongside the file parts. On
     * error only the dialog closes, so the list stays and Save can be tried again. When the edit
     * extra is present, the dialog is dismissed without sending a request.
     */
    private void savePrescriptionData() {

        if (!getIntent().hasExtra("edit_med_history")) {
            HashMap<String, RequestBody> params = new HashMap<>();
            params.put("user_id", RequestBody.create(MultipartBody.FORM, Session.getUserId()));
            params.put("patient_id", RequestBody.create(MultipartBody.FORM, Session.getPatientId()));
            params.put("doctor_id", RequestBody.create(MultipartBody.FORM, Session.getDoctorId()));

            DataManager.getDataManager().savePrescriptionFiles(params, getFileParts(), new RetrofitCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    imgProgressDialog.dismiss();
                    showToast(response);
                    finish();
                }

                @Override
                public void onError(String errorMessage) {
                    imgProgressDialog.dismiss();
                    showToast(errorMessage);
                }
            });
        } else {
            imgProgressDialog.dismiss();
        }
    }

    /**
     * Builds one part per row, so the array length equals the list size. Each ProgressRequestBody
     * is given the total file count and the row's file, and passes its percentage to
     * onUploadProgress. All parts share the field name "file_upload[]". Three documents therefore
     * go as three entries under that one name.
     */
    private MultipartBody.Part[] getFileParts() {
        MultipartBody.Part[] parts = new MultipartBody.Part[prescriptionDataItemArrayList.size()];
        for (int i = 0; i < prescriptionDataItemArrayList.size(); i++) {
            PrescriptionDataItem prescriptionDataItem = prescriptionDataItemArrayList.get(i);
            ProgressRequestBody fileBody = new ProgressRequestBody(prescriptionDataItemArrayList.size(),
                    new File(prescriptionDataItem.getFilePath()), new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percentage) {
                    PrescriptionDocumentUploadActivity.this.onUploadProgress(percentage);
                }

                @Override
                public void onProgressTitle(int fileCount) {

                }

                @Override
                public void onFinish() {

                }
            });
            parts[i] = Utils.prepareFilePartProgress("file_upload[]", prescriptionDataItem.getFilePath(), fileBody);
        }
        return parts;
    }

    @Override
    public void onUploadProgress(int percentage) {
        // The bar's maximum is 100, so a percentage fills it directly. For example, 45 shows as
        // "45 %".
        imgProgressBar.setProgress(percentage);
        uploadCountTextView.setText(percentage + " %");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CompressImageFile compressImageFile = new CompressImageFile();
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 13: {
                    Log.d("TiaConcierge", "Activity request camera");
                    // The photo's location is read from mCurrentPhotoPath.
                    Uri capturedUri = Uri.parse(mCurrentPhotoPath);
                    String filePaths = null;
                    // On API 30 (R) and above the captured file is used as it is. Below that,
                    // compressImage returns the path of a compressed copy, and that path is what
                    // gets uploaded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        filePaths = capturedUri.getPath();
                    } else {
                        filePaths = compressImageFile.compressImage(this, capturedUri.getPath());
                    }
                    File file = new File(capturedUri.getPath());
                    // Makes the original capture known to the media store. The completion callback
                    // does nothing.
                    MediaScannerConnection.scanFile(this, new String[]{capturedUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

                    // A row is added only when both the capture path and the chosen path are
                    // non-empty. If compression returns an empty path, no row is added.
                    if (!TextUtils.isEmpty(capturedUri.getPath()) && !TextUtils.isEmpty(filePaths)) {
                        PrescriptionDataItem dataItem = new PrescriptionDataItem();
                        dataItem.setFilePath(filePaths);
                        prescriptionDataItemArrayList.add(dataItem);
                        prescriptionAdapter.update(prescriptionDataItemArrayList);

                        btnSave.setVisibility(prescriptionDataItemArrayList != null && prescriptionDataItemArrayList.size() > 0 ? View.VISIBLE : View.GONE);
                        txtAddData.setVisibility(prescriptionDataItemArrayList != null && prescriptionDataItemArrayList.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                    break;
                }
                case 14: {
                    Log.d("TiaConcierge", "Select result");
                    if (data != null) {

                        // The resolved file path is not returned here. PickiT delivers it later to
                        // PickiTonCompleteListener.
                        pickiT.getPath(data.getData(), Build.VERSION.SDK_INT);

                    }

                }
            }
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

    @Override
    public void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {

        CompressImageFile compressImageFile = new CompressImageFile();

        // Accepts only application/pdf, image/jpeg or image/png, as reported by Utils.getMimeType.
        // A null path, an unknown type or any other type shows "Invalid File" and adds nothing.
        if (path != null && Utils.getMimeType(path) != null && (Utils.getMimeType(path).contentEquals("application/pdf") || Utils.getMimeType(path).contentEquals("image/jpeg") || Utils.getMimeType(path).contentEquals("image/png"))) {
            String filePaths = path;
            // Only images are compressed, and only below API 30. PDFs and newer-platform images
            // keep the path PickiT returned.
            if (Utils.getMimeType(path).contentEquals("image/jpeg") || Utils.getMimeType(path).contentEquals("image/png")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    filePaths = path;
                } else {
                    filePaths = compressImageFile.compressImage(this, path);
                }
            }
            // An empty path, which compression can produce, adds no row. Otherwise the row is
            // appended and Save and the hint are toggled as in the camera case.
            if (!TextUtils.isEmpty(filePaths)) {
                PrescriptionDataItem dataItem = new PrescriptionDataItem();
                dataItem.setFilePath(filePaths);
                prescriptionDataItemArrayList.add(dataItem);
                prescriptionAdapter.update(prescriptionDataItemArrayList);

                btnSave.setVisibility(prescriptionDataItemArrayList != null && prescriptionDataItemArrayList.size() > 0 ? View.VISIBLE : View.GONE);
                txtAddData.setVisibility(prescriptionDataItemArrayList != null && prescriptionDataItemArrayList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            showToast("Invalid File");
        }

    }
}
