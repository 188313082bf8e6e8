/*
 * Holds a dashboard-style response that groups Patient records into several lists. Gson binds each
 * list to its own JSON key (patientList, Appointments, IpList, RoundingList, OpList, MyPatients),
 * and counters and flags sit alongside them as strings. The class does no conversion of those
 * count or flag strings to numbers or booleans. It is Parcelable: writeToParcel emits the lists
 * and strings in one interleaved order, the Parcel constructor reads them in exactly that order,
 * and Patient.CREATOR rebuilds each patient.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeleAppointment implements Parcelable {
    /**
     * JSON keys are case-sensitive, so Gson fills these lists only when the keys match this exact
     * capitalization, such as Appointments or IpList.
     */
    @SerializedName("patientList")
    ArrayList<Patient> patientListArray;
    @SerializedName("Appointments")
    ArrayList<Patient> appointmentsArray;
    @SerializedName("IpList")
    ArrayList<Patient> ipListArray;
    @SerializedName("RoundingList")
    ArrayList<Patient> roundingListArray;
    @SerializedName("OpList")
    ArrayList<Patient> opListArray;
    @SerializedName("total_count")
    String totalCount;
    @SerializedName("payment_status")
    String paymentCallStatus;
    /**
     * The field name starts with a capital letter, but Gson binds it only through the annotated
     * key call_block_warning_value.
     */
    @SerializedName("call_block_warning_value")
    String CallBlockValue;
    @SerializedName("inbox_unread_count")
    String inboxUnreadCount;
    @SerializedName("MyPatients")
    ArrayList<Patient> mypatientsArray;
    @SerializedName("alert_unread_count")
    String alertUnreadCount;
    @SerializedName("appointment_enabled_flag")
    private String appointmentEnabledFlag;

    /**
     * Has no annotation, so Gson maps it from a JSON key spelled exactly code.
     */
    String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppointmentEnabledFlag() {
        return appointmentEnabledFlag;
    }

    public void setAppointmentEnabledFlag(String appointmentEnabledFlag) {
        this.appointmentEnabledFlag = appointmentEnabledFlag;
    }

    public String getAlertUnreadCount() {
        return alertUnreadCount;
    }

    public void setAlertUnreadCount(String alertUnreadCount) {
        this.alertUnreadCount = alertUnreadCount;
    }

    public String getInboxUnreadCount() {
        return inboxUnreadCount;
    }

    public void setInboxUnreadCount(String inboxUnreadCount) {
        this.inboxUnreadCount = inboxUnreadCount;
    }

    public String getCallBlockValue() {
        return CallBlockValue;
    }

    public void setCallBlockValue(String callBlockValue) {
        CallBlockValue = callBlockValue;
    }

    public String getPaymentCallStatus() {
        return paymentCallStatus;
    }

    public void setPaymentCallStatus(String paymentCallStatus) {
        this.paymentCallStatus = paymentCallStatus;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the shared static CREATOR, the same object the framework uses to unparcel.
     */
    public static Creator<TeleAppointment> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<Patient> getOpListArray() {
        return opListArray;
    }

    public void setOpListArray(ArrayList<Patient> opListArray) {
        this.opListArray = opListArray;
    }

    public ArrayList<Patient> getPatientListArray() {
        return patientListArray;
    }

    public void setPatientListArray(ArrayList<Patient> patientListArray) {
        this.patientListArray = patientListArray;
    }

    public ArrayList<Patient> getAppointmentsArray() {
        return appointmentsArray;
    }

    public void setAppointmentsArray(ArrayList<Patient> appointmentsArray) {
        this.appointmentsArray = appointmentsArray;
    }

    public ArrayList<Patient> getIpListArray() {
        return ipListArray;
    }

    public void setIpListArray(ArrayList<Patient> ipListArray) {
        this.ipListArray = ipListArray;
    }

    public ArrayList<Patient> getRoundingListArray() {
        return roundingListArray;
    }

    public void setRoundingListArray(ArrayList<Patient> roundingListArray) {
        this.roundingListArray = roundingListArray;
    }

    public ArrayList<Patient> getMypatientsArray() {
        return mypatientsArray;
    }

    public void setMypatientsArray(ArrayList<Patient> mypatientsArray) {
        this.mypatientsArray = mypatientsArray;
    }

    public TeleAppointment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is five Patient lists, three strings, the MyPatients list, then four more
        // strings. The constructor must match this sequence exactly, or later reads pick up the
        // wrong values. A null list is written as length -1 and read back as null.
        dest.writeTypedList(this.patientListArray);
        dest.writeTypedList(this.appointmentsArray);
        dest.writeTypedList(this.ipListArray);
        dest.writeTypedList(this.roundingListArray);
        dest.writeTypedList(this.opListArray);
        dest.writeString(this.totalCount);
        dest.writeString(this.paymentCallStatus);
        dest.writeString(this.CallBlockValue);
        dest.writeTypedList(this.mypatientsArray);
        dest.writeString(this.inboxUnreadCount);
        dest.writeString(this.alertUnreadCount);
        dest.writeString(this.appointmentEnabledFlag);
        dest.writeString(this.code);
    }

    /**
     * Each createTypedArrayList call reads a length and then that many Patient objects through
     * Patient.CREATOR. A mismatch inside Patient's own parcel code would therefore also shift
     * every value read after these lists.
     */
    protected TeleAppointment(Parcel in) {
        this.patientListArray = in.createTypedArrayList(Patient.CREATOR);
        this.appointmentsArray = in.createTypedArrayList(Patient.CREATOR);
        this.ipListArray = in.createTypedArrayList(Patient.CREATOR);
        this.roundingListArray = in.createTypedArrayList(Patient.CREATOR);
        this.opListArray = in.createTypedArrayList(Patient.CREATOR);
        this.totalCount = in.readString();
        this.paymentCallStatus = in.readString();
        this.CallBlockValue = in.readString();
        this.mypatientsArray = in.createTypedArrayList(Patient.CREATOR);
        this.inboxUnreadCount = in.readString();
        this.alertUnreadCount = in.readString();
        this.appointmentEnabledFlag = in.readString();
        this.code = in.readString();
    }

    public static final Parcelable.Creator<TeleAppointment> CREATOR = new Parcelable.Creator<TeleAppointment>() {
        @Override
        public TeleAppointment createFromParcel(Parcel source) {
            return new TeleAppointment(source);
        }

        @Override
        public TeleAppointment[] newArray(int size) {
            return new TeleAppointment[size];
        }
    };
}
