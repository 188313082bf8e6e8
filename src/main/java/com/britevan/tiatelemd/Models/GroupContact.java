/*
 * A group-call contact that Gson decodes from JSON and that moves between Android components as a
 * Parcelable. Gson fills the annotated fields, and code keeps the selection flag through
 * setSelected. writeToParcel and the Parcel constructor copy all five fields in one fixed order,
 * so a contact survives a Bundle or Intent round trip intact.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupContact implements Parcelable {

    @SerializedName("id")
    private String id;
    /**
     * Gson reads either the name or the user_name key into this field, and writes it under name.
     */
    @SerializedName(value = "name", alternate = {"user_name"})
    private String name;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("user_role")
    private String userRole;
    /**
     * Not annotated, so Gson maps it under its own field name; when the key is absent it stays
     * false.
     */
    private boolean selected;

    public GroupContact() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUserRole() {
        return userRole;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imagePath);
        dest.writeString(this.userRole);
        // Stored as one byte, 1 or 0; the constructor reads any nonzero byte back as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; subclasses such as
     * GroupUser rebuild through it.
     */
    protected GroupContact(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imagePath = in.readString();
        this.userRole = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GroupContact> CREATOR = new Parcelable.Creator<GroupContact>() {
        @Override
        public GroupContact createFromParcel(Parcel source) {
            return new GroupContact(source);
        }

        @Override
        public GroupContact[] newArray(int size) {
            return new GroupContact[size];
        }
    };
}
