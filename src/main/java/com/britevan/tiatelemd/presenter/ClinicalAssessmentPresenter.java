/*
 * Connects a clinical assessment screen to DataManager for four requests: the category list, a
 * form's details, saving filled-in form data, and the view details. Each method passes its
 * parameter map through unchanged and forwards either the result or the error string to the
 * ClinicalAssessmentView. The two fetches for category and form details have their own error
 * callbacks, while saving and view details both use the general onError. No state is kept beyond
 * the view, so the calls are independent and may complete in any order.
 */
package com.britevan.tiatelemd.presenter;

import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.ClinicalAssessment;
import com.britevan.tiatelemd.Models.ClinicalAssessmentResponse;
import com.britevan.tiatelemd.views.ClinicalAssessmentView;

import java.util.HashMap;

public class ClinicalAssessmentPresenter {

    /**
     * Set once in the constructor; every callback in this class calls into it.
     */
    private ClinicalAssessmentView clinicalAssessmentView;

    public ClinicalAssessmentPresenter(ClinicalAssessmentView clinicalAssessmentView) {
        super();
        this.clinicalAssessmentView = clinicalAssessmentView;
    }


    // fetch clinical assessment category
    public void fetchCategory(HashMap<String, String> hashMap) {
        // Success and failure of the category fetch each go to their own view method.
        DataManager.getDataManager().fetchFormCategory(hashMap, new RetrofitCallback<ClinicalAssessment>() {
            @Override
            public void onSuccess(ClinicalAssessment clinicalAssessment) {
                clinicalAssessmentView.onfetchCategorySuccess(clinicalAssessment);
            }

            @Override
            public void onError(String error) {
                clinicalAssessmentView.onfetchCategoryError(error);

            }
        });
    }

    // fetch clinical assessment form details
    public void fetchFormDetals(HashMap<String, String> hashMap) {
        // The form details are parsed into the same ClinicalAssessment type as the categories, but
        // they reach separate success and error methods.
        DataManager.getDataManager().fetchFormDetails(hashMap, new RetrofitCallback<ClinicalAssessment>() {
            @Override
            public void onSuccess(ClinicalAssessment clinicalAssessment) {
                clinicalAssessmentView.onfetchFormDetailsSuccess(clinicalAssessment);
            }

            @Override
            public void onError(String error) {
                clinicalAssessmentView.onfetchFormDetailsError(error);
            }
        });
    }


    //save form data
    public void saveFormDetails(HashMap<String, String> hashMap) {
        // The save result is a plain message string. Failures go to the general onError, which is
        // also shared with fetchViewDetails, so that handler receives errors from both requests.
        DataManager.getDataManager().saveFormDataClinicalAssessment(hashMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                clinicalAssessmentView.onsaveFormSuccess(msg);
            }

            @Override
            public void onError(String error) {
                clinicalAssessmentView.onError(error);

            }
        });
    }


    // fetch clinical assessmentview details
    public void fetchViewDetails(HashMap<String, String> hashMap) {
        // The view details come from printClincalAssesment. Its failures are reported through
        // onError.
        DataManager.getDataManager().printClincalAssesment(hashMap, new RetrofitCallback<ClinicalAssessmentResponse>() {
            @Override
            public void onSuccess(ClinicalAssessmentResponse clinicalAssessmentResponse) {
                // This is the only request here that yields a ClinicalAssessmentResponse instead
                // of a ClinicalAssessment.
                clinicalAssessmentView.onfetchViewDetailsSuccess(clinicalAssessmentResponse);
            }

            @Override
            public void onError(String error) {

                clinicalAssessmentView.onError(error);
            }
        });
    }
}
