/*
 * Carries two lists of Contact objects, one under allList and one under group_array, which callers
 * fill and read through plain setters and getters. It also exposes a Parcelable CREATOR whose
 * createFromParcel hands the Parcel to the Parcel constructor, and whose newArray sizes a typed
 * array for bulk reads.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactResponse implements Parcelable {

    private ArrayList<Contact> allList;
    /**
     * The name with an underscore is kept as it stands; either list stays null until its setter is
     * called.
     */
    private ArrayList<Contact> group_array;

    public ContactResponse() {
    }

    public ArrayList<Contact> getAllList() {
        return allList;
    }

    public void setAllList(ArrayList<Contact> allList) {
        this.allList = allList;
    }

    public ArrayList<Contact> getGroup_array() {
        return group_array;
    }

    public void setGroup_array(ArrayList<Contact> group_array) {
        this.group_array = group_array;
    }

    /**
     * Like the other models, this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public ContactResponse(Parcel in) {
    }

    public static final Parcelable.Creator<ContactResponse> CREATOR = new Parcelable.Creator<ContactResponse>() {
        @Override
        public ContactResponse createFromParcel(Parcel in) {
            return new ContactResponse(in);
        }

        @Override
        public ContactResponse[] newArray(int size) {
            return new ContactResponse[size];
        }
    };
}
