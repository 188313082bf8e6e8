/*
 * A medication entry holding the drug, description, quantity, frequency, duration, route, notes
 * and start and stop dates, all as text. Gson fills it from JSON, and it has no setters, so its
 * values come only from parsing or from a parcel. writeToParcel and the Parcel constructor move
 * all nine strings in the same fixed order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MedicationItems implements Parcelable {

    @SerializedName("medicine")
    private String medicine;
    @SerializedName("item_description")
    private String itemDescription;
    /**
     * Quantity, frequency and duration stay as the raw strings sent, so callers must parse them
     * before doing any arithmetic; a missing key leaves null.
     */
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("frequency")
    private String frequency;
    @SerializedName("duration")
    private String duration;
    @SerializedName("route")
    private String route;
    @SerializedName("notes")
    private String notes;
    /**
     * Start and stop dates stay as unparsed strings in whatever format the reply uses.
     */
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("stop_date")
    private String stopDate;

    public MedicationItems() {
    }

    public String getMedicine() {
        return medicine;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getDuration() {
        return duration;
    }

    public String getRoute() {
        return route;
    }

    public String getNotes() {
        return notes;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStopDate() {
        return stopDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout: the constructor reads medicine first and stopDate last. A
     * new field must be added at the same position on both sides, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.medicine);
        dest.writeString(this.itemDescription);
        dest.writeString(this.quantity);
        dest.writeString(this.frequency);
        dest.writeString(this.duration);
        dest.writeString(this.route);
        dest.writeString(this.notes);
        dest.writeString(this.startDate);
        dest.writeString(this.stopDate);
    }

    protected MedicationItems(Parcel in) {
        this.medicine = in.readString();
        this.itemDescription = in.readString();
        this.quantity = in.readString();
        this.frequency = in.readString();
        this.duration = in.readString();
        this.route = in.readString();
        this.notes = in.readString();
        this.startDate = in.readString();
        this.stopDate = in.readString();
    }

    public static final Parcelable.Creator<MedicationItems> CREATOR = new Parcelable.Creator<MedicationItems>() {
        @Override
        public MedicationItems createFromParcel(Parcel source) {
            return new MedicationItems(source);
        }

        @Override
        public MedicationItems[] newArray(int size) {
            return new MedicationItems[size];
        }
    };
}
