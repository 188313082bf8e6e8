/*
 * Parcelable base model that holds the ids, age, creation time and birth date of an emergency
 * record as strings from JSON. Its parcel constructor is protected and reads six strings in
 * exactly the order writeToParcel writes them, so a subclass can call it and then read its own
 * fields.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of an emergency event; Event adds the patient, location and doctor details.
 */
public class Alert implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("emergency_id")
    private String emergencyId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("age")
    private String age;
    @SerializedName("created_on")
    private String createdOn;
    @SerializedName("patient_dob")
    private String patientDob;

    public Alert() {
    }

    public String getId() {
        return id;
    }

    public String getEmergencyId() {
        return emergencyId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAge() {
        return age;
    }

    /**
     * The only setter, so every other field keeps the value it got from parsing or unparceling.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getPatientDob() {
        return patientDob;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A subclass that overrides this must call super first, so these six strings come before its
     * own fields and match the protected constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.emergencyId);
        dest.writeString(this.userId);
        dest.writeString(this.age);
        dest.writeString(this.createdOn);
        dest.writeString(this.patientDob);
    }

    protected Alert(Parcel in) {
        this.id = in.readString();
        this.emergencyId = in.readString();
        this.userId = in.readString();
        this.age = in.readString();
        this.createdOn = in.readString();
        this.patientDob = in.readString();
    }
}
