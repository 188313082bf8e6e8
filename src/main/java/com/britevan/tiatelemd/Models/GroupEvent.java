/*
 * Holds the caller name and organization name that Gson reads from a JSON reply; both are
 * read-only after parsing.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class GroupEvent {

    @SerializedName("caller_name")
    private String callerName;
    @SerializedName("org_name")
    private String orgName;

    public String getCallerName() {
        return callerName;
    }

    public String getOrgName() {
        return orgName;
    }
}
