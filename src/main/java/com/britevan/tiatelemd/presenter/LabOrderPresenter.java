/*
 * Fetches and deletes lab test results for a LabOrderView through DataManager, passing each
 * parameter map through unchanged. A fetch hands the view only the result data taken from the
 * LabOrderUpload response. A delete discards the response string and only signals completion. Both
 * send failures to showErrorMessage.
 */
package com.britevan.tiatelemd.presenter;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.LabOrderUpload;
import com.britevan.tiatelemd.views.LabOrderView;

import java.util.HashMap;

public class LabOrderPresenter {
    private LabOrderView labOrderView;


    public LabOrderPresenter(LabOrderView labOrderView) {
        this.labOrderView = labOrderView;
    }


    //fetch result of the records
    public void fetchResultsOfTest(HashMap<String, String> hashMap) {
        DataManager.getDataManager().fetchResultsOfTest(hashMap, new RetrofitCallback<LabOrderUpload>() {
            @Override
            public void onSuccess(LabOrderUpload labOrderUpload) {
                // Only getResultdata() is forwarded, so the rest of the response is never seen by
                // the view.
                labOrderView.onImagefetchsuccess(labOrderUpload.getResultdata());

            }

            @Override
            public void onError(String error) {
                labOrderView.showErrorMessage(error);

            }
        });

    }

    //delete result of the records
    public void deleteResultsOfTest(HashMap<String, String> hashMap) {
        DataManager.getDataManager().deleteResultsOfTest(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String labOrderUpload) {

                // onLabImageDeletesuccess takes no argument, so any message returned by the server
                // does not reach the view.
                labOrderView.onLabImageDeletesuccess();
            }

            @Override
            public void onError(String error) {
                labOrderView.showErrorMessage(error);

            }
        });
    }
}
