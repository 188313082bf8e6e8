/*
 * Carries prescription data that Gson reads from JSON. It holds route presets, frequencies, and
 * header strings for a request: date, request number, doctor, visit status, intend type, convert
 * status, creator and creation time. It also holds the item lines under "item" and nested
 * prescriptions of this same class under "presctiption_items". The class declares Parcelable, with
 * a CREATOR that builds instances through the Parcel constructor.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PrescriptionData implements Parcelable {


    /**
     * Gson reads the JSON key "preset_data" into this field, named routeList, whose elements are
     * SpinnerPreset objects. The getter and setter follow the field name, not the key.
     */
    @SerializedName("preset_data")
    ArrayList<SpinnerPreset> routeList;

    @SerializedName("frequencies")
    ArrayList<Frequency> frequencyList;

    @SerializedName("date")
    String date;

    @SerializedName("request_no")
    String requestNo;

    /**
     * Gson reads "doctor_name" into the field doctor, which getDoctor returns.
     */
    @SerializedName("doctor_name")
    String doctor;

    @SerializedName("visit_status")
    String visitStatus;

    @SerializedName("intend_type")
    String intendType;

    /**
     * Line items of one prescription, one PrescriptionDataItem per element under the "item" key.
     */
    @SerializedName("item")
    ArrayList<PrescriptionDataItem> prescriptionDataItemArray;

    /**
     * Each element is another PrescriptionData, so Gson builds nested prescriptions, each with its
     * own items and header fields. The key is spelled "presctiption_items" and must match the JSON
     * exactly as written.
     */
    @SerializedName("presctiption_items")
    ArrayList<PrescriptionData> prescriptionDataArray;

    @SerializedName("convert_status")
    String convertStatus;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("created_by")
    String createdBy;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getConvertStatus() {
        return convertStatus;
    }

    public void setConvertStatus(String convertStatus) {
        this.convertStatus = convertStatus;
    }

    public ArrayList<PrescriptionData> getPrescriptionDataArray() {
        return prescriptionDataArray;
    }

    public void setPrescriptionDataArray(ArrayList<PrescriptionData> prescriptionDataArray) {
        this.prescriptionDataArray = prescriptionDataArray;
    }

    public ArrayList<SpinnerPreset> getRouteList() {
        return routeList;
    }

    public void setRouteList(ArrayList<SpinnerPreset> routeList) {
        this.routeList = routeList;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public ArrayList<Frequency> getFrequencyList() {
        return frequencyList;
    }

    public ArrayList<PrescriptionDataItem> getPrescriptionDataItemArray() {
        return prescriptionDataItemArray;
    }

    public void setPrescriptionDataItemArray(ArrayList<PrescriptionDataItem> prescriptionDataItemArray) {
        this.prescriptionDataItemArray = prescriptionDataItemArray;
    }

    public void setFrequencyList(ArrayList<Frequency> frequencyList) {
        this.frequencyList = frequencyList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public String getIntendType() {
        return intendType;
    }

    public void setIntendType(String intendType) {
        this.intendType = intendType;
    }

    public static Creator<PrescriptionData> getCREATOR() {
        return CREATOR;
    }

    /**
     * createFromParcel passes the parcel to the protected constructor, and newArray only allocates
     * the array.
     */
    public static final Creator<PrescriptionData> CREATOR = new Creator<PrescriptionData>() {
        @Override
        public PrescriptionData createFromParcel(Parcel in) {
            return new PrescriptionData(in);
        }

        @Override
        public PrescriptionData[] newArray(int size) {
            return new PrescriptionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }
    protected PrescriptionData(Parcel in) {

    }


}
