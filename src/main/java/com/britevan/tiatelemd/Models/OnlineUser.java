/*
 * A user entry with presence data: id, name, cart id, city, speciality, profile image and online
 * status. Gson fills it from JSON, and it moves between components as a Parcelable. Every field
 * except onlineStatus is fixed after parsing; setOnlineStatus lets code update presence on an
 * existing object. writeToParcel and the Parcel constructor move the seven strings in one fixed
 * order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OnlineUser implements Parcelable {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("cart_id")
    private String cartId;
    @SerializedName("city")
    private String city;
    @SerializedName("speciality")
    private String speciality;
    @SerializedName("profile_img")
    private String profileImg;
    /**
     * The status is text as sent, not a boolean, so any presence check compares strings.
     */
    @SerializedName("online_status")
    private String onlineStatus;

    public OnlineUser() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCartId() {
        return cartId;
    }

    public String getCity() {
        return city;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    /**
     * Changes only this instance; a copy already sent through a parcel keeps the status it had
     * when it was written.
     */
    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is userId, userName, cartId, city, speciality, profileImg, onlineStatus; a new
     * field must be added at the same position in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.cartId);
        dest.writeString(this.city);
        dest.writeString(this.speciality);
        dest.writeString(this.profileImg);
        dest.writeString(this.onlineStatus);
    }

    protected OnlineUser(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.cartId = in.readString();
        this.city = in.readString();
        this.speciality = in.readString();
        this.profileImg = in.readString();
        this.onlineStatus = in.readString();
    }

    public static final Parcelable.Creator<OnlineUser> CREATOR = new Parcelable.Creator<OnlineUser>() {
        @Override
        public OnlineUser createFromParcel(Parcel source) {
            return new OnlineUser(source);
        }

        @Override
        public OnlineUser[] newArray(int size) {
            return new OnlineUser[size];
        }
    };
}
