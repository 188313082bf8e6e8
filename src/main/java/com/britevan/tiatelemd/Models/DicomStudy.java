/*
 * Holds one DICOM study record mapped from JSON, with identifiers, date and time strings, a
 * description, a patient identifier, a report-attached flag and a nested list of studies. The
 * Parcel form writes the five strings, then the flag as one byte, then the nested list. The
 * protected constructor reads them in the same order and rebuilds the children through this
 * class's CREATOR.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DicomStudy implements Parcelable {

    @SerializedName("study_id")
    String id;
    @SerializedName("study_date")
    String studyDate;
    /**
     * Receives the study_time JSON value despite its field name; getDate and setDate read and
     * write it.
     */
    @SerializedName("study_time")
    String date;
    @SerializedName("study_desc")
    String description;
    @SerializedName("report_attached")
    boolean reportAttached;
    @SerializedName("study_list")
    ArrayList<DicomStudy> studyList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isReportAttached() {
        return reportAttached;
    }

    public void setReportAttached(boolean reportAttached) {
        this.reportAttached = reportAttached;
    }

    public ArrayList<DicomStudy> getStudyList() {
        return studyList;
    }

    public void setStudyList(ArrayList<DicomStudy> studyList) {
        this.studyList = studyList;
    }

    /**
     * Declared after the accessors, but written to the Parcel fifth, between description and the
     * report flag.
     */
    @SerializedName("dicom_patient_id")
    String dicomPatientId;

    public String getDicomPatientId() {
        return dicomPatientId;
    }

    public void setDicomPatientId(String dicomPatientId) {
        this.dicomPatientId = dicomPatientId;
    }

    /**
     * Empty instance for JSON mapping or for callers; reportAttached defaults to false and every
     * other field to null.
     */
    public DicomStudy() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.studyDate);
        dest.writeString(this.date);
        dest.writeString(this.description);
        dest.writeString(this.dicomPatientId);
        // The boolean is stored as 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.reportAttached ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.studyList);
    }

    protected DicomStudy(Parcel in) {
        this.id = in.readString();
        this.studyDate = in.readString();
        this.date = in.readString();
        this.description = in.readString();
        this.dicomPatientId = in.readString();
        this.reportAttached = in.readByte() != 0;
        // Read last, matching writeTypedList in writeToParcel; a null list written there comes
        // back as null.
        this.studyList = in.createTypedArrayList(DicomStudy.CREATOR);
    }

    public static final Parcelable.Creator<DicomStudy> CREATOR = new Parcelable.Creator<DicomStudy>() {
        @Override
        public DicomStudy createFromParcel(Parcel source) {
            return new DicomStudy(source);
        }

        @Override
        public DicomStudy[] newArray(int size) {
            return new DicomStudy[size];
        }
    };
}
