/*
 * A named group of contacts, read by Gson from group_name and list. all_list holds further
 * UserGroup objects of the same shape. The whole nested structure travels through a Parcel.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserGroup implements Parcelable {

    @SerializedName("group_name")
    private String groupName;
    @SerializedName("list")
    private ArrayList<Contact> list;
    @SerializedName("all_list")
    private ArrayList<UserGroup> allList;

    public UserGroup() {
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<Contact> getList() {
        return list;
    }

    public ArrayList<UserGroup> getAllList() {
        return allList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the name, then the contact list, then the nested groups. writeTypedList records a
        // null list as null, so createTypedArrayList in the constructor gives back null rather
        // than an empty list.
        dest.writeString(this.groupName);
        dest.writeTypedList(this.list);
        dest.writeTypedList(this.allList);
    }

    protected UserGroup(Parcel in) {
        this.groupName = in.readString();
        this.list = in.createTypedArrayList(Contact.CREATOR);
        // Each nested group is rebuilt through UserGroup.CREATOR, so groups inside groups are
        // restored recursively. Contact must supply its own CREATOR for the contact list.
        this.allList = in.createTypedArrayList(UserGroup.CREATOR);
    }

    public static final Parcelable.Creator<UserGroup> CREATOR = new Parcelable.Creator<UserGroup>() {
        @Override
        public UserGroup createFromParcel(Parcel source) {
            return new UserGroup(source);
        }

        @Override
        public UserGroup[] newArray(int size) {
            return new UserGroup[size];
        }
    };
}
