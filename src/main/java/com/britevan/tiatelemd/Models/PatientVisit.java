/*
 * Groups the records of one patient visit into six typed lists: lab orders, radiology orders,
 * vitals, clinical assessment forms, eko files and notes. Gson fills each list from its annotated
 * JSON key. The parcel holds just these six lists in declaration order, each written through its
 * element type's own Parcelable code, so the whole visit can be passed between Android components.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientVisit implements Parcelable {

    @SerializedName("lab_orders")
    ArrayList<Lab> labsArray;

    @SerializedName("radiology_details")
    ArrayList<RadiologyOrder> radiologyOrdersArray;

    @SerializedName("vitals_details")
    ArrayList<Vital> vitalsArray;

    @SerializedName("clinical_assessment")
    ArrayList<ClinicalForm> clinicalFormsArray;

    /**
     * The "steath_files" key is also used in PatientHistory, and both classes map it to a
     * PatientEkoRecordMaster list.
     */
    @SerializedName("steath_files")
    ArrayList<PatientEkoRecordMaster> ekoRecordMasterArrayList;

    @SerializedName("notes_details")
    ArrayList<NoteData> noteDataArrayList;

    public ArrayList<NoteData> getNoteDataArrayList() {
        return noteDataArrayList;
    }

    public void setNoteDataArrayList(ArrayList<NoteData> noteDataArrayList) {
        this.noteDataArrayList = noteDataArrayList;
    }

    public ArrayList<PatientEkoRecordMaster> getEkoRecordMasterArrayList() {
        return ekoRecordMasterArrayList;
    }

    public void setEkoRecordMasterArrayList(ArrayList<PatientEkoRecordMaster> ekoRecordMasterArrayList) {
        this.ekoRecordMasterArrayList = ekoRecordMasterArrayList;
    }

    public ArrayList<ClinicalForm> getClinicalFormsArray() {
        return clinicalFormsArray;
    }

    public void setClinicalFormsArray(ArrayList<ClinicalForm> clinicalFormsArray) {
        this.clinicalFormsArray = clinicalFormsArray;
    }

    public ArrayList<Lab> getLabsArray() {
        return labsArray;
    }

    public void setLabsArray(ArrayList<Lab> labsArray) {
        this.labsArray = labsArray;
    }

    public ArrayList<RadiologyOrder> getRadiologyOrdersArray() {
        return radiologyOrdersArray;
    }

    public void setRadiologyOrdersArray(ArrayList<RadiologyOrder> radiologyOrdersArray) {
        this.radiologyOrdersArray = radiologyOrdersArray;
    }

    public ArrayList<Vital> getVitalsArray() {
        return vitalsArray;
    }

    public void setVitalsArray(ArrayList<Vital> vitalsArray) {
        this.vitalsArray = vitalsArray;
    }




    public static Creator<PatientVisit> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<PatientVisit> CREATOR = new Creator<PatientVisit>() {
        @Override
        public PatientVisit createFromParcel(Parcel source) {
            return new PatientVisit(source);
        }

        @Override
        public PatientVisit[] newArray(int size) {
            return new PatientVisit[size];
        }
    };

    /**
     * Fields stay null until Gson or a setter fills them, and a null list is parcelled and
     * restored as null.
     */
    public PatientVisit() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each list is written with writeTypedList: first a length (or -1 for null), then each element
     * through that element's own writeToParcel. The order here must match the reads in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeTypedList(labsArray);
        parcel.writeTypedList(radiologyOrdersArray);
        parcel.writeTypedList(vitalsArray);
        parcel.writeTypedList(clinicalFormsArray);
        parcel.writeTypedList(ekoRecordMasterArrayList);
        parcel.writeTypedList(noteDataArrayList);


    }

    /**
     * Each createTypedArrayList call needs the CREATOR of the element type written at that
     * position. For example, passing Vital.CREATOR at the lab position would try to read lab data
     * as vitals and misalign everything after it.
     */
    protected PatientVisit(Parcel parcel) {

        labsArray = parcel.createTypedArrayList(Lab.CREATOR);
        radiologyOrdersArray = parcel.createTypedArrayList(RadiologyOrder.CREATOR);
        vitalsArray = parcel.createTypedArrayList(Vital.CREATOR);
        clinicalFormsArray = parcel.createTypedArrayList(ClinicalForm.CREATOR);
        ekoRecordMasterArrayList = parcel.createTypedArrayList(PatientEkoRecordMaster.CREATOR);
        noteDataArrayList= parcel.createTypedArrayList(NoteData.CREATOR);


    }

}
