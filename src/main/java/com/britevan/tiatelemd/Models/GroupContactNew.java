/*
 * Groups contacts under a role name, holding GroupUser entries in users and further
 * GroupContactNew entries in usersList, so one object can hold role groups nested inside another.
 * Gson maps rolename from role_name, while users and usersList use their field names. As a
 * Parcelable it writes the role name, then users, then usersList, and the Parcel constructor reads
 * them back in that order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupContactNew implements Parcelable {
    @SerializedName("role_name")
    private String rolename;
    private  ArrayList<GroupUser> users;
    private ArrayList<GroupContactNew> usersList;

    public ArrayList<GroupContactNew> getUsersList() {
        return usersList;
    }

    public void setUsersList(ArrayList<GroupContactNew> usersList) {
        this.usersList = usersList;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public ArrayList<GroupUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<GroupUser> users) {
        this.users = users;
    }

    public GroupContactNew() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rolename);
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.usersList);
    }

    protected GroupContactNew(Parcel in) {
        this.rolename = in.readString();
        // Uses GroupUser.CREATOR to rebuild each user; a list written as null comes back null.
        this.users = in.createTypedArrayList(GroupUser.CREATOR);
        // Recurses through this class's own CREATOR for each nested group.
        this.usersList = in.createTypedArrayList(GroupContactNew.CREATOR);
    }

    public static final Parcelable.Creator<GroupContactNew> CREATOR = new Parcelable.Creator<GroupContactNew>() {
        @Override
        public GroupContactNew createFromParcel(Parcel source) {
            return new GroupContactNew(source);
        }

        @Override
        public GroupContactNew[] newArray(int size) {
            return new GroupContactNew[size];
        }
    };
}
