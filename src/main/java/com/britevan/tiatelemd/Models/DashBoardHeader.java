/*
 * Models a dashboard menu entry with a type, a name, a tri-state favorite flag and a nested list
 * of child entries, so entries form a tree. JSON maps menu_list to the children. The Parcel form
 * writes and reads the fields in one fixed order and recurses into the children through the same
 * CREATOR.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DashBoardHeader implements Parcelable {

    @SerializedName("menu_list")
    private ArrayList<DashBoardHeader> menuList;
    private String type;
    private Boolean favorite;
    private String name;

    protected DashBoardHeader(Parcel in) {
        // The order must mirror writeToParcel: children, type, name, then the favorite byte.
        // Reordering either side shifts every later read.
        menuList = in.createTypedArrayList(CREATOR);
        type = in.readString();
        name = in.readString();
        byte tmpFavorite = in.readByte();
        // Decodes the byte: 0 becomes null, 1 becomes true, and any other value, such as 2,
        // becomes false.
        favorite = tmpFavorite == 0 ? null : tmpFavorite == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(menuList);
        dest.writeString(type);
        dest.writeString(name);
        // Encodes null as 0, true as 1 and false as 2, so a null favorite survives the round trip.
        dest.writeByte((byte) (favorite == null ? 0 : favorite ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DashBoardHeader> CREATOR = new Creator<DashBoardHeader>() {
        @Override
        public DashBoardHeader createFromParcel(Parcel in) {
            return new DashBoardHeader(in);
        }

        @Override
        public DashBoardHeader[] newArray(int size) {
            return new DashBoardHeader[size];
        }
    };

    public ArrayList<DashBoardHeader> getMenuList() {
        return menuList;
    }

    public void setMenuList(ArrayList<DashBoardHeader> menuList) {
        this.menuList = menuList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public String toString() {
        return name;
    }
}
