/*
 * Parcelable Gson model of one recent chat: broadcast id, doctor id, user name, creation time,
 * file name, message text, profile image and type, all strings. writeToParcel and the protected
 * constructor write and read the eight fields in one fixed order, and CREATOR rebuilds instances
 * from that parcel.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatRecent implements Parcelable {

    @SerializedName("broadcast_id")
    private String broadcastId;
    @SerializedName("doctor_id")
    private String doctorId;
    @SerializedName("user_name")
    private String userName;
    /**
     * Creation time as text with no parsing here, so any date math must parse it first.
     */
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Separate from the message text; an entry may carry either, both or neither, as the JSON
     * gives.
     */
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("message")
    private String message;
    @SerializedName("profile_img")
    private String profileImg;
    @SerializedName("type")
    private String type;

    public ChatRecent() {
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMessage() {
        return message;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eight strings in a fixed order, which the constructor reads back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.broadcastId);
        dest.writeString(this.doctorId);
        dest.writeString(this.userName);
        dest.writeString(this.createdAt);
        dest.writeString(this.fileName);
        dest.writeString(this.message);
        dest.writeString(this.profileImg);
        dest.writeString(this.type);
    }

    /**
     * Every field is a string, so a mismatch with the write order would go unnoticed and put data
     * in the wrong fields.
     */
    protected ChatRecent(Parcel in) {
        this.broadcastId = in.readString();
        this.doctorId = in.readString();
        this.userName = in.readString();
        this.createdAt = in.readString();
        this.fileName = in.readString();
        this.message = in.readString();
        this.profileImg = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<ChatRecent> CREATOR = new Parcelable.Creator<ChatRecent>() {
        @Override
        public ChatRecent createFromParcel(Parcel source) {
            return new ChatRecent(source);
        }

        @Override
        public ChatRecent[] newArray(int size) {
            return new ChatRecent[size];
        }
    };
}
