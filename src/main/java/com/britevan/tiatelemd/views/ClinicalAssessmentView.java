/*
 * Callbacks for clinical assessment results, with separate success and error methods for each kind
 * of request; all default to no-ops, so implementers override only the pairs they need.
 */
package com.britevan.tiatelemd.views;

import com.britevan.tiatelemd.Models.ClinicalAssessment;
import com.britevan.tiatelemd.Models.ClinicalAssessmentResponse;

public interface ClinicalAssessmentView {


    default void onfetchViewDetailsSuccess(ClinicalAssessmentResponse clinicalAssessmentResponse){}
    default void onfetchCategorySuccess(ClinicalAssessment response){}
    default void onfetchFormDetailsSuccess(ClinicalAssessment response){}
    default void onUplodFormSuccess(String response){}
    default void onsaveFormSuccess(String response){}
    /**
     * This general error callback is separate from the category and form-detail errors below.
     */
    default void onError(String errorMsg){};
    default void onfetchCategoryError(String errorMsg){};
    default  void onfetchFormDetailsError(String errMsg){};
}
