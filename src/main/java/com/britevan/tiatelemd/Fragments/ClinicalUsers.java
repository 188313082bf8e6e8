/*
 * Parcelable staff user model that adds one role string, read from JSON "user_roles", to the
 * fields OnlineUser carries. writeToParcel puts the superclass fields first and the role last, and
 * the parcel constructor reads them back in that same order.
 */
package com.britevan.tiatelemd.Fragments;

import android.os.Parcel;
import android.os.Parcelable;

import com.britevan.tiatelemd.Models.OnlineUser;
import com.google.gson.annotations.SerializedName;

/**
 * One clinical or non-clinical staff user with their online status ("online", "idle" or
 * "offline"): an online user with a role.
 */
public class ClinicalUsers extends OnlineUser {

    @SerializedName("user_roles")
    private String userRoles;

    public ClinicalUsers() {
    }

    public String getUserRoles() {
        return userRoles;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userRoles);
    }

    /**
     * Must call super(in) before reading the role, because writeToParcel wrote the superclass
     * fields ahead of it.
     */
    protected ClinicalUsers(Parcel in) {
        super(in);
        this.userRoles = in.readString();
    }

    public static final Parcelable.Creator<ClinicalUsers> CREATOR = new Parcelable.Creator<ClinicalUsers>() {
        @Override
        public ClinicalUsers createFromParcel(Parcel source) {
            return new ClinicalUsers(source);
        }

        @Override
        public ClinicalUsers[] newArray(int size) {
            return new ClinicalUsers[size];
        }
    };
}
