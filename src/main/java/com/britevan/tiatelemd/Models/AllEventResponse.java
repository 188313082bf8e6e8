/*
 * Holds a response made of a list of events, a list of appointment patients and the two counts,
 * filled from JSON by Gson and passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor mirror each other field for field, and CREATOR rebuilds instances
 * from a Parcel.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllEventResponse implements Parcelable {

    /**
     * Without a SerializedName annotation, Gson maps this field from the JSON key named exactly
     * allEvents.
     */
    private ArrayList<Event> allEvents;
    @SerializedName("count")
    private String eventCount;
    @SerializedName("appointment_count")
    private String appointmentCount;
    @SerializedName("appointment_list")
    private ArrayList<Patient> allAppointmentList;

    public String getEventCount() {
        return eventCount;
    }

    public void setEventCount(String eventCount) {
        this.eventCount = eventCount;
    }

    public String getAppointmentCount() {
        return appointmentCount;
    }

    public void setAppointmentCount(String appointmentCount) {
        this.appointmentCount = appointmentCount;
    }

    public ArrayList<Patient> getAllAppointmentList() {
        return allAppointmentList;
    }

    public void setAllAppointmentList(ArrayList<Patient> allAppointmentList) {
        this.allAppointmentList = allAppointmentList;
    }

    public static Creator<AllEventResponse> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<Event> getAllEvents() {
        return allEvents;
    }

    public void setAllEvents(ArrayList<Event> allEvents) {
        this.allEvents = allEvents;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout: the two lists first, then the two counts. The Parcel
        // constructor must read in the same order, or values land in the wrong fields.
        dest.writeTypedList(this.allEvents);
        dest.writeTypedList(this.allAppointmentList);
        dest.writeString(this.eventCount);
        dest.writeString(this.appointmentCount);
    }

    public AllEventResponse() {
    }

    protected AllEventResponse(Parcel in) {
        this.allEvents = in.createTypedArrayList(Event.CREATOR);
        this.allAppointmentList = in.createTypedArrayList(Patient.CREATOR);
        this.eventCount = in.readString();
        this.appointmentCount = in.readString();
    }

    /**
     * Android uses this to recreate single instances and typed arrays of this class from a Parcel.
     */
    public static final Parcelable.Creator<AllEventResponse> CREATOR = new Parcelable.Creator<AllEventResponse>() {
        @Override
        public AllEventResponse createFromParcel(Parcel source) {
            return new AllEventResponse(source);
        }

        @Override
        public AllEventResponse[] newArray(int size) {
            return new AllEventResponse[size];
        }
    };
}
