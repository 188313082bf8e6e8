/*
 * Parcelable Gson model of one call log row: sender id and name, status, start, end, duration,
 * time, a count, profile image and role, all raw strings. writeToParcel and the parcel constructor
 * handle the ten fields in the same fixed order, so instances can travel in a Bundle and be
 * restored by CREATOR.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CallLog implements Parcelable {

    @SerializedName("sender_id")
    private String senderId;
    @SerializedName("sender_name")
    private String senderName;
    @SerializedName("call_status")
    private String callStatus;
    @SerializedName("call_start")
    private String callStart;
    @SerializedName("call_end")
    private String callEnd;
    /**
     * Duration is text as received; no unit is assumed or converted here.
     */
    @SerializedName("call_duration")
    private String callDuration;
    @SerializedName("call_time")
    private String callTime;
    /**
     * Kept as text, so callers must parse it before any arithmetic.
     */
    @SerializedName("count")
    private String count;
    /**
     * Image reference string unchanged from JSON.
     */
    @SerializedName("profile_img")
    private String profileImg;
    @SerializedName("user_role")
    private String userRole;

    public CallLog() {
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getCallStart() {
        return callStart;
    }

    public String getCallEnd() {
        return callEnd;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getCount() {
        return count;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getUserRole() {
        return userRole;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeString needs a readString at the same position in the constructor; adding a field
     * means adding it at the same point in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.senderId);
        dest.writeString(this.senderName);
        dest.writeString(this.callStatus);
        dest.writeString(this.callStart);
        dest.writeString(this.callEnd);
        dest.writeString(this.callDuration);
        dest.writeString(this.callTime);
        dest.writeString(this.count);
        dest.writeString(this.profileImg);
        dest.writeString(this.userRole);
    }

    /**
     * A null string written above reads back as null, so fields missing from the JSON stay missing
     * after a round trip.
     */
    protected CallLog(Parcel in) {
        this.senderId = in.readString();
        this.senderName = in.readString();
        this.callStatus = in.readString();
        this.callStart = in.readString();
        this.callEnd = in.readString();
        this.callDuration = in.readString();
        this.callTime = in.readString();
        this.count = in.readString();
        this.profileImg = in.readString();
        this.userRole = in.readString();
    }

    public static final Parcelable.Creator<CallLog> CREATOR = new Parcelable.Creator<CallLog>() {
        @Override
        public CallLog createFromParcel(Parcel source) {
            return new CallLog(source);
        }

        @Override
        public CallLog[] newArray(int size) {
            return new CallLog[size];
        }
    };
}
