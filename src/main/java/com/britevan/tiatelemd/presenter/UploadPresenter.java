/*
 * Serves an upload screen through an UploadView. fetchDocumentTypes is the method that contacts
 * DataManager here. It sends no parameters, takes the document types out of the LabOrderUpload
 * response, and passes them to onDocumentTypeSuccess, or passes the error string to
 * showErrorMessage.
 */
package com.britevan.tiatelemd.presenter;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.LabOrderUpload;
import com.britevan.tiatelemd.views.UploadView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadPresenter {

    /**
     * Set once in the constructor and used by the document-type callbacks.
     */
    private UploadView uploadView;

    public UploadPresenter(UploadView uploadView) {
        this.uploadView = uploadView;
    }

    public void uploadDischargeSummary(String title, String doctorName, String date, String resultTypeId,
                                       ArrayList<String> filePath) {

        MultipartBody.Part[] imagesBody = new MultipartBody.Part[filePath.size()];
        if (filePath.size() > 0) {
            for (int i = 0; i < filePath.size(); i++) {

            }
        }

    }


    //upload result/image file
    public void uploadResult(String title, String doctorName, String date, String resultTypeId,
                             ArrayList<String> filePath) {

        MultipartBody.Part[] imagesBody = new MultipartBody.Part[filePath.size()];
        if (filePath.size() > 0) {
            for (int i = 0; i < filePath.size(); i++) {

            }
        }

    }


    public void fetchDocumentTypes() {

        DataManager.getDataManager().fetchDocumentTypes( new RetrofitCallback<LabOrderUpload>() {

            @Override
            public void onSuccess(LabOrderUpload labOrderUpload) {
                // Only getDocumentTypes() from the response is forwarded to the view.
                uploadView.onDocumentTypeSuccess(labOrderUpload.getDocumentTypes());

            }

            @Override
            public void onError(String error) {
                uploadView.showErrorMessage(error);

            }
        });

    }

    public void fetchAllDocuments(String resultType) {

    }


    private HashMap<String, String> getDocumentParams(String resultType) {
        return new HashMap<>();
    }


    /**
     * resultType must not be null, because isEmpty is called on it directly. resultTypeId is added
     * only when resultType is non-empty, so an empty type yields an empty map.
     */
    private HashMap<String, RequestBody> getUploadPrescriptionParams(String title, String doctorName, String date, String resultType) {

        HashMap<String, RequestBody> hashMap = new HashMap<>();

        if (!resultType.isEmpty()) {
            hashMap.put("resultTypeId", RequestBody.create(MultipartBody.FORM, resultType));
        }

        return hashMap;
    }
}
