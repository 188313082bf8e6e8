/*
 * Holds one vital-sign reading (name, value, unit, who added or edited it, the prescribing
 * physician and timestamps) that Gson fills from JSON through the field annotations. It is passed
 * between Android components as a Parcelable. Several fields accept two JSON key spellings, so
 * different responses can fill the same field. The write method and the parcel constructor must
 * handle the fields in the same order to rebuild an identical object.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VitalData implements Parcelable {

    public String getPhysicianName() {
        return physicianName;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public String getVitalDate() {
        return vitalDate;
    }

    public void setVitalDate(String vitalDate) {
        this.vitalDate = vitalDate;
    }

    /**
     * Gson fills vital_id from either "vital_id" or "vital_master_id"; if both keys appear, the
     * value read last is kept.
     */
    @SerializedName(value = "vital_id", alternate = {"vital_master_id"})
    private String vital_id;
    @SerializedName(value = "vitalName", alternate = {"vital_name"})
    private String vitalName;
    @SerializedName("vital_value")
    private String vitalValue;
    /**
     * The JSON key "updated_at" lands in the field named time, which getTime and setTime expose.
     */
    @SerializedName("updated_at")
    private String time;
    @SerializedName("added_by")
    private String addedBy;
    @SerializedName("edited_by")
    private String updatedBy;
    @SerializedName("patient_added")
    private String patientAdded;
    @SerializedName(value = "vitalUnit", alternate = {"unit"})
    private String vitalUnit;
    /**
     * Without an annotation, Gson maps the JSON key "color_code" straight from the field name.
     */
    private String color_code;
    @SerializedName("physician_name")
    private String physicianName;
    @SerializedName("vital_prescription_date_time")
    private String vitalDate;

    /**
     * Android requires this static CREATOR to rebuild instances and arrays from a Parcel; it
     * delegates to the protected parcel constructor.
     */
    public static final Creator<VitalData> CREATOR = new Creator<VitalData>() {
        @Override
        public VitalData createFromParcel(Parcel in) {
            return new VitalData(in);
        }

        @Override
        public VitalData[] newArray(int size) {
            return new VitalData[size];
        }
    };

    public static Creator<VitalData> getCREATOR() {
        return CREATOR;
    }

    /**
     * Gson and callers can build an empty instance with this constructor; every field stays null
     * until it is set or parsed.
     */
    public VitalData() {
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getVital_id() {
        return vital_id;
    }

    public void setVital_id(String vital_id) {
        this.vital_id = vital_id;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public String getVitalName() {
        return vitalName;
    }

    public void setVitalName(String vitalName) {
        this.vitalName = vitalName;
    }

    public String getVitalValue() {
        return vitalValue;
    }

    public void setVitalValue(String vitalValue) {
        this.vitalValue = vitalValue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVitalUnit() {
        return vitalUnit;
    }

    public void setVitalUnit(String vitalUnit) {
        this.vitalUnit = vitalUnit;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getPatientAdded() {
        return patientAdded;
    }

    public void setPatientAdded(String patientAdded) {
        this.patientAdded = patientAdded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven strings are written in a fixed order that the parcel constructor reads back one
        // for one, so a new field must be added at the same position in both. writeString accepts
        // null, so unset fields survive the round trip as null.
        dest.writeString(vital_id);
        dest.writeString(vitalName);
        dest.writeString(vitalValue);
        dest.writeString(time);
        dest.writeString(addedBy);
        dest.writeString(updatedBy);
        dest.writeString(patientAdded);
        dest.writeString(vitalUnit);
        dest.writeString(color_code);
        dest.writeString(physicianName);
        dest.writeString(vitalDate);
    }

    /**
     * Reads must follow the write order exactly; swapping two reads would silently move values
     * into the wrong fields, for example a unit into the value field.
     */
    protected VitalData(Parcel in) {
        vital_id = in.readString();
        vitalName = in.readString();
        vitalValue = in.readString();
        time = in.readString();
        addedBy = in.readString();
        updatedBy = in.readString();
        patientAdded = in.readString();
        vitalUnit = in.readString();
        color_code = in.readString();
        physicianName = in.readString();
        vitalDate = in.readString();
    }

}
