package com.britevan.tiatelemd.Fragments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One clinical or non-clinical staff user with their online status ("online", "idle" or
 * "offline").
 */
public class ClinicalUsers implements Parcelable {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_roles")
    private String userRoles;
    @SerializedName("profile_img")
    private String profileImg;
    @SerializedName("online_status")
    private String onlineStatus;

    public ClinicalUsers() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRoles() {
        return userRoles;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userRoles);
        dest.writeString(this.profileImg);
        dest.writeString(this.onlineStatus);
    }

    protected ClinicalUsers(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.userRoles = in.readString();
        this.profileImg = in.readString();
        this.onlineStatus = in.readString();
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
