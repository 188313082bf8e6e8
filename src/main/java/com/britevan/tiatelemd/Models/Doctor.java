/*
 * Gson-only model used both as a wrapper with a booking type and a group_list, and as each group
 * in that list with an id and a name; fields absent at a level stay null.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Doctor {

    @SerializedName("allowed_booking_type")
    private String allowedBookingType;
    @SerializedName("group_list")
    private ArrayList<Doctor> grouplist;
    @SerializedName("group_id")
    private String groupid;
    @SerializedName("group_name")
    private String groupname;

    public String getAllowedBookingType() {
        return allowedBookingType;
    }

    public ArrayList<Doctor> getGrouplist() {
        return grouplist;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }
}
