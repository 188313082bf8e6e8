package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group-call participant listed under its role in GroupContactNew; the same person record as
 * GroupContact.
 */
public class GroupUser extends GroupContact {

    public GroupUser() {
    }

    public String getUserName() {
        return getName();
    }

    protected GroupUser(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GroupUser> CREATOR = new Parcelable.Creator<GroupUser>() {
        @Override
        public GroupUser createFromParcel(Parcel source) {
            return new GroupUser(source);
        }

        @Override
        public GroupUser[] newArray(int size) {
            return new GroupUser[size];
        }
    };
}
