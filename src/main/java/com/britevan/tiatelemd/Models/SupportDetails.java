/*
 * Holds support contact details that Gson reads from JSON. The tech_support, office, cell, fax and
 * details keys map onto five string fields, which are exposed through getters only, with no
 * setters.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class SupportDetails {

    @SerializedName("tech_support")
    private String techSupport;
    @SerializedName("office")
    private String office;
    @SerializedName("cell")
    private String cell;
    @SerializedName("fax")
    private String fax;
    @SerializedName("details")
    private String details;

    public String getTechSupport() {
        return techSupport;
    }

    public String getOffice() {
        return office;
    }

    public String getCell() {
        return cell;
    }

    public String getFax() {
        return fax;
    }

    public String getDetails() {
        return details;
    }
}
