/*
 * Models a ticket-sheet category with an id, a code and a name. It also holds a list of nested
 * categories under investigations and a list of TicketSheetServiceItem entries under
 * investigation_items, so categories can form a tree that carries service items. Gson fills the
 * fields through their annotated keys. As a Parcelable, the class writes the nested list first,
 * then the three strings, then the item list.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TicketSheetCategory implements Parcelable {

    @SerializedName("category_id")
    String categoryId;
    @SerializedName("category_code")
    String categoryCode;
    @SerializedName("category_name")
    String categoryName;
    /**
     * Bound to the JSON key investigations. Its elements are TicketSheetCategory objects, so this
     * nesting can repeat to any depth.
     */
    @SerializedName("investigations")
    ArrayList<TicketSheetCategory> procedureSurgeriesArray;

    public ArrayList<TicketSheetCategory> getProcedureSurgeriesArray() {
        return procedureSurgeriesArray;
    }

    public void setProcedureSurgeriesArray(ArrayList<TicketSheetCategory> procedureSurgeriesArray) {
        this.procedureSurgeriesArray = procedureSurgeriesArray;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<TicketSheetServiceItem> getSurgeryItemsArray() {
        return surgeryItemsArray;
    }

    public void setSurgeryItemsArray(ArrayList<TicketSheetServiceItem> surgeryItemsArray) {
        this.surgeryItemsArray = surgeryItemsArray;
    }

    /**
     * Bound to investigation_items. When unparceling, each element is rebuilt by
     * TicketSheetServiceItem's CREATOR.
     */
    @SerializedName("investigation_items")
    ArrayList<TicketSheetServiceItem> surgeryItemsArray;

    /**
     * Returns the same static CREATOR that the framework uses.
     */
    public static Creator<TicketSheetCategory> getCREATOR() {
        return CREATOR;
    }

    public TicketSheetCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.procedureSurgeriesArray);
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryCode);
        dest.writeString(this.categoryName);
        dest.writeTypedList(this.surgeryItemsArray);
    }

    /**
     * Reads in the write order: the nested categories recursively through this class's CREATOR,
     * then the three strings, then the items. A null list on either end stays null.
     */
    protected TicketSheetCategory(Parcel in) {
        this.procedureSurgeriesArray = in.createTypedArrayList(TicketSheetCategory.CREATOR);
        this.categoryId = in.readString();
        this.categoryCode = in.readString();
        this.categoryName = in.readString();
        this.surgeryItemsArray = in.createTypedArrayList(TicketSheetServiceItem.CREATOR);
    }

    public static final Parcelable.Creator<TicketSheetCategory> CREATOR = new Parcelable.Creator<TicketSheetCategory>() {
        @Override
        public TicketSheetCategory createFromParcel(Parcel source) {
            return new TicketSheetCategory(source);
        }

        @Override
        public TicketSheetCategory[] newArray(int size) {
            return new TicketSheetCategory[size];
        }
    };
}
