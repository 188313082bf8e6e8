/*
 * Gson model used both as the response wrapper, through its appointment_history list of the same
 * type, and as each entry of that list. Every scalar, including age, dates and the three preferred
 * time slots, stays the raw string from JSON, and nothing is parceled or validated here.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppointmentHistory {

    @SerializedName("appointment_history")
    private ArrayList<AppointmentHistory> appointment_history;
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("allowed_booking_type")
    private String allowedBookingType;
    @SerializedName("patient_name")
    private String patientName;
    @SerializedName("booking_status")
    private String bookingStatus;
    /**
     * Date and time text as sent; no parsing or time zone handling happens here.
     */
    @SerializedName("start_datetime")
    private String startDatetime;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("organization")
    private String organization;
    @SerializedName("mrn")
    private String mrn;
    @SerializedName("gender")
    private String gender;
    /**
     * Age arrives as text, so numeric use needs parsing, which throws on a non-numeric value.
     */
    @SerializedName("age")
    private String age;
    @SerializedName("phone")
    private String phone;
    @SerializedName("created_by")
    private String createdBy;
    /**
     * A single free-text reason, next to the "reasons" list below; each is mapped on its own and
     * either may be absent.
     */
    @SerializedName("reason_for_visit")
    private String reason_for_visit;
    @SerializedName("reasons")
    private ArrayList<String> reasons;
    /**
     * Three separate preferred slot strings rather than a list, each null when its key is missing.
     */
    @SerializedName("preftimeslot1")
    private String preftimeslot1;
    @SerializedName("preftimeslot2")
    private String preftimeslot2;
    @SerializedName("preftimeslot3")
    private String preftimeslot3;
    /**
     * Path string exactly as received; no base path is added here.
     */
    @SerializedName("image_path")
    private String image_path;
    @SerializedName("dob")
    private String dob;
    @SerializedName("pid")
    private String pid;

    public ArrayList<AppointmentHistory> getAppointment_history() {
        return appointment_history;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAllowedBookingType() {
        return allowedBookingType;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getOrganization() {
        return organization;
    }

    public String getMrn() {
        return mrn;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getReason_for_visit() {
        return reason_for_visit;
    }

    public ArrayList<String> getReasons() {
        return reasons;
    }

    public String getPreftimeslot1() {
        return preftimeslot1;
    }

    public String getPreftimeslot2() {
        return preftimeslot2;
    }

    public String getPreftimeslot3() {
        return preftimeslot3;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getDob() {
        return dob;
    }

    public String getPid() {
        return pid;
    }
}
