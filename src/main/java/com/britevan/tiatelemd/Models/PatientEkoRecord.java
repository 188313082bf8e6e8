/*
 * Holds one record parsed by Gson, with id, file path, location, creation time and batch number
 * kept as Strings, plus a nested list of the same type read from the JSON key "steath_files". It
 * is Parcelable: writeToParcel and the protected Parcel constructor handle the six fields in one
 * fixed order, and the nested list is written and read recursively through CREATOR.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientEkoRecord implements Parcelable {
    String id;
    String  filepath;
    String  location;
    @SerializedName("created_at")
    String  created_at;
    @SerializedName("batch_no")
    String  batchNo;
    @SerializedName("steath_files")
    ArrayList<PatientEkoRecord> ekoRecordArrayList;


    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public static Creator<PatientEkoRecord> getCREATOR() {
        return CREATOR;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ArrayList<PatientEkoRecord> getEkoRecordArrayList() {
        return ekoRecordArrayList;
    }

    public void setEkoRecordArrayList(ArrayList<PatientEkoRecord> ekoRecordArrayList) {
        this.ekoRecordArrayList = ekoRecordArrayList;
    }

    public static final Creator<PatientEkoRecord> CREATOR = new Creator<PatientEkoRecord>() {
        @Override
        public PatientEkoRecord createFromParcel(Parcel in) {
            return new PatientEkoRecord(in);
        }

        @Override
        public PatientEkoRecord[] newArray(int size) {
            return new PatientEkoRecord[size];
        }
    };
    public PatientEkoRecord() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings, then the nested list as a count (-1 when null) followed by each
     * element. The constructor below must read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(filepath);
        dest.writeString(location);
        dest.writeString(created_at);
        dest.writeString(batchNo);
        dest.writeTypedList(ekoRecordArrayList);
    }

    protected PatientEkoRecord(Parcel in) {
        id = in.readString();
        filepath = in.readString();
        location = in.readString();
        created_at = in.readString();
        batchNo = in.readString();
        // Rebuilds the nested list with this class's CREATOR, so each element re-enters this
        // constructor. A null list, written as -1, comes back null.
        ekoRecordArrayList = in.createTypedArrayList(PatientEkoRecord.CREATOR);

    }
}
