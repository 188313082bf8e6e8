/*
 * Holds the user data that Gson reads from the login-related JSON: session, user and doctor
 * identifiers, name, designation, speciality, level, admin, a timezone, the user's organizations,
 * an image path and a server message. Every field except organizations is a String. The class has
 * no setters or constructors beyond the default, so its values come only from the JSON it is read
 * from.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class User {

    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("doctor_id")
    private String doctorId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("designation")
    private String designation;
    @SerializedName("speciality_id")
    private String specialityId;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("user_level")
    private String userLevel;
    /**
     * admin is kept as the raw string sent. No boolean conversion happens here, so callers compare
     * its text.
     */
    @SerializedName("admin")
    private String admin;
    @SerializedName("nuance_guid")
    private String nuance_guid;
    @SerializedName("nuance_user")
    private String nuance_user;
    @SerializedName("nuance_org")
    private String nuance_org;
    @SerializedName("timezone")
    private String timezone;
    /**
     * Null rather than empty when the JSON has no organizations key, because Gson leaves missing
     * fields at their default value.
     */
    @SerializedName("organizations")
    private ArrayList<Organization> organizations;
    @SerializedName("image_path")
    private String imagePath;
    /**
     * Read from the message key alongside the user fields; like the others, it is null when the
     * key is absent.
     */
    @SerializedName("message")
    private String message;

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getSpecialityId() {
        return specialityId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getAdmin() {
        return admin;
    }

    public String getNuance_guid() {
        return nuance_guid;
    }

    public String getNuance_user() {
        return nuance_user;
    }

    public String getNuance_org() {
        return nuance_org;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show in this
     * User.
     */
    public ArrayList<Organization> getOrganizations() {
        return organizations;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getMessage() {
        return message;
    }
}
