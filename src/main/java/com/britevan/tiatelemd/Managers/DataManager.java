/*
 * DataManager is one shared object that turns each app request into a Retrofit call and passes the
 * asynchronous reply to a callback the caller supplies. Each request method builds a Call and
 * hands it to one of six private helpers or to an inline Callback. The Call comes either from the
 * shared rapidApiInterface, which init creates once, or from a new RapidApiInterface made with
 * RapidApiClient.getClient("resource") or getClient("base"). The helpers differ in which
 * ResponseResult code counts as success ("100" or "200"), whether the caller gets the payload or
 * the status text, and what happens to a "401" code. Methods that use rapidApiInterface need
 * getDataManager or init to have run first, because getResourceDataManager creates the instance
 * without building that interface. downloadDicom is the one path that skips Retrofit and queues
 * files with Android's DownloadManager.
 */
package com.britevan.tiatelemd.Managers;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Interfaces.RetrofitCallbackSession;
import com.britevan.tiatelemd.Interfaces.Retrofitnodecallback;
import com.britevan.tiatelemd.Models.AlertModel;
import com.britevan.tiatelemd.Models.AppData;
import com.britevan.tiatelemd.Models.Appointment;
import com.britevan.tiatelemd.Models.AppointmentHistory;
import com.britevan.tiatelemd.Models.CallRating;
import com.britevan.tiatelemd.Models.ChatMessage;
import com.britevan.tiatelemd.Models.ClinicalAssessment;
import com.britevan.tiatelemd.Models.ClinicalAssessmentResponse;
import com.britevan.tiatelemd.Models.Concern;
import com.britevan.tiatelemd.Models.DashBoardHeader;
import com.britevan.tiatelemd.Models.DicomSeries;
import com.britevan.tiatelemd.Models.DicomStudy;
import com.britevan.tiatelemd.Models.Doctor;
import com.britevan.tiatelemd.Models.DoctorlocationAndGroup;
import com.britevan.tiatelemd.Models.Encounter;
import com.britevan.tiatelemd.Models.FileShare;
import com.britevan.tiatelemd.Models.FormItem;
import com.britevan.tiatelemd.Models.FormValue;
import com.britevan.tiatelemd.Models.ICDCPTCode;
import com.britevan.tiatelemd.Models.ICDGroup;
import com.britevan.tiatelemd.Models.IcdCptFav;
import com.britevan.tiatelemd.Models.InboxMaster;
import com.britevan.tiatelemd.Models.LabOrderUpload;
import com.britevan.tiatelemd.Models.Medicine;
import com.britevan.tiatelemd.Models.MemberAppointment;
import com.britevan.tiatelemd.Models.MySchedules;
import com.britevan.tiatelemd.Models.Organization;
import com.britevan.tiatelemd.Models.Organizations;
import com.britevan.tiatelemd.Models.Patient;
import com.britevan.tiatelemd.Models.PatientHistory;
import com.britevan.tiatelemd.Models.PatientNoteData;
import com.britevan.tiatelemd.Models.PatientNotesTypes;
import com.britevan.tiatelemd.Models.PatientVisit;
import com.britevan.tiatelemd.Models.PracticeLocation;
import com.britevan.tiatelemd.Models.PrescriptionData;
import com.britevan.tiatelemd.Models.ResponseResult;
import com.britevan.tiatelemd.Models.SignUpUser;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.Models.StrokeScale;
import com.britevan.tiatelemd.Models.SupportDetails;
import com.britevan.tiatelemd.Models.TeleAppointment;
import com.britevan.tiatelemd.Models.TicketSheetCategory;
import com.britevan.tiatelemd.Models.User;
import com.britevan.tiatelemd.Models.Visit;
import com.britevan.tiatelemd.Models.VisitType;
import com.britevan.tiatelemd.Utilities.Utils;
import com.britevan.tiatelemd.retrofit.RapidApiClient;
import com.britevan.tiatelemd.retrofit.RapidApiInterface;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Part;

/**
 * No instance fields are declared, so all shared state sits in the static fields below. Every
 * caller reaches the same singleton and the same rapidApiInterface.
 */
public class DataManager {
    /**
     * Created on the first call to either getter and then reused. Neither getter ever replaces it
     * once it is set.
     */
    private static DataManager dataManager = null;
    /**
     * Shared Retrofit service used by login, logout, the password calls, patient notes, stroke
     * scale, DICOM metadata, form favourites and search, voice files, encounters and media upload.
     * It stays null until init runs.
     */
    private static RapidApiInterface rapidApiInterface;
    public static BaseActivity baseActivity = new BaseActivity();

    /**
     * Creates the singleton if needed but does not build rapidApiInterface. After only this
     * getter, the methods that build their own "resource" or "base" client work, but any method
     * that calls rapidApiInterface directly dereferences null.
     */
    public static DataManager getResourceDataManager() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }

    /**
     * Same lazy creation, and it also calls init the first time it finds rapidApiInterface null.
     * Later calls reuse both objects without rebuilding anything.
     */
    public static DataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        if (rapidApiInterface == null) {
            init();
        }
        return dataManager;
    }

    /**
     * Builds rapidApiInterface unconditionally, so a second call replaces the shared service for
     * every later request. A Call object made before the replacement still belongs to the old
     * service.
     */
    public static void init() {
        rapidApiInterface = RapidApiClient.getClient("").create(RapidApiInterface.class);
    }

    //resource api calls
    public void getResources(HashMap<String, String> resourceParams, RetrofitCallback<AppData> retrofitCallback) {
        // Builds a new service from the "resource" client on every call instead of using the
        // shared one. Through callForData, the reply counts as success only when its body code is
        // "100".
        Call<ResponseResult<AppData>> call = RapidApiClient.getClient("resource").create(RapidApiInterface.class).getResourcesData(resourceParams);
        callForData(call, retrofitCallback);
    }

    public void fetchLocationResources(HashMap<String, String> hashMap, RetrofitCallback<AppData> retrofitCallback) {
        // Location resources come back as AppData, the same type as getResources. The caller reads
        // whichever part it needs from that one model.
        Call<ResponseResult<AppData>> call = RapidApiClient.getClient("resource").create(RapidApiInterface.class).fetchLocationResources(hashMap);
        callForData(call, retrofitCallback);
    }

    public void fetchResourceCountryList(HashMap<String, String> hashMap, RetrofitCallback<AppData> retrofitCallback) {
        // The country list also arrives wrapped in AppData through the "resource" client. It
        // follows the "100" success rule of callForData.
        Call<ResponseResult<AppData>> call = RapidApiClient.getClient("resource").create(RapidApiInterface.class).fetchResourceCountryList(hashMap);
        callForData(call, retrofitCallback);
    }

    public void fileDownload(String url, RetrofitCallback<AppData> retrofitCallback) {
        // The URL string is handed straight to the service's fileDownload. The raw ResponseBody
        // reply does not go through any of the code checks the helpers apply.
        Call<ResponseBody> call = RapidApiClient.getClient("resource").create(RapidApiInterface.class).fileDownload(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is only written to the debug log under an empty tag,
                // together with the Throwable's message.
                Log.d("", "onFailure: " + t.getMessage());
            }
        });
    }

    //user login api calls
    public void doLoginUser(HashMap<String, String> resourceParams, Retrofitnodecallback<User> retrofitnodecallback) {
        // Login is the only method routed through callFornodeData, so the caller may get
        // onSuccess, onError and onPascheck. That helper explains how a "200" code triggers two of
        // them in turn.
        Call<ResponseResult<User>> call = rapidApiInterface.doLogin(resourceParams);
        callFornodeData(call, retrofitnodecallback);
    }

    public void doLogoutUser(HashMap<String, String> resourceParams, RetrofitCallback<String> retrofitCallback) {
        // Logout, forgot password and change password all use callForStatus. Success means code
        // "100", and onSuccess gets the server's status text rather than any data.
        Call<ResponseResult> call = rapidApiInterface.doLogout(resourceParams);
        callForStatus(call, retrofitCallback);
    }

    public void forgotPassword(HashMap<String, String> resourceParams, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = rapidApiInterface.forgotPassword(resourceParams);
        callForStatus(call, retrofitCallback);
    }

    public void changePassword(HashMap<String, String> resourceParams, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = rapidApiInterface.changePassword(resourceParams);
        callForStatus(call, retrofitCallback);
    }

    //rapid response call methods
    public void savePatientNotes(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        // Saving patient notes uses the shared service. Only the status string comes back, with
        // "100" as the success code.
        Call<ResponseResult> call = rapidApiInterface.savePatientNotes(hashMap);
        callForStatus(call, retrofitCallback);
    }

    public void fetchpatientHistory(HashMap<String, String> hashMap, RetrofitCallback<Visit> retrofitCallback) {
        // Returns a Visit model through the shared service. Success code is "100"; a body with
        // code "401" produces no callback at all.
        Call<ResponseResult<Visit>> call = rapidApiInterface.fetchpatientHistory(hashMap);
        callForData(call, retrofitCallback);
    }

    public void getPatientVisit(HashMap<String, String> hashMap, RetrofitCallback<PatientVisit> retrofitCallback) {
        // Patient visit details follow the same callForData rules: "100" delivers the
        // PatientVisit, "401" is silent, and any other code goes to onError.
        Call<ResponseResult<PatientVisit>> call = rapidApiInterface.getPatientVisit(hashMap);
        callForData(call, retrofitCallback);
    }

    public void fetchStrokeScaleDatas(HashMap<String, String> hashMap, RetrofitCallback<StrokeScale> retrofitCallback) {
        // Fetches stroke scale data as a StrokeScale model from the shared service.
        Call<ResponseResult<StrokeScale>> call = rapidApiInterface.fetchStrokeScaleDatas(hashMap);
        callForData(call, retrofitCallback);
    }

    public void fetchStrokeScaleScore(HashMap<String, String> hashMap, RetrofitCallback<StrokeScale> retrofitCallback) {
        // Calls the interface's fetchStrokeScale rather than fetchStrokeScaleDatas, but both
        // deliver a StrokeScale through the same "100" success rule.
        Call<ResponseResult<StrokeScale>> call = rapidApiInterface.fetchStrokeScale(hashMap);
        callForData(call, retrofitCallback);
    }

    public void fetchScaleTypes(RetrofitCallback<ArrayList<SpinnerPreset>> retrofitCallback) {
        // Sends no parameters. On code "100" the caller receives the list of SpinnerPreset scale
        // types as one ArrayList.
        Call<ResponseResult<ArrayList<SpinnerPreset>>> call = rapidApiInterface.fetchScaleTypes();
        callForData(call, retrofitCallback);
    }

    public void saveStrokScaleDatas(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        // Stores stroke scale values. Only the status text is returned, and only a "100" code
        // reaches onSuccess.
        Call<ResponseResult> call = rapidApiInterface.saveStrokScaleDatas(hashMap);
        callForStatus(call, retrofitCallback);
    }

    public void fetchDicomStudy(HashMap<String, String> hashMap, RetrofitCallback<DicomStudy> retrofitCallback) {
        // DICOM study metadata, delivered as a DicomStudy when the code is "100".
        Call<ResponseResult<DicomStudy>> call = rapidApiInterface.fetchDicomStudy(hashMap);
        callForData(call, retrofitCallback);
    }

    public void fetchDicomSeries(HashMap<String, String> hashMap, RetrofitCallback<DicomSeries> retrofitCallback) {
        // Delivers a DicomSeries, the type downloadDicom takes. downloadDicom reads the series id
        // and zip path array from that model.
        Call<ResponseResult<DicomSeries>> call = rapidApiInterface.fetchDicomSeries(hashMap);
        callForData(call, retrofitCallback);
    }

    /**
     * Runs synchronously on the caller's thread and only queues the work; the actual transfers are
     * done by the system DownloadManager. No callback is taken, so results are tracked only
     * through the IDs handed to RapidResponzManager.
     */
    public void downloadDicom(DicomSeries series) {
        // Called before the loop, so RapidResponzManager is asked to clear its download resources
        // before any ID for this series is added. The clear still runs when the series has no zip
        // paths.
        RapidResponzManager.getInstance().clearDownloadResources();
        // getSystemService can return null. The null check sits inside the loop, so without the
        // service every request is built but none is queued and no ID is recorded.
        DownloadManager downloadManager = (DownloadManager) StrokeTeamOneApp.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // One download request per zip path in the series. Two series downloaded one after the
        // other each start with the clear above.
        for (String filePath : series.getSeriesZipFileArray()) {
            Log.d("StrokeTeamOne ", "FilePath:" + filePath);
            // The path string is used as the download URI as given, and the same string also
            // supplies the file name for the destination below.
            Uri uri = Uri.parse(filePath);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The bitwise OR allows either Wi-Fi or mobile data. The roaming flag set next still
            // blocks mobile transfers while the device is roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            // The MIME type comes from Utils.getMimeType applied to the full URI string.
            request.setMimeType(Utils.getMimeType(uri.toString()));
            request.setTitle("File Downloading ...");
            // Shows the download in the system Downloads UI under the fixed title set just above,
            // for every file in the series.
            request.setVisibleInDownloadsUi(true);
            // Destination example: seriesId "42" with a filePath ending in "/scan1.zip" gives
            // "<external storage>/TiaTele MD/Dicom/42/scan1.zip". A filePath with no "/" makes
            // lastIndexOf return -1, and substring then throws.
            request.setDestinationUri(Uri.fromFile(new java.io.File(Environment.getExternalStorageDirectory(), "TiaTele MD/Dicom/" + series.getSeriesId() + filePath.substring(filePath.lastIndexOf("/")))));
            // Only requests that reach enqueue produce an ID. A request built while the service is
            // null is simply dropped.
            if (downloadManager != null) {
                // enqueue returns the ID that DownloadManager assigns. That ID is the only handle
                // this code keeps for the queued download.
                long downloadID = downloadManager.enqueue(request);
                // Each ID is appended in queue order, so a series with three zip paths adds three
                // IDs after the earlier clear.
                RapidResponzManager.getInstance().addToDicomDownloadIdArray(downloadID);
            }
        }
    }

    //note api
    public void fetchFormCategories(HashMap<String, String> params, RetrofitCallback<SpinnerPreset> callback) {
        // Builds its own "base" client and handles the reply inline instead of through
        // callForDataPhp. The difference is that there is no 401 branch here: any code other than
        // "200", including "401", goes to onError with the body's status.
        Call<ResponseResult<SpinnerPreset>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchFormCategories(params);
        call.enqueue(new Callback<ResponseResult<SpinnerPreset>>() {
            @Override
            public void onResponse(Call<ResponseResult<SpinnerPreset>> call, Response<ResponseResult<SpinnerPreset>> response) {
                // Both checks matter because a successful HTTP reply can still have a null body.
                // getCode() is read without its own null check, so the body is expected to carry a
                // code.
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("200")) {
                        callback.onSuccess(response.body().getData());
                    } else {
                        // A server-side failure reports the body's status text, which is the same
                        // field that carries the success message in the status-only methods.
                        callback.onError(response.body().getStatus());
                    }
                } else {
                    // Covers non-2xx replies and empty bodies. Here the error text is the HTTP
                    // reason phrase from response.message(), not a server status.
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<SpinnerPreset>> call, Throwable t) {
                // Transport and conversion failures pass the Throwable's message, which in Java
                // may be null, so callers should not assume the text is present.
                callback.onError(t.getMessage());
            }
        });
    }


    public void fetchFormTemplates(HashMap<String, String> params, RetrofitCallback<SpinnerPreset> callback) {
        // Same inline pattern as fetchFormCategories: code "200" delivers the SpinnerPreset
        // templates, and any other code, "401" included, is reported through onError.
        Call<ResponseResult<SpinnerPreset>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchFormTemplates(params);
        call.enqueue(new Callback<ResponseResult<SpinnerPreset>>() {
            @Override
            public void onResponse(Call<ResponseResult<SpinnerPreset>> call, Response<ResponseResult<SpinnerPreset>> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("200")) {
                        callback.onSuccess(response.body().getData());
                    } else {
                        callback.onError(response.body().getStatus());
                    }
                } else {
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<SpinnerPreset>> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }


    public void fetchFormItems(HashMap<String, String> params, RetrofitCallback<FormItem> callback) {
        // Form items arrive as a FormItem model through the same inline "200" check. A "401" code
        // is sent to onError rather than being silently dropped.
        Call<ResponseResult<FormItem>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchFormItems(params);
        call.enqueue(new Callback<ResponseResult<FormItem>>() {
            @Override
            public void onResponse(Call<ResponseResult<FormItem>> call, Response<ResponseResult<FormItem>> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("200")) {
                        callback.onSuccess(response.body().getData());
                    } else {
                        callback.onError(response.body().getStatus());
                    }
                } else {
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<FormItem>> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }

    public void fetchFavoriteFormItems(HashMap<String, String> params, RetrofitCallback<SpinnerPreset> callback) {
        // Uses the shared rapidApiInterface and callForData, so success here is code "100". The
        // neighbouring form methods on the "base" client expect "200" instead.
        Call<ResponseResult<SpinnerPreset>> call = rapidApiInterface.fetchFavoriteItems(params);
        callForData(call, callback);
    }

    public void searchFormData(HashMap<String, String> params, RetrofitCallback<SpinnerPreset> callback) {
        // Form search also uses the shared service, so a "200" reply would be reported as an error
        // through onError with the body's status.
        Call<ResponseResult<SpinnerPreset>> call = rapidApiInterface.searchData(params);
        callForData(call, callback);
    }

    public void saveFormData(HashMap<String, String> params, RetrofitCallback<String> callback) {
        // Inline handler on the "base" client that passes the body's status string, not any data,
        // to onSuccess when the code is "200".
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveFormData(params);
        call.enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("200")) {
                        callback.onSuccess(response.body().getStatus());
                    } else {
                        callback.onError(response.body().getStatus());
                    }
                } else {
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }

    public void favoriteAndUnfavorite(HashMap<String, String> params, RetrofitCallback<String> callback) {
        // Toggles a favourite through the same inline status pattern as saveFormData. "401" is
        // reported as an ordinary error here.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).favoriteAndUnfavorite(params);
        call.enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("200")) {
                        callback.onSuccess(response.body().getStatus());
                    } else {
                        callback.onError(response.body().getStatus());
                    }
                } else {
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }

    public void saveVoiceFile(HashMap<String, RequestBody> params, @Part MultipartBody.Part[] file, RetrofitCallback<String> callback) {
        // Multipart upload: text fields travel as RequestBody values keyed by part name, and the
        // audio goes in the Part array. The reply goes through callForStatus with "100" as
        // success.
        Call<ResponseResult> call = rapidApiInterface.saveVoiceFiles(params, file);
        callForStatus(call, callback);
    }

    public void fetchEncounterDatas(HashMap<String, String> hashMap, RetrofitCallback<Encounter> callback) {
        // Encounter data from the shared service, delivered as an Encounter on code "100".
        Call<ResponseResult<Encounter>> call = rapidApiInterface.fetchEncounterDatas(hashMap);
        callForData(call, callback);
    }

    public void fetchClinicalAssessmentHistory(String encounterFormId, RetrofitCallback<FormValue> callback) {
        // The only shared-service fetch that takes a bare id string instead of a parameter map.
        // The form values come back as a FormValue.
        Call<ResponseResult<FormValue>> call = rapidApiInterface.fetchClinicalAssessmentHistory(encounterFormId);
        callForData(call, callback);
    }

    public void fetchPatientNotetypes(HashMap<String, String> params, RetrofitCallback<PatientNotesTypes> callback) {
        // Note types use the inline "200" pattern again, so their error handling matches
        // fetchFormCategories rather than the Php helpers.
        Call<ResponseResult<PatientNotesTypes>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchPatientNotetypes(params);
        call.enqueue(new Callback<ResponseResult<PatientNotesTypes>>() {
            @Override
            public void onResponse(Call<ResponseResult<PatientNotesTypes>> call, Response<ResponseResult<PatientNotesTypes>> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("200")) {
                        callback.onSuccess(response.body().getData());
                    } else {
                        callback.onError(response.body().getStatus());
                    }
                } else {
                    callback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<PatientNotesTypes>> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }


    public void fetchHeadersOrder(HashMap<String, String> params, RetrofitCallback<SpinnerPreset> callback) {
        Call<ResponseResult<SpinnerPreset>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchHeadersOrder(params);
        // From here on most methods build a "base" client and use callForDataPhp or
        // callForStatusPhp. With these helpers success is "200" and a "401" reply produces no
        // callback.
        callForDataPhp(call, callback);
    }

    public void getNotesHeaderText(HashMap<String, String> params, RetrofitCallback<PatientNoteData> callback) {
        Call<ResponseResult<PatientNoteData>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).getNotesHeaderText(params);
        // The note header text is returned as PatientNoteData. A "401" reply leaves the caller
        // waiting with no callback.
        callForDataPhp(call, callback);
    }

    public void saveNotesHeader(HashMap<String, String> params, RetrofitCallback<String> callback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveNotesHeader(params);
        // Saves the note header and returns only the status text on "200".
        callForStatusPhp(call, callback);
    }


    //signup
    public void fetchCountryList(RetrofitCallback<SignUpUser> callback) {
        // Takes no parameters. The country list is delivered inside a SignUpUser model.
        Call<ResponseResult<SignUpUser>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchCountryList();
        callForDataPhp(call, callback);
    }

    public void fetchStateList(HashMap<String, String> hashMap, RetrofitCallback<SignUpUser> callback) {
        // States, cities and both speciality lists also arrive as SignUpUser. The caller reads the
        // list it asked for from that one type.
        Call<ResponseResult<SignUpUser>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchStateList(hashMap);
        callForDataPhp(call, callback);
    }
    public void fetchCityList(HashMap<String, String> hashMap, RetrofitCallback<SignUpUser> callback) {
        // City list lookup, filtered by whatever keys the caller places in the map, with the same
        // "200" success rule.
        Call<ResponseResult<SignUpUser>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchCityList(hashMap);
        callForDataPhp(call, callback);
    }
    public void fetchSpeciality(RetrofitCallback<SignUpUser> callback) {
        // Speciality list with no request parameters, delivered through callForDataPhp.
        Call<ResponseResult<SignUpUser>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchSpeciality();
        callForDataPhp(call, callback);
    }



    public void fetchSubSpeciality(HashMap<String, String> hashMap, RetrofitCallback<SignUpUser> callback) {
        // Sub-speciality list, again wrapped in SignUpUser and subject to the silent "401" rule.
        Call<ResponseResult<SignUpUser>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchSubSpeciality(hashMap);
        callForDataPhp(call, callback);
    }





    public void createDoctorUser(HashMap<String, RequestBody> hashMap, MultipartBody.Part[] files, RetrofitCallback<String> callback) {
        // Registration is sent as multipart: form fields as RequestBody values plus uploaded file
        // parts. Only a status string is returned.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).createDoctorUser(hashMap, files);
        callForStatusPhp(call, callback);
    }


    public void fetchDoctorList(HashMap<String, String> hashMap, RetrofitCallback<Doctor> callback) {
        // The doctor list comes back as a single Doctor model. fetchGroupsList and
        // getDoctorBookingStatus below use the same type.
        Call<ResponseResult<Doctor>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchDoctorList(hashMap);
        callForDataPhp(call, callback);
    }

    public void fetchPatientHistory(HashMap<String, String> params, RetrofitCallback<PatientHistory> callback) {
        // Patient history and encounter history both deliver a PatientHistory model through
        // callForDataPhp.
        Call<ResponseResult<PatientHistory>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchPatientHistory(params);
        callForDataPhp(call, callback);
    }

    public void fetchPatientEncounterHistory(HashMap<String, String> params, RetrofitCallback<PatientHistory> callback) {
        // Calls a separate interface method from fetchPatientHistory, with the same "200" success
        // rule and silent "401".
        Call<ResponseResult<PatientHistory>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchPatientEncounterHistory(params);
        callForDataPhp(call, callback);
    }

    public void getApiSpinner(HashMap<String, String> params, RetrofitCallbackSession<DashBoardHeader> callback) {
        // Uses callForDataPhpSession. getApiSpinner and getTeleDashboard are the only requests
        // here where a "401" code calls onSessionExpired instead of being dropped or sent to
        // onError.
        Call<ResponseResult<DashBoardHeader>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).getApiSpinner(params);
        callForDataPhpSession(call, callback);
    }

    public void getAppointments(HashMap<String, String> params, RetrofitCallback<Patient> callback) {
        // Appointments are delivered as a Patient model on code "200".
        Call<ResponseResult<Patient>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).getAppointments(params);
        callForDataPhp(call, callback);
    }

    public void setFavouriteTeleDashBoard(HashMap<String, String> params, RetrofitCallback<String> callback) {
        // Marks a tele-dashboard favourite. Success yields only the status text.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).setFavouriteTeleDashBoard(params);
        callForStatusPhp(call, callback);
    }

    public void getTeleDashboard(HashMap<String, String> params, RetrofitCallbackSession<TeleAppointment> callback) {
        // Second session-aware request. An expired session reaches the caller through
        // onSessionExpired rather than onError.
        Call<ResponseResult<TeleAppointment>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).getTeleDashboard(params);
        callForDataPhpSession(call, callback);
    }


    public void fetchPracticeLocations(HashMap<String, String> params, RetrofitCallback<PracticeLocation> callback) {
        // Practice locations arrive as a PracticeLocation model.
        Call<ResponseResult<PracticeLocation>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchPracticeLocations(params);
        callForDataPhp(call, callback);
    }

    public void fetchInvestigationTypes(HashMap<String, String> params, RetrofitCallback<TicketSheetCategory> retrofitCallback) {
        // Investigation types and their search below both return TicketSheetCategory, so one model
        // serves the list and the search results.
        Call<ResponseResult<TicketSheetCategory>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchInvestigationTypes(params);
        callForDataPhp(call, retrofitCallback);
    }

    public void searchMedicinesList(HashMap<String, String> params, RetrofitCallback<Medicine> retrofitCallback) {
        // Medicine search through callForDataPhp, delivered as a Medicine model.
        Call<ResponseResult<Medicine>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).searchMedicinesList(params);
        callForDataPhp(call, retrofitCallback);
    }

    public void searchInvestigationTypes(HashMap<String, String> params, RetrofitCallback<TicketSheetCategory> retrofitCallback) {
        Call<ResponseResult<TicketSheetCategory>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).searchInvestigationTypes(params);
        callForDataPhp(call, retrofitCallback);
    }

    public void saveInvestigationItems(HashMap<String, String> params, RetrofitCallback<String> retrofitCallback) {
        // Saving, updating and deleting investigations all go through callForStatusPhp and return
        // only the status string.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveInvestigationItems(params);
        callForStatusPhp(call, retrofitCallback);
    }

    public void updateInvestigation(HashMap<String, String> params, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).updateInvestigation(params);
        callForStatusPhp(call, retrofitCallback);
    }

    public void savePrescriptionDatas(HashMap<String, String> params, RetrofitCallback<String> retrofitCallback) {
        // Saves prescription data, with "200" as the only success code.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).savePrescriptionDatas(params);
        callForStatusPhp(call, retrofitCallback);
    }

    public void fetchPrescriptionFrequency(RetrofitCallback<PrescriptionData> retrofitCallback) {
        // Prescription frequency, route, direction and duration lists all arrive as
        // PrescriptionData. Only the frequency list takes no parameters.
        Call<ResponseResult<PrescriptionData>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchPrescriptionFrequency();
        callForDataPhp(call, retrofitCallback);
    }

    public void fetchPrescriptionRouteList(HashMap<String, String> hashMap, RetrofitCallback<PrescriptionData> retrofitCallback) {
        Call<ResponseResult<PrescriptionData>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchPrescriptionRouteList(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void fetchPrescriptionDirectionList(HashMap<String, String> hashMap, RetrofitCallback<PrescriptionData> retrofitCallback) {
        Call<ResponseResult<PrescriptionData>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchPrescriptionDirectionList(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void fetchPrescriptionDurationList(HashMap<String, String> hashMap, RetrofitCallback<PrescriptionData> retrofitCallback) {
        Call<ResponseResult<PrescriptionData>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchPrescriptionDurationList(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void addMedicationOrder(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        // Adding, editing and deleting medication orders return only the status text, with "401"
        // silent.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).addMedicationOrder(hashMap);
        callForStatusPhp(call, retrofitCallback);
    }

    public void editMedicationOrder(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).editMedicationOrder(hashMap);
        callForStatusPhp(call, retrofitCallback);
    }

    public void savePrescriptionFiles(HashMap<String, RequestBody> hashMap, MultipartBody.Part[] parts, RetrofitCallback<String> retrofitCallback) {
        // Prescription files are uploaded as multipart parts alongside RequestBody fields.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).savePrescriptionFiles(hashMap, parts);
        callForStatusPhp(call, retrofitCallback);
    }

    public void deleteInvestigation(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).deleteInvestigation(hashMap);
        callForStatusPhp(call, retrofitCallback);
    }

    public void deleteMedicationOrder(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).deleteMedicationOrder(hashMap);
        callForStatusPhp(call, retrofitCallback);
    }

    public void fetchDoctorSchedule(HashMap<String, String> hashMap, RetrofitCallback<MySchedules> retrofitCallback) {
        // The doctor's schedule is delivered as a MySchedules model.
        Call<ResponseResult<MySchedules>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchDoctorSchedule(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void fetchOrganizationList(HashMap<String, String> hashMap, RetrofitCallback<Organizations> retrofitCallback) {
        // The organization list arrives as Organizations, the plural model, while saving one below
        // returns a single Organization.
        Call<ResponseResult<Organizations>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchOrganizationList(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void saveDoctorOrganization(HashMap<String, String> hashMap, RetrofitCallback<Organization> retrofitCallback) {
        // Although it saves, this request returns data, so it uses callForDataPhp and the caller
        // receives the saved Organization.
        Call<ResponseResult<Organization>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveDoctorOrganization(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void uploadMediaFile(HashMap<String, RequestBody> params, MultipartBody.Part[] multipart, RetrofitCallback<ChatMessage> retrofitCallback) {
        // Media upload uses the shared rapidApiInterface and callForData, so success needs code
        // "100". The uploaded item comes back as a ChatMessage.
        Call<ResponseResult<ChatMessage>> call = rapidApiInterface.uploadMediaFile(params, multipart);
        callForData(call, retrofitCallback);
    }

    public void fetchConcernTypes(RetrofitCallback<ArrayList<Concern>> retrofitCallback) {
        // Delivers an ArrayList of Concern on "200", with no request parameters.
        Call<ResponseResult<ArrayList<Concern>>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchConcernTypes();
        callForDataPhp(call, retrofitCallback);
    }

    public void saveConcernTypes(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveConcernTypes(hashMap);
        // Saves the selected concern types and reports only the status text.
        callForStatusPhp(call, retrofitCallback);
    }

    public void saveProfileImage(HashMap<String, RequestBody> params, MultipartBody.Part[] files, RetrofitCallback<User> callback) {
        // The profile image upload returns the updated User, not just a status, so it goes through
        // callForDataPhp.
        Call<ResponseResult<User>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveProfileImage(params, files);
        callForDataPhp(call, callback);
    }

    public void fetchProfileImage(HashMap<String, String> hashMap, RetrofitCallback<User> retrofitCallback) {
        // Fetches the profile image details wrapped in a User model.
        Call<ResponseResult<User>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchProfileImage(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void fetchICDCPTFavouritesData(HashMap<String, String> hashMap, RetrofitCallback<IcdCptFav> retrofitCallback) {
        // ICD/CPT favourites, search results and last-used records all come back as IcdCptFav.
        Call<ResponseResult<IcdCptFav>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchICDCPTFavouritesData(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void searchProblemProcedureLists(HashMap<String, String> hashMap, RetrofitCallback<IcdCptFav> retrofitCallback) {
        Call<ResponseResult<IcdCptFav>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).searchProblemProcedureLists(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void saveProblemSearchDatas(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveProblemSearchDatas(hashMap);
        // Saves problem search selections, with status text only on "200".
        callForStatusPhp(call, retrofitCallback);
    }

    public void getIcdCptGroupList(HashMap<String, String> hashMap, RetrofitCallback<ICDGroup> retrofitCallback) {
        Call<ResponseResult<ICDGroup>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).getIcdCptGroupList(hashMap);
        // ICD/CPT group list, delivered as an ICDGroup.
        callForDataPhp(call, retrofitCallback);
    }

    public void addOrRemoveIcdCptFavorites(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).addOrRemoveIcdCptFavorites(hashMap);
        // Adds or removes an ICD/CPT favourite through the same status-only path.
        callForStatusPhp(call, retrofitCallback);
    }

    public void fetchQuestions(HashMap<String, String> hashMap, RetrofitCallback<CallRating> retrofitCallback) {
        Call<ResponseResult<CallRating>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchQuestions(hashMap);
        // Call rating questions arrive as a CallRating model.
        callForDataPhp(call, retrofitCallback);
    }

    public void saveCallFeedback(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveCallFeedback(hashMap);
        // Saves call feedback and returns only the status string.
        callForStatusPhp(call, retrofitCallback);
    }


    /**
     * Generic data helper for the shared and "resource" services. Code "100" gives
     * onSuccess(data), "401" gives no callback, and any other code gives onError(status). A
     * non-2xx or bodiless reply gives onError(HTTP reason), and a transport failure gives
     * onError(Throwable message). For example, a body with code "500" and status "Invalid id"
     * reaches the caller as onError("Invalid id").
     */
    private <T> void callForData(Call<ResponseResult<T>> call, RetrofitCallback<T> retrofitCallback) {
        call.enqueue(new Callback<ResponseResult<T>>() {
            @Override
            public void onResponse(Call<ResponseResult<T>> call, Response<ResponseResult<T>> response) {
                // Checking response.body() for null first is what keeps the getCode() reads below
                // from throwing on an empty reply.
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("100")) {
                        retrofitCallback.onSuccess(response.body().getData());
                    } else if (!response.body().getCode().equals("401")) {
                        // a 401 code is not reported to the callback
                        retrofitCallback.onError(response.body().getStatus());
                    }
                } else {
                    // Reached for HTTP errors such as 404 or 500, and for successful replies that
                    // have no body.
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<T>> call, Throwable t) {
                // Retrofit calls onFailure when the request never completes or the body cannot be
                // converted, so the caller sees this instead of onResponse.
                retrofitCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Login helper with a third callback. The two code checks are independent `if` statements, so
     * one reply can trigger more than one callback.
     */
    private <T> void callFornodeData(Call<ResponseResult<T>> call, Retrofitnodecallback<T> retrofitnodecallback) {
        call.enqueue(new Callback<ResponseResult<T>>() {
            @Override
            public void onResponse(Call<ResponseResult<T>> call, Response<ResponseResult<T>> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    // A code of "100" produces only onSuccess, because the second check below then
                    // fails.
                    if (response.body().getCode().equals("100")) {
                        retrofitnodecallback.onSuccess(response.body().getData());
                    } else {
                        retrofitnodecallback.onError(response.body().getStatus());
                    }
                    // Trace for code "200": the first check already sent onError(status) because
                    // "200" is not "100", and this check then calls onPascheck with ispasstrue,
                    // the status and the count. The caller therefore sees onError followed by
                    // onPascheck. Any other code, "401" included, produces only onError.
                    if (response.body().getCode().equals("200")) {
                        retrofitnodecallback.onPascheck(response.body().ispasstrue, response.body().getStatus(), response.body().getCount());
                    }
                } else {
                    // HTTP failure or an empty body reports only the reason phrase, and onPascheck
                    // is not called.
                    retrofitnodecallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<T>> call, Throwable t) {
                retrofitnodecallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Same structure as callForData, but success is code "200". A "401" reply produces no
     * callback, so a caller waiting on onSuccess or onError gets neither.
     */
    private <T> void callForDataPhp(Call<ResponseResult<T>> call, RetrofitCallback<T> retrofitCallback) {
        call.enqueue(new Callback<ResponseResult<T>>() {
            @Override
            public void onResponse(Call<ResponseResult<T>> call, Response<ResponseResult<T>> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("200")) {
                        // Passes the parsed payload directly. If the server sent code "200"
                        // without data, onSuccess receives null.
                        retrofitCallback.onSuccess(response.body().getData());
                    } else if (!response.body().getCode().equals("401")) {
                        // a 401 code is not reported to the callback
                        retrofitCallback.onError(response.body().getStatus());
                    }
                } else {
                    // HTTP-level failures still reach onError even when the server would have
                    // reported a "401" code in a body.
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<T>> call, Throwable t) {
                retrofitCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Session-aware variant for callers with RetrofitCallbackSession. It splits "401" out into its
     * own callback instead of dropping it.
     */
    private <T> void callForDataPhpSession(Call<ResponseResult<T>> call, RetrofitCallbackSession<T> retrofitCallback) {
        call.enqueue(new Callback<ResponseResult<T>>() {
            @Override
            public void onResponse(Call<ResponseResult<T>> call, Response<ResponseResult<T>> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("200")) {
                        retrofitCallback.onSuccess(response.body().getData());
                    } else if (response.body().getCode().equals("401")) {
                        // Always passes the literal string "true". The server's status text for
                        // the 401 reply is not forwarded.
                        retrofitCallback.onSessionExpired("true");
                    } else {
                        // Any code other than "200" or "401", for example "500", goes to onError
                        // with the body's status.
                        retrofitCallback.onError(response.body().getStatus());
                    }
                } else {
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<T>> call, Throwable t) {
                retrofitCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Status helper on code "100". The callback is declared without a type argument, so onSuccess
     * receives the status String; every caller in this class passes a RetrofitCallback<String>.
     */
    private void callForStatus(Call<ResponseResult> call, RetrofitCallback retrofitCallback) {
        call.enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("100")) {
                        // Delivers the status text, such as a confirmation message, rather than a
                        // data object.
                        retrofitCallback.onSuccess(response.body().getStatus());
                    } else {
                        // Writes the body's ispasstrue value to the error log under the tag "TAG"
                        // before reporting the failure. Unlike the Php helpers, a "401" code also
                        // lands here.
                        Log.e("TAG", "onResponse: " + response.body().ispasstrue);
                        retrofitCallback.onError(response.body().getStatus());
                    }
                } else {
                    // Non-2xx or bodiless replies report the HTTP reason phrase.
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                // Transport failures pass the Throwable's message, which may be null.
                retrofitCallback.onError(t.getMessage());
            }
        });
    }

    /**
     * Status helper on code "200" for the "base" client. As in callForDataPhp, a "401" code
     * triggers neither onSuccess nor onError.
     */
    private void callForStatusPhp(Call<ResponseResult> call, RetrofitCallback retrofitCallback) {
        call.enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    if (response.body().getCode().equals("200")) {
                        // onSuccess gets the status string, the same field the error path uses, so
                        // the caller tells the two cases apart only by which callback fires.
                        retrofitCallback.onSuccess(response.body().getStatus());
                    } else if (!response.body().getCode().equals("401")) {
                        // a 401 code is not reported to the callback
                        retrofitCallback.onError(response.body().getStatus());
                    }
                } else {
                    // The HTTP reason phrase is used when the reply failed or had no body.
                    retrofitCallback.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable t) {
                // Transport failures are reported with the Throwable's message.
                retrofitCallback.onError(t.getMessage());
            }
        });
    }


    public void addPatientToRoundingListdata(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        // Adds a patient to the rounding list and returns status text only.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).addPatientToRoundingListdata(hashMap);
        callForStatusPhp(call, retrofitCallback);
    }

    public void fetchDoctorLocationAndGroup(HashMap<String, String> hashMap, RetrofitCallback<DoctorlocationAndGroup> retrofitCallback) {
        Call<ResponseResult<DoctorlocationAndGroup>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchDoctorLocationAndGroup(hashMap);
        // Doctor location and group data arrive as DoctorlocationAndGroup.
        callForDataPhp(call, retrofitCallback);
    }

    public void deletePatientFromRoundingList(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).deletePatientFromRoundingList(hashMap);
        // Removes a patient from the rounding list through callForStatusPhp.
        callForStatusPhp(call, retrofitCallback);
    }

    //fetchfileTypes
    public void fetchfileTypes(HashMap<String, String> hashMap, RetrofitCallback<FileShare> retrofitCallback) {
        // File types, all documents, patient name search, all files and all doctors lists share
        // the FileShare model.
        Call<ResponseResult<FileShare>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchfileTypes(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    //fetchAllDocuments
    public void fetchAllDocuments(HashMap<String, String> hashMap, RetrofitCallback<FileShare> retrofitCallback) {
        Call<ResponseResult<FileShare>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchAllDocuments(hashMap);
        // The document list uses the same "200" success rule and silent "401" as the other "base"
        // fetches.
        callForDataPhp(call, retrofitCallback);
    }

    //deleteuploadFiles
    public void deleteuploadFiles(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).deleteuploadFiles(hashMap);
        // Deletes uploaded files, with status-only feedback.
        callForStatusPhp(call, retrofitCallback);
    }

    //uploadFilesDoc
    public void uploadFilesDoc(HashMap<String, RequestBody> hashMap, MultipartBody.Part[] parts, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).uploadFilesDoc(hashMap, parts);
        // Multipart document upload, with RequestBody fields plus file parts.
        callForStatusPhp(call, retrofitCallback);
    }

    //changeRoundingListSeenStatus
    public void changeRoundingListSeenStatus(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).changeRoundingListSeenStatus(hashMap);
        // Changes the seen status of a rounding list entry.
        callForStatusPhp(call, retrofitCallback);
    }

    //fetchRoundingListDetails
    public void fetchRoundingListDetails(HashMap<String, String> hashMap, RetrofitCallback<ICDCPTCode> retrofitCallback) {
        Call<ResponseResult<ICDCPTCode>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchRoundingListDetails(hashMap);
        // Rounding list details come back as an ICDCPTCode model.
        callForDataPhp(call, retrofitCallback);
    }

    //fetchInboxMessages
    public void fetchInboxMessage(HashMap<String, String> hashMap, RetrofitCallback<InboxMaster> retrofitCallback) {
        Call<ResponseResult<InboxMaster>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchInboxMessages(hashMap);
        // Inbox messages and their details arrive as InboxMaster.
        callForDataPhp(call, retrofitCallback);
    }

    //fetchAlertMessage
    public void fetchAlertMessage(HashMap<String, String> hashMap, RetrofitCallback<AlertModel> retrofitCallback) {
        Call<ResponseResult<AlertModel>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchAlertMessage(hashMap);
        // Alert messages arrive as AlertModel. Marking all read and deleting alerts below return
        // only status text.
        callForDataPhp(call, retrofitCallback);
    }

    public void markAllReadAlertMessages(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).markAllReadAlertMessages(hashMap);
        // Marks all alert messages as read, with status text only on "200".
        callForStatusPhp(call, retrofitCallback);
    }

    public void deleteAlertMessage(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).deleteAlertMessage(hashMap);
        // Deletes an alert message through the same status-only path.
        callForStatusPhp(call, retrofitCallback);
    }

    //deleteOrFavouriteInboxMessages
    public void deleteOrFavouriteInboxMessages(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).deleteOrFavouriteInboxMessages(hashMap);
        // One request handles both deleting and favouriting inbox messages; the map decides which.
        callForStatusPhp(call, retrofitCallback);
    }

    //saveInboxMessages
    public void saveInboxMessages(HashMap<String, RequestBody> hashMap, MultipartBody.Part[] files, RetrofitCallback<InboxMaster> retrofitCallback) {
        Call<ResponseResult<InboxMaster>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveInboxMessages(hashMap, files);
        // Sending an inbox message is multipart and returns the resulting InboxMaster instead of a
        // status.
        callForDataPhp(call, retrofitCallback);
    }

    public void markAsReadInboxMessages(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).markAsReadInboxMessages(hashMap);
        // Marks inbox messages as read, returning only the status text.
        callForStatusPhp(call, retrofitCallback);
    }

    public void fetchInboxMessagesDetails(HashMap<String, String> hashMap, RetrofitCallback<InboxMaster> retrofitCallback) {
        Call<ResponseResult<InboxMaster>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchInboxMessagesDetails(hashMap);
        // Message thread details, delivered as an InboxMaster.
        callForDataPhp(call, retrofitCallback);
    }

    public void deleteMessageThread(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).deleteMessageThread(hashMap);
        // Deletes a whole message thread, status text only.
        callForStatusPhp(call, retrofitCallback);
    }

    public void deleteInboxMessages(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).deleteInboxMessages(hashMap);
        // Deletes individual inbox messages through callForStatusPhp.
        callForStatusPhp(call, retrofitCallback);
    }

    public void fetchGroupsList(HashMap<String, String> hashMap, RetrofitCallback<Doctor> retrofitCallback) {
        Call<ResponseResult<Doctor>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchGroupsList(hashMap);
        // Group list reuses the Doctor model, as fetchDoctorList does.
        callForDataPhp(call, retrofitCallback);
    }

    //searchPatientbynames
    public void searchPatientbynames(HashMap<String, String> hashMap, RetrofitCallback<FileShare> retrofitCallback) {
        // Patient name search results are wrapped in FileShare.
        Call<ResponseResult<FileShare>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).searchPatientbynames(hashMap);
        callForDataPhp(call, retrofitCallback);
    }


    public void getAllFilesList(HashMap<String, String> hashMap, RetrofitCallback<FileShare> retrofitCallback) {
        // Lists all files, again as a FileShare model.
        Call<ResponseResult<FileShare>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).getAllFilesList(hashMap);
        callForDataPhp(call, retrofitCallback);
    }


    public void getAllDoctorsLists(HashMap<String, String> hashMap, RetrofitCallback<FileShare> retrofitCallback) {
        // The doctors list for sharing also arrives as FileShare, not as Doctor.
        Call<ResponseResult<FileShare>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).getAllDoctorsLists(hashMap);
        callForDataPhp(call, retrofitCallback);
    }


    public void shareDocumentToUsers(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        // Shares a document with the chosen users and returns status text only.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).shareDocumentToUsers(hashMap);
        callForStatusPhp(call, retrofitCallback);
    }

    public void fetchPatientLastUsedRecords(HashMap<String, String> hashMap, RetrofitCallback<IcdCptFav> retrofitCallback) {
        // Last-used records for a patient, in the same IcdCptFav model as the favourites.
        Call<ResponseResult<IcdCptFav>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchPatientLastUsedRecords(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void fetchAvailableTimeSlots(HashMap<String, String> hashMap, RetrofitCallback<Appointment> retrofitCallback) {
        // Available time slots come back inside an Appointment model.
        Call<ResponseResult<Appointment>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchAvailableTimeSlots(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void fetchAppointmentReasons(RetrofitCallback<SpinnerPreset> retrofitCallback) {
        // Appointment reasons need no parameters and arrive as SpinnerPreset.
        Call<ResponseResult<SpinnerPreset>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchAppointmentReasons();
        callForDataPhp(call, retrofitCallback);
    }

    public void makeBooking(HashMap<String, String> hashMap, RetrofitCallback<MemberAppointment> retrofitCallback) {
        // Booking and rescheduling both return a MemberAppointment, so the caller gets the booked
        // record rather than a status.
        Call<ResponseResult<MemberAppointment>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).makeBooking(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void getDoctorBookingStatus(HashMap<String, String> hashMap, RetrofitCallback<Doctor> retrofitCallback) {
        // Booking status for a doctor, delivered in a Doctor model.
        Call<ResponseResult<Doctor>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).getDoctorBookingStatus(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void appointmentReschedule(HashMap<String, String> hashMap, RetrofitCallback<MemberAppointment> retrofitCallback) {
        // Rescheduling returns the updated MemberAppointment on "200".
        Call<ResponseResult<MemberAppointment>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).appointmentReschedule(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void cancelBooking(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).cancelBooking(hashMap);
        // Cancelling a booking returns only the status string.
        callForStatusPhp(call, retrofitCallback);
    }

    public void fetchDoctorsCaseList(HashMap<String, String> hashMap, RetrofitCallback<Appointment> retrofitCallback) {
        // The doctor's case list is delivered as an Appointment.
        Call<ResponseResult<Appointment>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchDoctorsCaseList(hashMap);
        callForDataPhp(call, retrofitCallback);
    }

    public void resultOfTestUpload(HashMap<String, RequestBody> hashMap, MultipartBody.Part[] parts, RetrofitCallback<String> retrofitCallback) {
        // Test result upload, as multipart fields plus file parts.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).resultOfTestUpload(hashMap,parts);
        callForStatusPhp(call, retrofitCallback);
    }

    public void fetchResultsOfTest(HashMap<String, String> params, RetrofitCallback<LabOrderUpload> callback) {
        // Test results arrive as LabOrderUpload, as do the document types below.
        Call<ResponseResult<LabOrderUpload>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchResultsOfTest(params);
        callForDataPhp(call, callback);
    }

    public void  fetchDocumentTypes( RetrofitCallback<LabOrderUpload> callback) {
        // Takes no parameters and returns the document types as a LabOrderUpload model.
        Call<ResponseResult<LabOrderUpload>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchDocumentTypes();
        callForDataPhp(call, callback);
    }

    public void deleteResultsOfTest(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).deleteResultsOfTest(hashMap);
        // Built on the "base" client but routed through callForStatus, so success here needs code
        // "100", not the "200" its neighbours expect. A "401" reply also reaches onError.
        callForStatus(call, retrofitCallback);
    }

    public void downloadVisitDetails(HashMap<String, String> params, RetrofitCallback<Visit> callback) {
        Call<ResponseResult<Visit>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).downloadVisitDetails(params);
        // Visit details for download arrive as a Visit model through callForDataPhp.
        callForDataPhp(call, callback);
    }

    public void fetchFormCategory(HashMap<String, String> params, RetrofitCallback<ClinicalAssessment> callback) {
        // Form categories and form details for clinical assessment both arrive as
        // ClinicalAssessment.
        Call<ResponseResult<ClinicalAssessment>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchFormCategory(params);
        callForDataPhp(call, callback);
    }

    public void fetchFormDetails(HashMap<String, String> params, RetrofitCallback<ClinicalAssessment> callback) {
        Call<ResponseResult<ClinicalAssessment>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchFormDetails(params);
        callForDataPhp(call, callback);
    }

    public void fetchPatientAssesmentHistory(HashMap<String, String> params, RetrofitCallback<ClinicalAssessmentResponse> callback) {
        // Assessment history and the print request both return ClinicalAssessmentResponse.
        Call<ResponseResult<ClinicalAssessmentResponse>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchPatientAssesmentHistory(params);
        callForDataPhp(call, callback);
    }

    public void saveFormDataClinicalAssessment(HashMap<String, String> hashMap, RetrofitCallback<String> Callback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveFormDataClinicalAssessment(hashMap);
        // The callback parameter is named Callback, which inside this method hides the imported
        // retrofit2 Callback type. The call itself uses callForStatusPhp.
        callForStatusPhp(call, Callback);
    }

    public void appointmentCheckedIn(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).appointmentCheckedIn(hashMap);
        // Check-in also uses callForStatus on the "base" client, so only code "100" counts as
        // success.
        callForStatus(call, retrofitCallback);
    }

    public void closeVisit(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).closeVisit(hashMap);
        // Closes a visit, status text only on "200".
        callForStatusPhp(call, retrofitCallback);
    }

    public void printClincalAssesment(HashMap<String, String> params, RetrofitCallback<ClinicalAssessmentResponse> callback) {
        // Print data for a clinical assessment, delivered as ClinicalAssessmentResponse.
        Call<ResponseResult<ClinicalAssessmentResponse>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).printClincalAssesment(params);
        callForDataPhp(call, callback);
    }

    public void fetchVisitsubTypes(HashMap<String, String> params, RetrofitCallback<VisitType> callback) {
        // Visit sub-types arrive as a VisitType model.
        Call<ResponseResult<VisitType>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchVisitsubTypes(params);
        callForDataPhp(call, callback);
    }

    public void getAppointmentHistory(HashMap<String, String> params, RetrofitCallback<AppointmentHistory> callback) {
        // Appointment history, delivered as AppointmentHistory on "200".
        Call<ResponseResult<AppointmentHistory>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).getAppointmentHistory(params);
        callForDataPhp(call, callback);
    }

    public void cancelappointmentRequest(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        // Cancelling an appointment request returns only status text.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).cancelappointmentRequest(hashMap);
        callForStatusPhp(call, retrofitCallback);
    }

    public void sendResetPasswordOtp(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        // The password reset requests (both OTP senders and saving the new password) use
        // callForStatusPhp, unlike forgotPassword and changePassword above, which use the shared
        // service with code "100".
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).sendResetPasswordOtp(hashMap);
        callForStatusPhp(call, retrofitCallback);
    }

    public void saveNewPassword(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        // Saves the new password after the OTP step, with "200" as success.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).saveNewPassword(hashMap);
        callForStatusPhp(call, retrofitCallback);
    }

    public void sendResetPasswordOtpNew(HashMap<String, String> hashMap, RetrofitCallback<String> retrofitCallback) {
        // Second OTP sender with the same status-only handling as sendResetPasswordOtp.
        Call<ResponseResult> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).sendResetPasswordOtpNew(hashMap);
        callForStatusPhp(call, retrofitCallback);
    }

    public void fetchSupportdetails(RetrofitCallback<SupportDetails> retrofitCallback) {
        // Takes no parameters. Support details arrive as SupportDetails on code "200", and a "401"
        // reply leaves the caller with no callback.
        Call<ResponseResult<SupportDetails>> call = RapidApiClient.getClient("base").create(RapidApiInterface.class).fetchSupportdetails();
        callForDataPhp(call, retrofitCallback);
    }

}
