/*
 * Holds the shared fields for Laboratory and Radiology lines. Gson maps each field to its key, and
 * every field has a setter, so a line can be built in code.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

/** The fields a lab and a radiology line being ordered share. */
public class InvestigationLine {

    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    /**
     * The item name is mapped to the service_desc key, so JSON for this class names it that way;
     * Radiology.setName also writes here.
     */
    @SerializedName("service_desc")
    private String itemName;
    /**
     * The item code is mapped to the item key, not to a key named after the field.
     */
    @SerializedName("item")
    private String itemCode;
    @SerializedName("notes")
    private String notes;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
