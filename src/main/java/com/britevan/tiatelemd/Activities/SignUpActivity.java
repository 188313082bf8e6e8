/*
 * Runs the physician sign-up screen: it collects name, user name, password, email, phone with an
 * ISD code, a PIN, nationality and state, plus an optional profile photo, and posts them as one
 * multipart request. onCreate binds the views, wires the listeners, then loads countries from the
 * server; choosing a country then fetches that country's states. ISD codes come from a bundled
 * JSON asset and are shown in a dialog list. A camera or gallery photo comes back through
 * onActivityResult, which stores an upload part in files, and createDoctorUser later sends that
 * part with the form fields.
 */
package com.britevan.tiatelemd.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiatelemd.Adapters.CountryListAdapter;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.CountryCodes;
import com.britevan.tiatelemd.Models.SignUpUser;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.CompressImageFile;
import com.britevan.tiatelemd.Utilities.FileDatas;
import com.britevan.tiatelemd.Utilities.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SignUpActivity extends BaseActivity {
    private EditText edtFirstName, edtLastName, edtUserName, edtPassword, edtEmailId;
    private EditText edtPhone, edtPin;
    private TextView txtISDCOde;
    private Spinner spinnerNationality, spinnerState;
    private MaterialButton btnSignUp;
    private View dialogView;
    private RecyclerView recyclerView;
    /**
     * Backs the nationality spinner once fetched, so a spinner position is also an index into this
     * list; index 0 is the "-select-" placeholder.
     */
    private ArrayList<SpinnerPreset> countryList = new ArrayList<>();
    /**
     * Backs the state spinner the same way, with its own placeholder at index 0; it is replaced
     * whenever the country changes.
     */
    private ArrayList<SpinnerPreset> stateList = new ArrayList<>();
    private CountryListAdapter countryListAdapter;
    private Dialog dialog;
    private LinearLayout layoutGallery, layoutCamera;
    private RelativeLayout layoutImage, layoutSignup;
    private CircleImageView imageProfiles;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout frameLayout;
    private BottomSheetBehavior sheetBehavior;
    /**
     * Stays null until a photo is chosen, so a sign-up without a photo passes null to
     * createDoctorUser; after a choice it holds one element, which is null if the photo path was
     * empty.
     */
    private MultipartBody.Part[] files;
    /**
     * Path of the image to upload: the original path on API 30 and up, otherwise the path returned
     * by compressImage.
     */
    private String filePaths = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // initViews must run first because initControls attaches listeners and adapters to the
        // views it looks up; the country fetch comes last so its result lands on a ready spinner.
        initViews();
        initControls();
        fetchCountryList();
    }

    private void initViews() {
        findViewById(R.id.imgNavBack).setVisibility(View.GONE);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        edtEmailId = findViewById(R.id.edtEmailId);
        edtPin = findViewById(R.id.edtPin);
        edtPhone = findViewById(R.id.edtPhone);
        txtISDCOde = findViewById(R.id.txtISDCOde);
        spinnerNationality = findViewById(R.id.spinnerNationality);
        spinnerState = findViewById(R.id.spinnerState);
        btnSignUp = findViewById(R.id.btnSignUp);
        // Inflated without a parent because the view is later handed to the AlertDialog built in
        // initControls.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_countrycodes, null);
        recyclerView = dialogView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        btnSignUp.setOnClickListener(v -> createDoctorUser());
        layoutGallery = findViewById(R.id.layoutGallery);
        layoutCamera = findViewById(R.id.layoutCamera);
        layoutImage = findViewById(R.id.layoutImage);
        imageProfiles = findViewById(R.id.image_profiles);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        frameLayout = coordinatorLayout.findViewById(R.id.frameLayoutContent);
        sheetBehavior = BottomSheetBehavior.from(frameLayout);
        // The photo-source sheet starts hidden and is only expanded by a tap on layoutImage.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void initControls() {
        spinnerNationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and -1 means nothing is selected; both return
                // early, including the call made when an adapter is first set.
                if (spinnerNationality.getSelectedItemPosition() <= 0)
                    return;
                // Clears the states of the previously chosen country, so a stale state id from
                // that list is not submitted with the new country while the new list loads.
                if (stateList.size() > 0) {
                    spinnerState.setSelection(0);
                    stateList = new ArrayList<>();
                    spinnerState.setAdapter(new ArrayAdapter<SpinnerPreset>(SignUpActivity.this,
                            android.R.layout.simple_list_item_1, stateList));
                }
                HashMap<String, String> hashMap = new HashMap<>();
                // Works because the spinner adapter is backed by countryList itself, so the
                // selected position picks the matching entry and its id.
                hashMap.put("country_id", countryList.get(spinnerNationality.getSelectedItemPosition()).getId());
                fetchStateList(hashMap);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinnerState.getSelectedItemPosition() <= 0)
                    return;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("state_id", stateList.get(spinnerState.getSelectedItemPosition()).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Gson gson = new Gson();
        // Parses the bundled asset into the list behind the ISD dialog; the tapped position from
        // the adapter is used as an index into this same list.
        ArrayList<CountryCodes> codesArrayList = gson.fromJson(loadCountryCodesAsset(),
                new TypeToken<ArrayList<CountryCodes>>(){}.getType());

        countryListAdapter = new CountryListAdapter(this, codesArrayList, new CountryListAdapter.CountryCodeListener() {
            @Override
            public void onCountryCodeTapped(int postion) {
                dialog.dismiss();
                // The dialog is dismissed first, then the chosen code is written into the field
                // that createDoctorUser later sends as country_code.
                txtISDCOde.setText(codesArrayList.get(postion).getCode());
            }
        });
        recyclerView.setAdapter(countryListAdapter);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        // Clears the window's decor colour so only the dialog layout's own background shows.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        txtISDCOde.setOnClickListener(view -> dialog.show());
        layoutImage.setOnClickListener(view -> sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
        layoutCamera.setOnClickListener(view -> {
            // The sheet is hidden before the chooser starts, so it is not left open when the user
            // returns; the gallery branch below does the same.
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            cameraChooserIntent(3);
        });
        layoutGallery.setOnClickListener(view -> {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            galleryChooserIntent(false, 3);
        });
    }

    private void fetchCountryList() {
        DataManager.getDataManager().fetchCountryList(new RetrofitCallback<SignUpUser>() {
            @Override
            public void onSuccess(SignUpUser response) {
                // The server list replaces the field, then a placeholder with id "-1" goes in at
                // index 0. Example: the server returns [A, B], the spinner shows [-select-, A, B],
                // and choosing B (position 2) reads countryList.get(2), which is B.
                countryList = response.getCountryList();
                SpinnerPreset spinnerPreset = new SpinnerPreset();
                spinnerPreset.setId("-1");
                spinnerPreset.setName("-select-");
                countryList.add(0,spinnerPreset);

                ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<SpinnerPreset>(SignUpActivity.this,
                        android.R.layout.simple_list_item_1, countryList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinnerNationality.setAdapter(arrayAdapter);
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    private void fetchStateList(HashMap<String, String> hashMap) {
        DataManager.getDataManager().fetchStateList(hashMap, new RetrofitCallback<SignUpUser>() {
            @Override
            public void onSuccess(SignUpUser response) {
                // Same placeholder scheme as the country list; setting the adapter fires the state
                // listener at position 0, which returns at once.
                stateList = response.getStateList();
                SpinnerPreset spinnerPreset = new SpinnerPreset();
                spinnerPreset.setId("-1");
                spinnerPreset.setName("-select-");
                stateList.add(0,spinnerPreset);

                ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<SpinnerPreset>(SignUpActivity.this,
                        android.R.layout.simple_list_item_1, stateList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinnerState.setAdapter(arrayAdapter);
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * Nothing is sent unless validations passes; each form value is wrapped as a plain form-data
     * text part keyed by the field name the server expects.
     */
    private void createDoctorUser() {
        if (validations()) {
            HashMap<String, RequestBody> hashMap = new HashMap<>();
            hashMap.put("first_name", RequestBody.create(MultipartBody.FORM, edtFirstName.getText().toString()));
            hashMap.put("last_name", RequestBody.create(MultipartBody.FORM, edtLastName.getText().toString()));
            hashMap.put("phone", RequestBody.create(MultipartBody.FORM, edtPhone.getText().toString()));
            hashMap.put("country_code", RequestBody.create(MultipartBody.FORM, txtISDCOde.getText().toString()));
            hashMap.put("email", RequestBody.create(MultipartBody.FORM, edtEmailId.getText().toString()));
            hashMap.put("user_name", RequestBody.create(MultipartBody.FORM, edtUserName.getText().toString()));
            hashMap.put("password", RequestBody.create(MultipartBody.FORM, edtPassword.getText().toString()));
            hashMap.put("physician_id", RequestBody.create(MultipartBody.FORM, edtPin.getText().toString()));

            // nationality_id is only added for a real selection (position above 0), so the
            // placeholder id "-1" is never sent; state_id below follows the same rule.
            if (countryList != null && countryList.size() > 0 && spinnerNationality.getSelectedItemPosition() > 0)
                hashMap.put("nationality_id", RequestBody.create(MultipartBody.FORM, countryList.get(spinnerNationality.getSelectedItemPosition()).getId()));
            if (stateList != null && stateList.size() > 0 && spinnerState.getSelectedItemPosition() > 0)
                hashMap.put("state_id", RequestBody.create(MultipartBody.FORM, stateList.get(spinnerState.getSelectedItemPosition()).getId()));

            showProgressBar(this);
            // files is passed as it stands, which is null when no photo was chosen.
            DataManager.getDataManager().createDoctorUser(hashMap, files, new RetrofitCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    Log.e("Created", "Created");
                    // finish only schedules the activity's teardown, so the progress bar is still
                    // hidden and the server message still toasted after it.
                    finish();
                    hideProgressBar();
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

    /**
     * Checks run in the order of the form and stop at the first empty field, so only one message
     * shows at a time. Only emptiness is tested: a single space passes, and phone, PIN,
     * nationality and state are not checked here.
     */
    private boolean validations() {
        if (edtFirstName.getText().toString().isEmpty()) {
            showToast("Please Enter First Name");
            return false;
        }
        if (edtLastName.getText().toString().isEmpty()) {
            showToast("Please Enter Last Name");
            return false;
        }
        if (edtUserName.getText().toString().isEmpty()) {
            showToast("Please Enter User Name");
            return false;
        }
        if (edtPassword.getText().toString().isEmpty()) {
            showToast("Please Enter Password");
            return false;
        }
        if (edtEmailId.getText().toString().isEmpty()) {
            showToast("Please Enter Email Id");
            return false;
        }
        return true;
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; on an
     * IOException it prints the stack trace and returns null to the caller in initControls.
     */
    public String loadCountryCodesAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("country_codes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri;
        CompressImageFile compressImageFile = new CompressImageFile();
        // Only RESULT_OK is handled, so a cancelled pick leaves the earlier photo and files
        // unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // photo taken with the camera
                    case 15:
                        Log.d("TiaConcierge", "Activity request camera");
                        // mCurrentPhotoPath is read from the parent activity, which must have set
                        // it before the camera returned.
                        imageUri = Uri.parse(mCurrentPhotoPath);
                        // On API 30 and up the image is used as it is; on older versions
                        // compressImage makes the copy whose path is uploaded, while the preview
                        // still loads the original.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            filePaths = imageUri.getPath();
                        } else {
                            filePaths = compressImageFile.compressImage(this, imageUri.getPath());
                        }

                        File file = new File(imageUri.getPath());

                        // Asks the media scanner to index the new photo so it appears in other
                        // apps; the completion callback does nothing.
                        MediaScannerConnection.scanFile(this,
                                new String[]{imageUri.getPath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });

                        // Preview and upload part are both set only when the parsed URI has a
                        // path.
                        if (!TextUtils.isEmpty(imageUri.getPath())) {
                            Glide.with(this).load(imageUri).into(imageProfiles);
                            saveProfilePicture(filePaths);
                        }
                        break;
                    // image picked from the gallery
                    case 16:
                        Log.d("TiaConcierge", "Select result");

                        // A gallery result can arrive without data, and then nothing is changed.
                        if (data != null) {
                            imageUri = data.getData();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filePaths = FileDatas.getPath(this, imageUri);
                            } else {
                                filePaths = compressImageFile.compressImage(this, FileDatas.getPath(this, imageUri));
                            }
                            // The upload part is made only when the path resolves to something,
                            // but the preview below loads from the URI either way, so a photo can
                            // show without being sent.
                            if (!TextUtils.isEmpty(filePaths))
                                saveProfilePicture(filePaths);
                            Glide.with(this).
                                    load(imageUri).into(imageProfiles);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Replaces files with a new one-element array on every call, so only the latest photo is sent,
     * under the part name "file_upload[]"; for an empty path the single element stays null.
     */
    public void saveProfilePicture(String filePaths) {
        files = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(filePaths)) {
            files[0] = Utils.prepareFilePart("file_upload[]", filePaths);
        }
    }
}
