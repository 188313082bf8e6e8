/*
 * Groups PatientEkoRecord entries under one batch, with the batch number, doctor name and creation
 * time kept as Strings and the entries read by Gson from the JSON key "attachments". It is
 * Parcelable: it writes the three strings and then the list, and the protected Parcel constructor
 * reads them back in that same order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientEkoRecordMaster implements Parcelable {
    @SerializedName("batch_no")
    String  batchNo;
    @SerializedName("doctor_name")
    String  doctorName;
    @SerializedName("created_at")
    String  createdAt;
    /**
     * The elements are PatientEkoRecord, not this class, so the list is parcelled with
     * PatientEkoRecord's own writeToParcel and CREATOR.
     */
    @SerializedName("attachments")
    ArrayList<PatientEkoRecord> attachmentsArray;

    public ArrayList<PatientEkoRecord> getAttachmentsArray() {
        return attachmentsArray;
    }

    public void setAttachmentsArray(ArrayList<PatientEkoRecord> attachmentsArray) {
        this.attachmentsArray = attachmentsArray;
    }

    public static Creator<PatientEkoRecordMaster> getCREATOR() {
        return CREATOR;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public static final Creator<PatientEkoRecordMaster> CREATOR = new Creator<PatientEkoRecordMaster>() {
        @Override
        public PatientEkoRecordMaster createFromParcel(Parcel in) {
            return new PatientEkoRecordMaster(in);
        }

        @Override
        public PatientEkoRecordMaster[] newArray(int size) {
            return new PatientEkoRecordMaster[size];
        }
    };

    public PatientEkoRecordMaster() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores no field names, so changing this order without the same change in the
     * constructor misaligns every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(batchNo);
        dest.writeString(doctorName);
        dest.writeString(createdAt);
        dest.writeTypedList(attachmentsArray);

    }

    protected PatientEkoRecordMaster(Parcel in) {
        batchNo = in.readString();
        doctorName = in.readString();
        createdAt = in.readString();
        // Uses PatientEkoRecord.CREATOR to rebuild each attachment, including any list nested
        // inside it. A null list comes back null.
        attachmentsArray = in.createTypedArrayList(PatientEkoRecord.CREATOR);

    }
}
