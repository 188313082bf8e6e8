/*
 * Holds a patient's vital readings grouped by measure: six VitalData lists for temperature, blood
 * pressure, weight, height, pulse and glucose, which Gson reads from the capitalized JSON keys.
 * PatientHistory holds one of these objects and parcels it with writeParcelable, which calls this
 * class's writeToParcel. The Parcel constructor then rebuilds the six lists in the same order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientVitalHead implements Parcelable {
    /**
     * Gson matches keys case-sensitively by default, so "Temperature", "BP" and the other keys
     * must match the JSON exactly. A key in any other case leaves its list null.
     */
    @SerializedName("Temperature")
    ArrayList<VitalData> temperatureList;

    @SerializedName("BP")
    ArrayList<VitalData> bpList;

    @SerializedName("Weight")
    ArrayList<VitalData> weightList;

    @SerializedName("Height")
    ArrayList<VitalData> heightList;

    @SerializedName("Pulse")
    ArrayList<VitalData> pulseList;

    @SerializedName("Glucose")
    ArrayList<VitalData> glucoseList;

    public ArrayList<VitalData> getGlucoseList() {
        return glucoseList;
    }

    public void setGlucoseList(ArrayList<VitalData> glucoseList) {
        this.glucoseList = glucoseList;
    }

    public ArrayList<VitalData> getTemperatureList() {
        return temperatureList;
    }

    public void setTemperatureList(ArrayList<VitalData> temperatureList) {
        this.temperatureList = temperatureList;
    }

    public ArrayList<VitalData> getBpList() {
        return bpList;
    }

    public void setBpList(ArrayList<VitalData> bpList) {
        this.bpList = bpList;
    }

    public ArrayList<VitalData> getWeightList() {
        return weightList;
    }

    public void setWeightList(ArrayList<VitalData> weightList) {
        this.weightList = weightList;
    }

    public ArrayList<VitalData> getHeightList() {
        return heightList;
    }

    public void setHeightList(ArrayList<VitalData> heightList) {
        this.heightList = heightList;
    }

    public ArrayList<VitalData> getPulseList() {
        return pulseList;
    }

    public void setPulseList(ArrayList<VitalData> pulseList) {
        this.pulseList = pulseList;
    }

    public static Creator<PatientVitalHead> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<PatientVitalHead> CREATOR = new Creator<PatientVitalHead>() {
        @Override
        public PatientVitalHead createFromParcel(Parcel source) {
            return new PatientVitalHead(source);
        }

        @Override
        public PatientVitalHead[] newArray(int size) {
            return new PatientVitalHead[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lists are written in declaration order, and the constructor reads them in that same
        // order. All six share the VitalData type, so a mismatch between the two would not fail;
        // it would silently put, say, pulse readings into the weight list.
        dest.writeTypedList(this.temperatureList);
        dest.writeTypedList(this.bpList);
        dest.writeTypedList(this.weightList);
        dest.writeTypedList(this.heightList);
        dest.writeTypedList(this.pulseList);
        dest.writeTypedList(this.glucoseList);

    }

    public PatientVitalHead() {
    }

    protected PatientVitalHead(Parcel in) {
        // Every list is rebuilt with VitalData.CREATOR. A null list, written as -1, comes back as
        // null, while an empty list comes back as an empty list.
        this.temperatureList = in.createTypedArrayList(VitalData.CREATOR);
        this.bpList = in.createTypedArrayList(VitalData.CREATOR);
        this.weightList = in.createTypedArrayList(VitalData.CREATOR);
        this.heightList = in.createTypedArrayList(VitalData.CREATOR);
        this.pulseList = in.createTypedArrayList(VitalData.CREATOR);
        this.glucoseList = in.createTypedArrayList(VitalData.CREATOR);
    }
}
