/*
 * Receives patient history results through four success callbacks, one per kind of fetch, each
 * defaulting to a no-op; onError has no default, so every implementer must handle failures.
 */
package com.britevan.tiatelemd.Interfaces;

import com.britevan.tiatelemd.Models.PatientHistory;

public interface PatientHistoryView {
    default void onFetchHistorySuccess(PatientHistory patientHistory){}
    default void onFetchVisitPdfSuccess(PatientHistory patientHistory){}
    default void onFetchReferralSuccess(PatientHistory patientHistory) {
    }
    default void onFetchEncouterHistorySuccess(PatientHistory patientHistory) {
    }
    void onError(String error);

}
