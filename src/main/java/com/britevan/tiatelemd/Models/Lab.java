/*
 * A lab record with its creation date, doctor and list of LabData entries. Gson fills it from
 * JSON, and it moves between components as a Parcelable. The parcel holds the two strings first
 * and then the typed list, and the Parcel constructor reads them back in that same order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Lab implements Parcelable {

    @SerializedName("created_date")
    private String createdDate;
    @SerializedName("doctor")
    private String doctor;
    @SerializedName("lab_data")
    private ArrayList<LabData> labDataArrayList;

    public Lab() {
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDoctor() {
        return doctor;
    }

    public ArrayList<LabData> getLabDataArrayList() {
        return labDataArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createdDate);
        dest.writeString(this.doctor);
        // Writes each entry through LabData's own writeToParcel; a null list is written as a
        // marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.labDataArrayList);
    }

    protected Lab(Parcel in) {
        this.createdDate = in.readString();
        this.doctor = in.readString();
        // Rebuilds each entry with LabData.CREATOR, so this read depends on LabData keeping its
        // parcel layout in step.
        this.labDataArrayList = in.createTypedArrayList(LabData.CREATOR);
    }

    public static final Parcelable.Creator<Lab> CREATOR = new Parcelable.Creator<Lab>() {
        @Override
        public Lab createFromParcel(Parcel source) {
            return new Lab(source);
        }

        @Override
        public Lab[] newArray(int size) {
            return new Lab[size];
        }
    };
}
