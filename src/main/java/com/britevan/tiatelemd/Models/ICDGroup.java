/*
 * Describes a named ICD group with nested subgroups, which Gson reads from group_id, group_name
 * and group_list and which moves between components as a Parcelable. Subgroups are instances of
 * the same class, so parceling recurses down the tree through writeTypedList and the shared
 * CREATOR.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ICDGroup implements Parcelable {
    @SerializedName("group_id")
    String groupJd;
    @SerializedName("group_name")
    String groupName;
    @SerializedName("group_list")
    ArrayList<ICDGroup>icdGroupArrayList;

    public String getGroupJd() {
        return groupJd;
    }

    public void setGroupJd(String groupJd) {
        this.groupJd = groupJd;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<ICDGroup> getIcdGroupArrayList() {
        return icdGroupArrayList;
    }

    public void setIcdGroupArrayList(ArrayList<ICDGroup> icdGroupArrayList) {
        this.icdGroupArrayList = icdGroupArrayList;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match ICDGroup(Parcel): id, then name, then the subgroup list, which is
        // written as -1 when null.
        dest.writeString(this.groupJd);
        dest.writeString(this.groupName);
        dest.writeTypedList(this.icdGroupArrayList);
    }

    /**
     * Leaves every field null. Gson uses this constructor before filling fields from JSON.
     */
    public ICDGroup() {
    }

    protected ICDGroup(Parcel in) {
        this.groupJd = in.readString();
        this.groupName = in.readString();
        this.icdGroupArrayList = in.createTypedArrayList(ICDGroup.CREATOR);
    }

    public static final Parcelable.Creator<ICDGroup> CREATOR = new Parcelable.Creator<ICDGroup>() {

        public ICDGroup createFromParcel(Parcel source) {
            return new ICDGroup(source);

        }

        public ICDGroup[] newArray(int size) {
            return new ICDGroup[size];
        }
    };
}
