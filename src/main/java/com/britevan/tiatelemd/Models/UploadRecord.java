/*
 * Holds one uploaded record (title, description, image path and date), which Gson fills from the
 * title, description, image_path and date keys. As a Parcelable it can travel in an Intent or
 * Bundle.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadRecord implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("date")
    private String date;

    public UploadRecord() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in a fixed order. The Parcel constructor below must read them back
     * in the same order, or values shift between fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.imagePath);
        dest.writeString(this.date);
    }

    /**
     * Order must match writeToParcel: title, description, image path, date.
     */
    protected UploadRecord(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.imagePath = in.readString();
        this.date = in.readString();
    }

    /**
     * Lets the framework rebuild an UploadRecord from a Parcel through the protected constructor.
     * newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<UploadRecord> CREATOR = new Parcelable.Creator<UploadRecord>() {
        @Override
        public UploadRecord createFromParcel(Parcel source) {
            return new UploadRecord(source);
        }

        @Override
        public UploadRecord[] newArray(int size) {
            return new UploadRecord[size];
        }
    };
}
