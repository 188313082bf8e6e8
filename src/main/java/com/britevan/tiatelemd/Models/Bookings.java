/*
 * Gson-only model of one booking: a patient string plus start and end strings, all unparsed, so
 * ordering or overlap checks need parsing first.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class Bookings {

    @SerializedName("patient")
    private String patient;
    @SerializedName("start")
    private String start;
    @SerializedName("end")
    private String end;

    public String getPatient() {
        return patient;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
