/*
 * Gson-only model of a call event with the sender id and display name, a broadcast id and an
 * organization name, all strings; it is not Parcelable, so it cannot go into an Intent extra.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class CallEvent {

    @SerializedName("sender")
    private String sender;
    @SerializedName("sender_name")
    private String senderName;
    @SerializedName("broadcast_id")
    private String broadcastId;
    @SerializedName("org_name")
    private String orgName;

    public String getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getOrgName() {
        return orgName;
    }
}
