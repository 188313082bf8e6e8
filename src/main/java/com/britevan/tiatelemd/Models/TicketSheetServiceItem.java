/*
 * Carries one service item, a code and a name, which Gson fills from item_code and item_name. As a
 * Parcelable it can be passed between Android components in an Intent or Bundle.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TicketSheetServiceItem implements Parcelable {

    @SerializedName("item_code")
    private String itemCode;
    @SerializedName("item_name")
    private String itemName;

    public TicketSheetServiceItem() {
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemCode);
        dest.writeString(this.itemName);
    }

    /**
     * Reads the fields back in the order writeToParcel writes them, code then name. Reordering
     * either side would swap the two values.
     */
    protected TicketSheetServiceItem(Parcel in) {
        this.itemCode = in.readString();
        this.itemName = in.readString();
    }

    /**
     * The Parcel framework looks up this static CREATOR to rebuild instances through the protected
     * constructor. newArray only allocates, so every slot is null.
     */
    public static final Parcelable.Creator<TicketSheetServiceItem> CREATOR = new Parcelable.Creator<TicketSheetServiceItem>() {
        @Override
        public TicketSheetServiceItem createFromParcel(Parcel source) {
            return new TicketSheetServiceItem(source);
        }

        @Override
        public TicketSheetServiceItem[] newArray(int size) {
            return new TicketSheetServiceItem[size];
        }
    };
}
