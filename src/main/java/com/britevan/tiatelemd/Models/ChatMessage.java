/*
 * Parcelable Gson model of one chat message: sender id and name, broadcast id, file path, text,
 * timestamp and type, all strings. The seven fields are parceled in one fixed order that the
 * protected constructor mirrors, and CREATOR rebuilds instances from a parcel.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatMessage implements Parcelable {

    @SerializedName("sender")
    private String sender;
    @SerializedName("sender_name")
    private String senderName;
    @SerializedName("broadcast_id")
    private String broadcastId;
    /**
     * Null when the JSON has no "file_path" key; nothing here checks it against the type.
     */
    @SerializedName("file_path")
    private String filePath;
    @SerializedName("message")
    private String message;
    /**
     * Timestamp kept as text, so sorting by it compares strings unless it is parsed first.
     */
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("type")
    private String type;

    public ChatMessage() {
    }

    public String getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the constructor below, field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sender);
        dest.writeString(this.senderName);
        dest.writeString(this.broadcastId);
        dest.writeString(this.filePath);
        dest.writeString(this.message);
        dest.writeString(this.timestamp);
        dest.writeString(this.type);
    }

    /**
     * All seven fields are strings, so reading them in a different order would put values into the
     * wrong fields without any error.
     */
    protected ChatMessage(Parcel in) {
        this.sender = in.readString();
        this.senderName = in.readString();
        this.broadcastId = in.readString();
        this.filePath = in.readString();
        this.message = in.readString();
        this.timestamp = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
