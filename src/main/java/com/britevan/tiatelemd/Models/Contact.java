/*
 * Parcelable Gson model of a contact with a doctor name and a phone number, both strings.
 * writeToParcel writes name then phone, the protected constructor reads them back in that order,
 * and CREATOR rebuilds instances from a parcel.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Contact implements Parcelable {

    @SerializedName("doctor_name")
    private String doctorName;
    /**
     * Phone text as received, with no format check or normalization.
     */
    @SerializedName("phone")
    private String phone;

    public Contact() {
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.doctorName);
        dest.writeString(this.phone);
    }

    /**
     * Name is read before phone to match the write order.
     */
    protected Contact(Parcel in) {
        this.doctorName = in.readString();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
