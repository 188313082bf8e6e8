/*
 * An appointment reply in which bookings_details nests another instance of the same class, so the
 * id and start time can be read at either level.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class MemberAppointment {

    @SerializedName("id")
    private String id;
    @SerializedName("bookings_details")
    private MemberAppointment bookingsDetails;
    @SerializedName("start_time")
    private String startTime;

    public String getId() {
        return id;
    }

    public MemberAppointment getBookingsDetails() {
        return bookingsDetails;
    }

    public String getStartTime() {
        return startTime;
    }
}
