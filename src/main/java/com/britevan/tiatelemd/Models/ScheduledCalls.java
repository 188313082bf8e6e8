/*
 * Holds a scheduled-call response mapped by Gson. The same class serves as the outer payload and
 * as each entry in its call_list, so one object may carry a count, sender details and a nested
 * list of further ScheduledCalls. Every value is kept as a raw string, and nothing here parses
 * count or createdOn. The object can pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, and the nested list is
 * written and rebuilt recursively through CREATOR.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScheduledCalls implements Parcelable {

    private String count;
    private String sender;
    @SerializedName("sender_name")
    private String senderName;
    @SerializedName("createdon")
    private String createdOn;
    @SerializedName("online_status")
    private String onlineStatus;
    @SerializedName("broadcast_type")
    private String broadcastType;

    public ArrayList<ScheduledCalls> getScheduledCallsArrayList() {
        return scheduledCallsArrayList;
    }

    public void setScheduledCallsArrayList(ArrayList<ScheduledCalls> scheduledCallsArrayList) {
        this.scheduledCallsArrayList = scheduledCallsArrayList;
    }

    @SerializedName("call_list")
    private ArrayList<ScheduledCalls> scheduledCallsArrayList;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(String broadcastType) {
        this.broadcastType = broadcastType;
    }

    public ScheduledCalls() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sender);
        dest.writeString(this.senderName);
        dest.writeString(this.createdOn);
        dest.writeString(this.count);
        dest.writeString(this.onlineStatus);
        dest.writeString(this.broadcastType);
        // Each nested entry is written by its own writeToParcel, so nested call_list levels are
        // followed recursively to any depth.
        dest.writeTypedList(this.scheduledCallsArrayList);
    }

    /**
     * Reads the six strings in exactly the order writeToParcel wrote them. Reordering one side
     * without the other would shift every later value into the wrong field.
     */
    protected ScheduledCalls(Parcel in) {
        this.sender = in.readString();
        this.senderName = in.readString();
        this.createdOn = in.readString();
        this.count = in.readString();
        this.onlineStatus = in.readString();
        this.broadcastType = in.readString();
        this.scheduledCallsArrayList = in.createTypedArrayList(ScheduledCalls.CREATOR);
    }

    public static final Parcelable.Creator<ScheduledCalls> CREATOR = new Parcelable.Creator<ScheduledCalls>() {
        public ScheduledCalls createFromParcel(Parcel source) {
            return new ScheduledCalls(source);
        }

        public ScheduledCalls[] newArray(int size) {
            return new ScheduledCalls[size];
        }
    };
}
