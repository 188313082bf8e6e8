/*
 * Parcelable Gson model of a chat request: broadcast id, chat type, requesting user id and name,
 * an appointment id and creation time, all strings. The six fields are parceled in a fixed order
 * that the protected constructor reads back, and CREATOR rebuilds instances.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatRequest implements Parcelable {

    @SerializedName("broadcast_id")
    private String broadcastId;
    /**
     * Holds the raw chat_type string; compare it with AppConstants.CHAT_EMERGENCY or
     * CHAT_APPOINTMENT using equals, not ==.
     */
    @SerializedName("chat_type")
    private String chatType;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    /**
     * Null when the JSON has no "appointment_id" key.
     */
    @SerializedName("appointment_id")
    private String appointmentId;
    @SerializedName("created_at")
    private String createdAt;

    public ChatRequest() {
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getChatType() {
        return chatType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the constructor's order: broadcast id, chat type, user id, user name, appointment
     * id, created time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.broadcastId);
        dest.writeString(this.chatType);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.appointmentId);
        dest.writeString(this.createdAt);
    }

    /**
     * Reads the six strings in write order; a null written for a missing field reads back as null.
     */
    protected ChatRequest(Parcel in) {
        this.broadcastId = in.readString();
        this.chatType = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.appointmentId = in.readString();
        this.createdAt = in.readString();
    }

    public static final Parcelable.Creator<ChatRequest> CREATOR = new Parcelable.Creator<ChatRequest>() {
        @Override
        public ChatRequest createFromParcel(Parcel source) {
            return new ChatRequest(source);
        }

        @Override
        public ChatRequest[] newArray(int size) {
            return new ChatRequest[size];
        }
    };
}
