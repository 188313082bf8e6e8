/*
 * A radiology order with its investigation, ordering doctor and visit date. Gson fills it from
 * JSON, and it moves between components as a Parcelable. There are no setters, so values come only
 * from parsing or from a parcel.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RadiologyOrder implements Parcelable {

    @SerializedName("investigation")
    private String investigation;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("visit_date")
    private String visitDate;

    /**
     * The no-argument constructor lets Gson create an instance before it fills the fields.
     */
    public RadiologyOrder() {
    }

    public String getInvestigation() {
        return investigation;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getVisitDate() {
        return visitDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes investigation, doctorName and visitDate; the Parcel constructor reads them in that
     * same order, and changing either side alone would move each value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.investigation);
        dest.writeString(this.doctorName);
        dest.writeString(this.visitDate);
    }

    protected RadiologyOrder(Parcel in) {
        this.investigation = in.readString();
        this.doctorName = in.readString();
        this.visitDate = in.readString();
    }

    public static final Parcelable.Creator<RadiologyOrder> CREATOR = new Parcelable.Creator<RadiologyOrder>() {
        @Override
        public RadiologyOrder createFromParcel(Parcel source) {
            return new RadiologyOrder(source);
        }

        @Override
        public RadiologyOrder[] newArray(int size) {
            return new RadiologyOrder[size];
        }
    };
}
