/*
 * Represents one investigation line mapped from JSON: service code and description, encounter and
 * next-visit dates, notes, order id, and four option strings (plain, contrast, routine, limited).
 * All eleven fields are Strings. writeToParcel writes them one after another and the Parcel
 * constructor reads them back in the same order, so the two methods must change together.
 * LabRadiologyMaster carries lists of these objects under its investigation_details key.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LabRadiology implements Parcelable {

    @SerializedName("service_code")
    String serviceCode;

    @SerializedName("service_desc")
    String serviceDesc;

    @SerializedName("encounter_date")
    String encounterDate;

    /**
     * nxt_visit_date and next_visit are separate JSON keys held in separate fields. Both are
     * parcelled, at the fourth and sixth positions.
     */
    @SerializedName("nxt_visit_date")
    String nxtVisitDate;

    @SerializedName("notes")
    String notes;

    @SerializedName("next_visit")
    String nextVisit;

    @SerializedName("order_id")
    String orderid;

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    /**
     * The option values plain, contrast, routine and limited are kept as the raw strings sent,
     * with no boolean conversion in this class.
     */
    @SerializedName("plain")
    String plain;

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    @SerializedName("contrast")
    String contrast;



    public String getRoutine() {
        return routine;
    }

    public void setRoutine(String routine) {
        this.routine = routine;
    }

    @SerializedName("routine")
    String routine;


    public String getLimited() {
        return limited;
    }

    public void setLimited(String limited) {
        this.limited = limited;
    }

    @SerializedName("limited")
    String limited;





    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }



    public String getNextVisit() {
        return nextVisit;
    }

    public void setNextVisit(String nextVisit) {
        this.nextVisit = nextVisit;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getEncounterDate() {
        return encounterDate;
    }

    public void setEncounterDate(String encounterDate) {
        this.encounterDate = encounterDate;
    }

    public String getNxtVisitDate() {
        return nxtVisitDate;
    }

    public void setNxtVisitDate(String nxtVisitDate) {
        this.nxtVisitDate = nxtVisitDate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Static accessor that returns the same CREATOR instance the Parcel framework uses.
     */
    public static Creator<LabRadiology> getCREATOR() {
        return CREATOR;
    }

    /**
     * No-argument constructor for building an instance field by field or by reflective JSON
     * mapping.
     */
    public LabRadiology() {
    }

    public static final Parcelable.Creator<LabRadiology> CREATOR = new Parcelable.Creator<LabRadiology>() {
        @Override
        public LabRadiology createFromParcel(Parcel source) {
            return new LabRadiology(source);
        }

        @Override
        public LabRadiology[] newArray(int size) {
            return new LabRadiology[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is serviceCode, serviceDesc, encounterDate, nxtVisitDate, notes, nextVisit,
     * orderid, then plain, contrast, routine, limited. A null string round-trips as null. Because
     * strings are positional in a Parcel, inserting a field anywhere but at the same spot in both
     * methods shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceCode);
        dest.writeString(this.serviceDesc);
        dest.writeString(this.encounterDate);
        dest.writeString(this.nxtVisitDate);
        dest.writeString(this.notes);
        dest.writeString(this.nextVisit);
        dest.writeString(this.orderid);
        dest.writeString(this.plain);
        dest.writeString(this.contrast);
        dest.writeString(this.routine);
        dest.writeString(this.limited);
    }

    /**
     * Reads the eleven strings in the write order above; each readString consumes the next value
     * regardless of which field wrote it.
     */
    protected LabRadiology(Parcel in) {
        this.serviceCode = in.readString();
        this.serviceDesc = in.readString();
        this.encounterDate = in.readString();
        this.nxtVisitDate = in.readString();
        this.notes = in.readString();
        this.nextVisit = in.readString();
        this.orderid = in.readString();
        this.plain = in.readString();
        this.contrast = in.readString();
        this.routine = in.readString();
        this.limited = in.readString();
    }
}
