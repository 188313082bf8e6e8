/*
 * Gson-only model that holds a list of time slot strings, a case_exist flag kept as text, a list
 * of SpinnerPreset cases and a physician charge string; nothing is parsed or validated here.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Appointment {

    @SerializedName("time_slots")
    private ArrayList<String> timeSlots;
    @SerializedName("case_exist")
    private String caseExist;
    @SerializedName("case_list")
    private ArrayList<SpinnerPreset> caseList;
    @SerializedName("physician_charge")
    private String physicianCharge;

    public ArrayList<String> getTimeSlots() {
        return timeSlots;
    }

    public String getCaseExist() {
        return caseExist;
    }

    public ArrayList<SpinnerPreset> getCaseList() {
        return caseList;
    }

    public String getPhysicianCharge() {
        return physicianCharge;
    }
}
