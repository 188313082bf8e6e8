/*
 * Carries one template entry: a favourite flag, a heading, an id and the template body, filled by
 * Gson from fav_status, template_heading, data_id and template_data and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same order:
 * the flag byte, then the three strings.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FormItem implements Parcelable {

    @SerializedName("fav_status")
    private boolean favSstatus;

    @SerializedName("template_heading")
    private String templateHeading;

    @SerializedName("data_id")
    private String dataId;

    @SerializedName("template_data")
    private String templateData;


    public boolean isFavSstatus() {
        return favSstatus;
    }

    public void setFavSstatus(boolean favSstatus) {
        this.favSstatus = favSstatus;
    }

    public String getTemplateHeading() {
        return templateHeading;
    }

    public void setTemplateHeading(String templateHeading) {
        this.templateHeading = templateHeading;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.favSstatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.templateHeading);
        dest.writeString(this.dataId);
        dest.writeString(this.templateData);
    }

    public FormItem() {
    }

    protected FormItem(Parcel in) {
        // Any non-zero byte reads back as true, matching the 1 written for true.
        this.favSstatus = in.readByte() != 0;
        this.templateHeading = in.readString();
        this.dataId = in.readString();
        this.templateData = in.readString();
    }

    /**
     * Framework entry point for rebuilding FormItem objects and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<FormItem> CREATOR = new Parcelable.Creator<FormItem>() {
        @Override
        public FormItem createFromParcel(Parcel source) {
            return new FormItem(source);
        }

        @Override
        public FormItem[] newArray(int size) {
            return new FormItem[size];
        }
    };
}
