/*
 * One class covers the schedule reply, each day and each slot. The appointments and schedules keys
 * nest lists of this same class, while date, bookings and the start and end times describe a
 * single entry. Only the date and the appointment flag can change after parsing.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MySchedules {

    @SerializedName("appointments")
    private ArrayList<MySchedules> appointmentsArrayList;
    @SerializedName("schedules")
    private ArrayList<MySchedules> mySchedulesArrayList;
    @SerializedName("date")
    private String date;
    @SerializedName("bookings")
    private ArrayList<Bookings> bookingsArrayList;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    /**
     * Not annotated, so Gson maps it by its field name, and absent keys leave it false;
     * setAppointment lets code tag an entry after parsing.
     */
    private boolean appointment;

    public ArrayList<MySchedules> getAppointmentsArrayList() {
        return appointmentsArrayList;
    }

    public ArrayList<MySchedules> getMySchedulesArrayList() {
        return mySchedulesArrayList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Bookings> getBookingsArrayList() {
        return bookingsArrayList;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isAppointment() {
        return appointment;
    }

    public void setAppointment(boolean appointment) {
        this.appointment = appointment;
    }
}
