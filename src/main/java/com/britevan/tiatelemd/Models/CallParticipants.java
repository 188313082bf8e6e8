/*
 * Describes a call participant and, through participants, a nested list of the same type, so one
 * object can hold a call summary together with each attendee. Gson fills it from snake_case JSON
 * keys. As a Parcelable it writes seven strings followed by the nested list, and the Parcel
 * constructor reads them back in that same order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallParticipants implements Parcelable {

    @SerializedName("call_start")
    private String callStart;
    @SerializedName("call_end")
    private String callEnd;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("name")
    private String name;
    @SerializedName("call_duration")
    private String callDuration;
    @SerializedName("speciality")
    private String speciality;
    @SerializedName("profile_img")
    private String profileImg;
    /**
     * The list holds CallParticipants itself, so a tree of any depth can be built; each level
     * parcels its own children.
     */
    @SerializedName("participants")
    private ArrayList<CallParticipants> participants;


    /**
     * Every field, including the participants list, starts null when built with this constructor.
     */
    public CallParticipants() {
    }

    public String getCallStart() {
        return callStart;
    }

    public void setCallStart(String callStart) {
        this.callStart = callStart;
    }

    public String getCallEnd() {
        return callEnd;
    }

    public void setCallEnd(String callEnd) {
        this.callEnd = callEnd;
    }

    /**
     * The accessors are named getUserId and setUserId while the field and JSON key are both
     * user_id.
     */
    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CallParticipants> getParticipants() {
        return participants;
    }

    public void setParticipants(ArrayList<CallParticipants> participants) {
        this.participants = participants;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public static Creator<CallParticipants> getCREATOR() {
        return CREATOR;
    }



    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.callStart);
        dest.writeString(this.callEnd);
        dest.writeString(this.user_id);
        dest.writeString(this.name);
        dest.writeString(this.callDuration);
        dest.writeString(this.speciality);
        dest.writeString(this.profileImg);
        // writeTypedList calls writeToParcel on each child in turn, so nested participants are
        // written depth-first. A null list is written as a marker that reads back as null.
        dest.writeTypedList(this.participants);
    }

    protected CallParticipants(Parcel in) {
        this.callStart = in.readString();
        this.callEnd = in.readString();
        this.user_id = in.readString();
        this.name = in.readString();
        this.callDuration = in.readString();
        this.speciality = in.readString();
        this.profileImg = in.readString();
        // Uses this class's own CREATOR to rebuild each child, mirroring the recursive write in
        // writeToParcel.
        this.participants = in.createTypedArrayList(CallParticipants.CREATOR);
    }

    public static final Parcelable.Creator<CallParticipants> CREATOR = new Parcelable.Creator<CallParticipants>() {
        @Override
        public CallParticipants createFromParcel(Parcel source) {
            return new CallParticipants(source);
        }

        @Override
        public CallParticipants[] newArray(int size) {
            return new CallParticipants[size];
        }
    };
}
