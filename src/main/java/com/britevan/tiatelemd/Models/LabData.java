/*
 * One line of a Lab result, holding the lab name, category name and comments. Gson fills it from
 * JSON, and it is parcelled so that a Lab can carry its list. The three strings are written and
 * read in the same order; reordering either side would swap values on the receiving end.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LabData implements Parcelable {

    @SerializedName("lab")
    private String lab;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("comments")
    private String comments;

    public LabData() {
    }

    public String getLab() {
        return lab;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getComments() {
        return comments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lab);
        dest.writeString(this.categoryName);
        dest.writeString(this.comments);
    }

    /**
     * CREATOR uses this constructor, and Lab relies on it when it rebuilds its list through
     * createTypedArrayList.
     */
    protected LabData(Parcel in) {
        this.lab = in.readString();
        this.categoryName = in.readString();
        this.comments = in.readString();
    }

    public static final Parcelable.Creator<LabData> CREATOR = new Parcelable.Creator<LabData>() {
        @Override
        public LabData createFromParcel(Parcel source) {
            return new LabData(source);
        }

        @Override
        public LabData[] newArray(int size) {
            return new LabData[size];
        }
    };
}
