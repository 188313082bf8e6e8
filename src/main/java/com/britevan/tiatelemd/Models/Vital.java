/*
 * Describes a vital-sign record as Gson maps it: an id, a created_at date string, the doctor's
 * name, a single vital value and name, and a vitals list of VitalValue entries. It declares the
 * Parcelable contract with a CREATOR and a protected Parcel constructor, and dates and values stay
 * unparsed strings.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Vital implements Parcelable {
    /**
     * Has no annotation, so Gson reads it from a key named exactly id.
     */
    String id;
    @SerializedName("created_at")
    String date;
    @SerializedName("doctor_name")
    String doctorName;
    /**
     * The value= form of the annotation binds only the key vital_value; no alternate keys are
     * accepted.
     */
    @SerializedName(value = "vital_value")
    String value;
    @SerializedName(value = "name")
    String vitalName;
    /**
     * Each element is a VitalValue; Gson leaves the list null when the vitals key is absent.
     */
    @SerializedName("vitals")
    ArrayList<VitalValue> vitalValuesArray;

    public ArrayList<VitalValue> getVitalValuesArray() {
        return vitalValuesArray;
    }

    public void setVitalValuesArray(ArrayList<VitalValue> vitalValuesArray) {
        this.vitalValuesArray = vitalValuesArray;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVitalName() {
        return vitalName;
    }

    public void setVitalName(String vitalName) {
        this.vitalName = vitalName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    protected Vital(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Vital> CREATOR = new Creator<Vital>() {
        @Override
        public Vital createFromParcel(Parcel in) {
            return new Vital(in);
        }

        @Override
        public Vital[] newArray(int size) {
            return new Vital[size];
        }
    };

    /**
     * Hands out the same static CREATOR that the framework uses.
     */
    public static Creator<Vital> getCREATOR() {
        return CREATOR;
    }
}
