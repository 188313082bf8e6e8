/*
 * A note entry with its creation time, description, type and attached file name. Gson fills it
 * from JSON, and it moves between components as a Parcelable. There are no setters, so values come
 * only from parsing or from a parcel.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NoteData implements Parcelable {

    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("description")
    private String description;
    @SerializedName("type")
    private String type;
    @SerializedName("filename")
    private String filename;

    public NoteData() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getFilename() {
        return filename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes createdAt, description, type and filename in that order; the Parcel constructor must
     * read them in the same order, or the fields would swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createdAt);
        dest.writeString(this.description);
        dest.writeString(this.type);
        dest.writeString(this.filename);
    }

    /**
     * Null strings survive the round trip, because Parcel writes and reads null strings directly.
     */
    protected NoteData(Parcel in) {
        this.createdAt = in.readString();
        this.description = in.readString();
        this.type = in.readString();
        this.filename = in.readString();
    }

    public static final Parcelable.Creator<NoteData> CREATOR = new Parcelable.Creator<NoteData>() {
        @Override
        public NoteData createFromParcel(Parcel source) {
            return new NoteData(source);
        }

        @Override
        public NoteData[] newArray(int size) {
            return new NoteData[size];
        }
    };
}
