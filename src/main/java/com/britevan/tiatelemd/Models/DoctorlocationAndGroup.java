/*
 * Models a named entry with an id and two auto-enabled flags kept as strings. It also carries
 * group and practice location lists of SpinnerPreset, mapped from group_list and
 * practice_location. The Parcel form holds name, id, auto_fin_enabled and auto_mrn_enabled in that
 * order. toString yields the name, so any view that renders objects by toString shows it.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DoctorlocationAndGroup implements Parcelable {

    @SerializedName("group_list")
    ArrayList<SpinnerPreset> groupList;

    @SerializedName("practice_location")
    ArrayList<SpinnerPreset> practicelocation;

    public void setPracticelocation(ArrayList<SpinnerPreset> practicelocation) {
        this.practicelocation = practicelocation;
    }

    public ArrayList<SpinnerPreset> getPracticelocation() {
        return practicelocation;
    }

    public void setGroupList(ArrayList<SpinnerPreset> groupList) {
        this.groupList = groupList;
    }

    public ArrayList<SpinnerPreset> getGroupList() {
        return groupList;
    }

    /**
     * These two fields are declared together and have no SerializedName, so JSON mapping uses the
     * keys name and id.
     */
    String name, id;
    /**
     * Static accessor that returns the same CREATOR instance declared below.
     */
    public static Creator<DoctorlocationAndGroup> getCREATOR() {
        return CREATOR;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Kept as a String, as delivered under auto_fin_enabled; nothing here parses it to a boolean.
     */
    @SerializedName("auto_fin_enabled")
    String autofinenabled;

    public void setAutofinenabled(String autofinenabled) {
        this.autofinenabled = autofinenabled;
    }

    public String getAutofinenabled() {
        return autofinenabled;
    }

    @SerializedName("auto_mrn_enabled")
    String automrnenabled;

    public void setAutomrnenabled(String automrnenabled) {
        this.automrnenabled = automrnenabled;
    }

    public String getAutomrnenabled() {
        return automrnenabled;
    }

    public DoctorlocationAndGroup() {

    }

    /**
     * Returns null when name was never set.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order name, id, FIN flag, MRN flag must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(this.autofinenabled);
        dest.writeString(this.automrnenabled);
    }

    protected DoctorlocationAndGroup(Parcel in) {
        name = in.readString();
        id = in.readString();
        this.autofinenabled = in.readString();
        this.automrnenabled = in.readString();
    }

    public static final Creator<DoctorlocationAndGroup> CREATOR = new Creator<DoctorlocationAndGroup>() {
        @Override
        public DoctorlocationAndGroup createFromParcel(Parcel source) {
            return new DoctorlocationAndGroup(source);
        }

        @Override
        public DoctorlocationAndGroup[] newArray(int size) {
            return new DoctorlocationAndGroup[size];
        }
    };
}
