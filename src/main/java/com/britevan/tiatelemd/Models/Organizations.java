/*
 * A reply whose organization_list holds entries of this same class; each entry carries an id, a
 * name and an alert count.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Organizations {

    @SerializedName("organization_list")
    private ArrayList<Organizations> organizationList;
    @SerializedName("organization_id")
    private String organizationId;
    @SerializedName("organization_name")
    private String organizationName;
    /**
     * The alert count stays a string, so callers must parse it before counting or comparing.
     */
    @SerializedName("alert_count")
    private String alertCount;

    public ArrayList<Organizations> getOrganizationList() {
        return organizationList;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getAlertCount() {
        return alertCount;
    }
}
