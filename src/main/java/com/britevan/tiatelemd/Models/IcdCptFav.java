/*
 * Models a favourites group of ICD and CPT items as returned by the server. It holds a group name
 * and id, nested favourite groups, item, search and saved lists of ICDCPTCode, and a status
 * string, and moves between components as a Parcelable. Nested groups use this same class, so
 * parceling recurses through writeTypedList and CREATOR. isChecked carries local selection state;
 * it starts false and travels in the parcel as one byte. writeToParcel and the Parcel constructor
 * must keep the same order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IcdCptFav implements Parcelable {
    @SerializedName("group_name")
    String groupName;
    @SerializedName("group_id")
    String groupId;
    /**
     * Child favourite groups of the same type, parceled recursively. A null list is written as -1
     * and read back as null.
     */
    @SerializedName("favorite_list")
    ArrayList<IcdCptFav> cptFavListArrayList;
    @SerializedName("item_list")
    ArrayList<ICDCPTCode> itemListArray;
    @SerializedName("search_data")
    ArrayList<ICDCPTCode> searchDataArray;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @SerializedName("status")
    String status;
    @SerializedName("saved_data")
    ArrayList<ICDCPTCode>saveddata;


    public ArrayList<ICDCPTCode> getSaveddata() {
        return saveddata;
    }

    public void setSaveddata(ArrayList<ICDCPTCode> saveddata) {
        this.saveddata = saveddata;
    }



    public IcdCptFav() {
    }

    /**
     * Reads in writeToParcel's order: two strings, then four typed lists, then status, then the
     * checked byte.
     */
    protected IcdCptFav(Parcel in) {
        this.groupName = in.readString();
        this.groupId = in.readString();
        this.cptFavListArrayList = in.createTypedArrayList(IcdCptFav.CREATOR);
        this.itemListArray = in.createTypedArrayList(ICDCPTCode.CREATOR);
        this.searchDataArray = in.createTypedArrayList(ICDCPTCode.CREATOR);
        this.saveddata=in.createTypedArrayList(ICDCPTCode.CREATOR);
        this.status=in.readString();
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        this.isChecked = in.readByte() != 0;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * This field has no SerializedName, so Gson matches it to a JSON key named isChecked if one is
     * present. Otherwise the initializer's false stays.
     */
    boolean isChecked = false;

    public ArrayList<ICDCPTCode> getSearchDataArray() {
        return searchDataArray;
    }

    public void setSearchDataArray(ArrayList<ICDCPTCode> searchDataArray) {
        this.searchDataArray = searchDataArray;
    }

    public static final Creator<IcdCptFav> CREATOR = new Creator<IcdCptFav>() {

        public IcdCptFav createFromParcel(Parcel source) {
            return new IcdCptFav(source);

        }

        public IcdCptFav[] newArray(int size) {
            return new IcdCptFav[size];
        }
    };

    public static Creator<IcdCptFav> getCREATOR() {
        return CREATOR;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public ArrayList<IcdCptFav> getCptFavListArrayList() {
        return cptFavListArrayList;
    }

    public void setCptFavListArrayList(ArrayList<IcdCptFav> cptFavListArrayList) {
        this.cptFavListArrayList = cptFavListArrayList;
    }

    public ArrayList<ICDCPTCode> getItemListArray() {
        return itemListArray;
    }

    public void setItemListArray(ArrayList<ICDCPTCode> itemListArray) {
        this.itemListArray = itemListArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        dest.writeString(this.groupId);
        dest.writeTypedList(this.cptFavListArrayList);
        dest.writeTypedList(this.itemListArray);
        dest.writeTypedList(this.searchDataArray);
        dest.writeTypedList(this.saveddata);
        dest.writeString(this.status);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }
}
