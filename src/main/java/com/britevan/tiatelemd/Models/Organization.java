/*
 * An organization entry that Gson reads from JSON. Every field is kept as a String with no setter,
 * including the flags for file sharing, appointments, enabling, visit subtypes and inbox messages.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class Organization {

    @SerializedName("org_id")
    private String orgId;
    @SerializedName("org_name")
    private String orgName;
    /**
     * The flags are text rather than booleans, so callers compare string values. A key absent from
     * the reply leaves null, and calling equals directly on that null would throw.
     */
    @SerializedName("filesharemenu")
    private String filesharemenu;
    @SerializedName("appointment_enabled_flag")
    private String appointmentEnabledFlag;
    @SerializedName("is_enabled")
    private String isEnabled;
    @SerializedName("visitsubtypes")
    private String visitsubtypes;
    @SerializedName("mobile_no")
    private String mobileNo;
    @SerializedName("inbox_message_flag")
    private String inboxMessageFlag;

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getFilesharemenu() {
        return filesharemenu;
    }

    public String getAppointmentEnabledFlag() {
        return appointmentEnabledFlag;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public String getVisitsubtypes() {
        return visitsubtypes;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getInboxMessageFlag() {
        return inboxMessageFlag;
    }
}
