/*
 * Gson and Parcelable model used at two levels: an outer object with a list of messages and a
 * total count, and each message in that list with id, title, subject, content, footer, time and
 * seen status. The list holds this same class, so parceling recurses: writeTypedList writes each
 * nested message with its own writeToParcel, and the constructor rebuilds them through CREATOR.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlertModel implements Parcelable {

    /**
     * Null unless the JSON has "alert_messages", so callers need a null check before iterating.
     */
    @SerializedName("alert_messages")
    private ArrayList<AlertModel> alertMessageArray;
    /**
     * Kept as the string the server sends, so callers must parse it before counting with it.
     */
    @SerializedName("total_messages")
    private String totalMessages;
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("subject")
    private String subject;
    @SerializedName("content")
    private String content;
    @SerializedName("footer")
    private String footer;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Raw seen-status text; no values are interpreted here.
     */
    @SerializedName("seen_status")
    private String seenStatus;

    public AlertModel() {
    }

    public ArrayList<AlertModel> getAlertMessageArray() {
        return alertMessageArray;
    }

    public String getTotalMessages() {
        return totalMessages;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getFooter() {
        return footer;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getSeenStatus() {
        return seenStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and comes back as null from createTypedArrayList, so
        // null survives a round trip.
        dest.writeTypedList(this.alertMessageArray);
        dest.writeString(this.totalMessages);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subject);
        dest.writeString(this.content);
        dest.writeString(this.footer);
        dest.writeString(this.createdAt);
        dest.writeString(this.seenStatus);
    }

    protected AlertModel(Parcel in) {
        // Read first to match the write order; reordering either side would shift every later
        // string into the wrong field.
        this.alertMessageArray = in.createTypedArrayList(AlertModel.CREATOR);
        this.totalMessages = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.subject = in.readString();
        this.content = in.readString();
        this.footer = in.readString();
        this.createdAt = in.readString();
        this.seenStatus = in.readString();
    }

    public static final Parcelable.Creator<AlertModel> CREATOR = new Parcelable.Creator<AlertModel>() {
        @Override
        public AlertModel createFromParcel(Parcel source) {
            return new AlertModel(source);
        }

        @Override
        public AlertModel[] newArray(int size) {
            return new AlertModel[size];
        }
    };
}
