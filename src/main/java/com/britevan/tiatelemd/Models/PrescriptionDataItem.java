/*
 * A prescription line that Gson fills from JSON or that code fills field by field through the
 * setters, and that moves between components as a Parcelable. It holds the medicine id and name,
 * quantity, frequency name, duration, route and its position, start, notes and a file path. Every
 * field except start has both a getter and a setter. writeToParcel and the Parcel constructor move
 * the ten values in one order: nine strings and one int.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PrescriptionDataItem implements Parcelable {

    @SerializedName("medicine_id")
    private String medicineId;
    @SerializedName("medicine_name")
    private String medicineName;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("frequency_name")
    private String frequencyName;
    @SerializedName("duration")
    private String duration;
    @SerializedName("route")
    private String route;
    /**
     * Because this is an int, Gson leaves it 0 when the key is missing, accepts bare or quoted
     * numbers, and fails to parse non-numeric text.
     */
    @SerializedName("route_position")
    private int routeposition;
    /**
     * Set through setStart; within this class only writeToParcel reads it.
     */
    @SerializedName("start")
    private String start;
    @SerializedName("notes")
    private String notes;
    @SerializedName("file_path")
    private String filePath;

    /**
     * The empty constructor lets Gson or callers start from all-null strings and a 0 position,
     * then fill the fields through the setters.
     */
    public PrescriptionDataItem() {
    }

    public String getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public void setFrequencyName(String frequencyName) {
        this.frequencyName = frequencyName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public int getRouteposition() {
        return routeposition;
    }

    /**
     * Stored as given with no range check, so a negative or out-of-range position passes through
     * unchanged.
     */
    public void setRouteposition(int routeposition) {
        this.routeposition = routeposition;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel layout is six strings, then routeposition as an int, then start, notes and
     * filePath. The constructor mirrors this order. If the int moved on one side only, readInt
     * would consume string data and every later field would shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.medicineId);
        dest.writeString(this.medicineName);
        dest.writeString(this.quantity);
        dest.writeString(this.frequencyName);
        dest.writeString(this.duration);
        dest.writeString(this.route);
        dest.writeInt(this.routeposition);
        dest.writeString(this.start);
        dest.writeString(this.notes);
        dest.writeString(this.filePath);
    }

    protected PrescriptionDataItem(Parcel in) {
        this.medicineId = in.readString();
        this.medicineName = in.readString();
        this.quantity = in.readString();
        this.frequencyName = in.readString();
        this.duration = in.readString();
        this.route = in.readString();
        this.routeposition = in.readInt();
        this.start = in.readString();
        this.notes = in.readString();
        this.filePath = in.readString();
    }

    public static final Parcelable.Creator<PrescriptionDataItem> CREATOR = new Parcelable.Creator<PrescriptionDataItem>() {
        @Override
        public PrescriptionDataItem createFromParcel(Parcel source) {
            return new PrescriptionDataItem(source);
        }

        @Override
        public PrescriptionDataItem[] newArray(int size) {
            return new PrescriptionDataItem[size];
        }
    };
}
