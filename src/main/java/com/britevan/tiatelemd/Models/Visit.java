/*
 * Describes one visit (id, date, type, doctor name and a path) as filled by Gson. The same type
 * also carries a visit_list of Visit objects, so one instance can act either as the wrapper of a
 * list response or as an item in it. It is Parcelable, nested list included.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Visit implements Parcelable {

    /**
     * Gson leaves this null when the JSON has no visit_list key. When only the list is present,
     * the scalar fields stay null instead.
     */
    @SerializedName("visit_list")
    private ArrayList<Visit> visitArrayList;
    @SerializedName("id")
    private String id;
    @SerializedName("visit_date")
    private String visitDate;
    @SerializedName("visit_type")
    private String visitType;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("path")
    private String path;

    public Visit() {
    }

    public ArrayList<Visit> getVisitArrayList() {
        return visitArrayList;
    }

    public String getId() {
        return id;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public String getVisitType() {
        return visitType;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written first and the strings after it. The Parcel constructor reads in this
        // same order, so any change must be made on both sides.
        dest.writeTypedList(this.visitArrayList);
        dest.writeString(this.id);
        dest.writeString(this.visitDate);
        dest.writeString(this.visitType);
        dest.writeString(this.doctorName);
        dest.writeString(this.path);
    }

    protected Visit(Parcel in) {
        // Each nested Visit is rebuilt through Visit.CREATOR, which recurses into that Visit's own
        // list. A list written as null comes back as null.
        this.visitArrayList = in.createTypedArrayList(Visit.CREATOR);
        this.id = in.readString();
        this.visitDate = in.readString();
        this.visitType = in.readString();
        this.doctorName = in.readString();
        this.path = in.readString();
    }

    public static final Parcelable.Creator<Visit> CREATOR = new Parcelable.Creator<Visit>() {
        @Override
        public Visit createFromParcel(Parcel source) {
            return new Visit(source);
        }

        @Override
        public Visit[] newArray(int size) {
            return new Visit[size];
        }
    };
}
