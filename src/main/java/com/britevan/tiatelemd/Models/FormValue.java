/*
 * Describes one form field as a name, value, type, label and clinical summary, with optional child
 * FormValue entries in formValues that let values nest to any depth. Gson maps field_label and
 * clinical_summary by annotation and the rest by field name. The Parcelable pair writes and reads
 * the five strings in one order, then the child list, recursing through CREATOR for each child.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormValue implements Parcelable {
    private String name;
    private String value;
    @SerializedName("field_label")
    private String fieldLabel;
    @SerializedName("clinical_summary")
    private String clinicalSummary;

    private String type;
    /**
     * Starts null; a FormValue built by hand, or from JSON without child values, keeps null here
     * rather than an empty list.
     */
    private ArrayList<FormValue> formValues=null;

    public String getClinicalSummary() {
        return clinicalSummary;
    }

    public void setClinicalSummary(String clinicalSummary) {
        this.clinicalSummary = clinicalSummary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<FormValue> getFormValues() {
        return formValues;
    }

    public void setFormValues(ArrayList<FormValue> formValues) {
        this.formValues = formValues;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public FormValue() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is name, value, type, fieldLabel, clinicalSummary, which differs from
        // declaration order; the constructor below must follow this order, not the fields'.
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.type);
        dest.writeString(this.fieldLabel);
        dest.writeString(this.clinicalSummary);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null survives the round trip.
        dest.writeTypedList(this.formValues);
    }

    protected FormValue(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.type = in.readString();
        this.fieldLabel = in.readString();
        this.clinicalSummary = in.readString();
        this.formValues = in.createTypedArrayList(FormValue.CREATOR);
    }

    public static final Parcelable.Creator<FormValue> CREATOR = new Parcelable.Creator<FormValue>() {
        @Override
        public FormValue createFromParcel(Parcel source) {
            return new FormValue(source);
        }

        @Override
        public FormValue[] newArray(int size) {
            return new FormValue[size];
        }
    };
}
