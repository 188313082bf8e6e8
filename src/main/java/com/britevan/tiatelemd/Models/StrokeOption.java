/*
 * One option with an id, name, score and content type. Gson fills it from JSON, and it moves
 * between components as a Parcelable. The score stays text, so any total must parse each value
 * first.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StrokeOption implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("score")
    private String score;
    @SerializedName("content_type")
    private String contentType;

    public StrokeOption() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, score and contentType in that order, and the Parcel constructor reads them
     * back the same way. A new field must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.score);
        dest.writeString(this.contentType);
    }

    protected StrokeOption(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.score = in.readString();
        this.contentType = in.readString();
    }

    public static final Parcelable.Creator<StrokeOption> CREATOR = new Parcelable.Creator<StrokeOption>() {
        @Override
        public StrokeOption createFromParcel(Parcel source) {
            return new StrokeOption(source);
        }

        @Override
        public StrokeOption[] newArray(int size) {
            return new StrokeOption[size];
        }
    };
}
