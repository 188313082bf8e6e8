/*
 * Parcelable subclass that adds no fields and reuses the parcel reading of
 * ClinicalAssessmentResponse; its own CREATOR makes unparceling yield ClinicalForm objects rather
 * than the parent type.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A clinical assessment entry of a visit (PatientVisit "clinical_assessment").
 */
public class ClinicalForm extends ClinicalAssessmentResponse {

    /**
     * Hands all reading to the parent, so the parent's write order applies.
     */
    protected ClinicalForm(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ClinicalForm> CREATOR = new Parcelable.Creator<ClinicalForm>() {
        @Override
        public ClinicalForm createFromParcel(Parcel source) {
            return new ClinicalForm(source);
        }

        @Override
        public ClinicalForm[] newArray(int size) {
            return new ClinicalForm[size];
        }
    };
}
