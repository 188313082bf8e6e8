/*
 * Gson-only model of one encounter: its id, radiology status, creation time and doctor name, all
 * strings as sent, with no parsing of the date or status.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class Encounter {

    @SerializedName("encounter_id")
    private String encounterId;
    @SerializedName("radiology_status")
    private String radiologyStatus;
    @SerializedName("created")
    private String created;
    @SerializedName("doctor_name")
    private String doctorName;

    public String getEncounterId() {
        return encounterId;
    }

    public String getRadiologyStatus() {
        return radiologyStatus;
    }

    public String getCreated() {
        return created;
    }

    public String getDoctorName() {
        return doctorName;
    }
}
