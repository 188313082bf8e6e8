/*
 * Holds one intake form record (creation time, creator, form name, file path and id) mapped from
 * JSON and passed between Android components as a Parcelable.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Intake implements Parcelable {

    @SerializedName("created_at")
    private String createdat;
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    @SerializedName("created_by")
    private String createdby;
    @SerializedName("form_name")
    private String formname;
    @SerializedName("file_path")
    private String filepath;

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }
    public String getId() { return id; }

    public String getCreatedat() {
        return createdat;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public String getFormname() {
        return formname;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }

    /**
     * Static accessor that returns the same CREATOR instance the Parcel framework uses.
     */
    public static Creator<Intake> getCREATOR() {
        return CREATOR;
    }

    /**
     * No-argument constructor for building an instance field by field or by reflective JSON
     * mapping.
     */
    public Intake() {
    }

    public static final Parcelable.Creator<Intake> CREATOR = new Parcelable.Creator<Intake>() {
        @Override
        public Intake createFromParcel(Parcel source) {
            return new Intake(source);
        }

        @Override
        public Intake[] newArray(int size) {
            return new Intake[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel strings carry no names, only positions. The order createdat, id, createdby, formname,
     * filepath must therefore match the constructor below exactly, or values would silently swap
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createdat);
        dest.writeString(this.id);
        dest.writeString(this.createdby);
        dest.writeString(this.formname);
        dest.writeString(this.filepath);
    }

    protected Intake(Parcel in) {
        this.createdat = in.readString();
        this.id = in.readString();
        this.createdby = in.readString();
        this.formname = in.readString();
        this.filepath = in.readString();
    }
}
