/*
 * Describes one selectable option: an id, a display name and a selection flag. The same class also
 * serves as a response wrapper whose preset_data list holds further options and whose message
 * field holds a fee text. toString returns the name, so anything that displays items by their
 * string form shows the name. The class is Parcelable, and the nested list is written recursively
 * through CREATOR.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpinnerPreset implements Parcelable {

    /**
     * Defaults to an empty string, so an option built by the no-arg constructor, or parsed by Gson
     * from JSON without this key, returns "" rather than null. An explicit JSON null still
     * overwrites the default.
     */
    String id = "";
    String name = "";
    boolean isSelected = false;
    @SerializedName("preset_data")
    private ArrayList<SpinnerPreset> spinnerPresets;
    @SerializedName("message")
    private String doctorFeeMessage;

    public SpinnerPreset() {
    }

    public ArrayList<SpinnerPreset> getSpinnerPresets() {
        return spinnerPresets;
    }

    public String getDoctorFeeMessage() {
        return doctorFeeMessage;
    }

    public void setDoctorFeeMessage(String doctorFeeMessage) {
        this.doctorFeeMessage = doctorFeeMessage;
    }

    public void setSpinnerPresets(ArrayList<SpinnerPreset> spinnerPresets) {
        this.spinnerPresets = spinnerPresets;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.doctorFeeMessage);
        dest.writeTypedList(this.spinnerPresets);
        // The boolean is stored as one byte, 1 for true and 0 for false. The constructor treats
        // any non-zero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, ending with the selection byte;
     * rebuilds the nested list through this class's own CREATOR.
     */
    protected SpinnerPreset(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.doctorFeeMessage = in.readString();
        this.spinnerPresets = in.createTypedArrayList(SpinnerPreset.CREATOR);
        this.isSelected = in.readByte() != 0;
    }

    public SpinnerPreset(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static final Parcelable.Creator<SpinnerPreset> CREATOR = new Parcelable.Creator<SpinnerPreset>() {
        @Override
        public SpinnerPreset createFromParcel(Parcel source) {
            return new SpinnerPreset(source);
        }

        @Override
        public SpinnerPreset[] newArray(int size) {
            return new SpinnerPreset[size];
        }
    };
}
