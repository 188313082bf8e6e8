/*
 * Holds one patient or appointment record as Gson fills it from JSON, and carries it between
 * Android components as a Parcelable. Annotated fields take the JSON key named in @SerializedName,
 * and the others take their own field name as the key. writeToParcel and the protected Parcel
 * constructor move every field in one shared fixed order, and CREATOR is how Android reaches that
 * constructor. appointmentList holds further Patient objects, so writing and reading recurse
 * through the same two methods for each nested entry.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Getters and setters store and return fields exactly as given, with no checks or conversion.
 * Every value except the nested list and the three flags is a String, including ids, counts and
 * dates.
 */
public class Patient implements Parcelable {

    @SerializedName("patient_name")
    String patientName;
    @SerializedName("patient_id")
    String patientId;
    @SerializedName("doctor_id")
    String doctorId;
    @SerializedName("cart_user_id")
    String cartUserId;
    @SerializedName("cart_user_name")
    String cartUserName;
    @SerializedName("booking_id")
    String bookingId;
    @SerializedName("visit_status")
    String visitStatus;
    @SerializedName("visit_status_id")
    String visitStatusId;
    /**
     * Filled from the JSON key "status". The key "cancel_status" goes to the separate cancelStatus
     * field further down, so the two fields are not interchangeable.
     */
    @SerializedName("status")
    String cancelledStatus;
    @SerializedName("appointment_type_name")
    String appointmentTypeName;
    @SerializedName("approval_status")
    String approvalStatus;
    @SerializedName("patient_room_no")
    String patientRoomNo;
    @SerializedName("doctor_name")
    String doctorName;
    @SerializedName("organization_id")
    String organizationId;
    @SerializedName("hold_status")
    String holdStatus;
    /**
     * Holds nested records of the same type. Gson builds each element as a Patient, and parcelling
     * writes and reads them recursively, so a null list stays null and an empty list stays empty
     * after a round trip.
     */
    @SerializedName("appointment_list")
    ArrayList<Patient> appointmentList;

    String phone;
    String mrn;
    String age;
    String email;
    String address;
    String dob;
    String enrolled_on;
    @SerializedName("reason_for_visit")
    String reason;
    @SerializedName("room_no")
    String roomNo;
    @SerializedName("appointment_no")
    String appointmentNo;
    String gender;
    @SerializedName("start_time")
    String startTime;
    @SerializedName("end_time")
    String endTime;
    /**
     * Filled from "patient_dob" and separate from dob above, which reads the key "dob". The two
     * are stored and parcelled independently.
     */
    @SerializedName("patient_dob")
    String patientDob;
    @SerializedName("start_datetime")
    String startDateTime;
    @SerializedName("pat_user_id")
    String patientUserId;
    @SerializedName("booking_type")
    String bookingType;
    @SerializedName("image_path")
    String imagePath;
    @SerializedName("appmt_id")
    String appointmentId;
    @SerializedName("round_id")
    String roundID;

    @SerializedName("call_block_warning_value")
    String CallBlockValue;

    /**
     * Read from the JSON key "payment_status" and kept as the raw String.
     */
    @SerializedName("payment_status")
    String paymentCallStatus;

    String fin;
    @SerializedName("attending_physician")
    String attendingphysician;

    @SerializedName("first_name")
    String firstName;
    @SerializedName("middle_name")
    String middleName;
    @SerializedName("last_name")
    String lastName;

    @SerializedName("organization_name")
    String organizationName;

    String speciality;

    @SerializedName("cancel_status")
    String cancelStatus;

    @SerializedName("reschedule_status")
    String rescheduleStatus;

    @SerializedName("case_id")
    String caseId;

    /**
     * Kept as a String exactly as received, so any numeric use needs parsing first.
     */
    @SerializedName("alert_unread_count")
    String alertUnreadCount;

    @SerializedName("offline_status")
    String offlinestatus;

    @SerializedName("send_for_billing")
    String sendForBilling;

    @SerializedName("display_message")
    String displayMessage;
    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }


    public String getSendForBilling() {
        return sendForBilling;
    }

    public void setSendForBilling(String sendForBilling) {
        this.sendForBilling = sendForBilling;
    }

    public String getOfflinestatus() {
        return offlinestatus;
    }

    public void setOfflinestatus(String offlinestatus) {
        this.offlinestatus = offlinestatus;
    }



    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }


    public String getRescheduleStatus() {
        return rescheduleStatus;
    }

    public void setRescheduleStatus(String rescheduleStatus) {
        this.rescheduleStatus = rescheduleStatus;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(String cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public String getAlertUnreadCount() {
        return alertUnreadCount;
    }

    public void setAlertUnreadCount(String alertUnreadCount) {
        this.alertUnreadCount = alertUnreadCount;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    Boolean isSeenind = false;
    Boolean isIcdStatus = false;
    Boolean isCptStatus = false;

    /**
     * Returns true only when the field holds Boolean.TRUE. Both false and null give false.
     */
    public boolean isSeenind() {
        return Boolean.TRUE.equals(isSeenind);
    }

    public void setIsSeenind(boolean isSeenind) {
        this.isSeenind = isSeenind;
    }

    public boolean isIcdStatus() {
        return Boolean.TRUE.equals(isIcdStatus);
    }

    public void setisIcdStatus(boolean isIcdStatus) {
        this.isIcdStatus = isIcdStatus;
    }

    public boolean isCptStatus() {
        return Boolean.TRUE.equals(isCptStatus);
    }

    public void setisCptStatus(boolean isCptStatus) {
        this.isCptStatus = isCptStatus;
    }
    public String getCallBlockValue() {
        return CallBlockValue;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare name
     * on the left resolves to the field.
     */
    public void setCallBlockValue(String callBlockValue) {
        CallBlockValue = callBlockValue;
    }

    public String getPaymentCallStatus() {
        return paymentCallStatus;
    }

    public void setPaymentCallStatus(String paymentCallStatus) {
        this.paymentCallStatus = paymentCallStatus;
    }

    public String getAppointmentId() {
        return appointmentId;
    }


    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    /**
     * Resets the three flags to false, matching their initializers. Gson uses this no-argument
     * constructor when creating instances, so the flags start false before any JSON value is
     * applied.
     */
    public Patient() {
        isSeenind = false;
        isIcdStatus = false;
        isCptStatus = false;
    }

    public String getHoldStatus() {
        return holdStatus;
    }

    public void setHoldStatus(String holdStatus) {
        this.holdStatus = holdStatus;
    }

    public ArrayList<Patient> getAppointmentList() {
        return appointmentList;
    }

    public void setAppointmentList(ArrayList<Patient> appointmentList) {
        this.appointmentList = appointmentList;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setEnrolled_on(String enrolled_on) {
        this.enrolled_on = enrolled_on;
    }

    public String getEnrolled_on() {
        return enrolled_on;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDob() {
        return dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getBookingType() {
        return bookingType;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public String getPatientUserId() {
        return patientUserId;
    }

    public void setPatientUserId(String patientUserId) {
        this.patientUserId = patientUserId;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getPatientDob() {
        return patientDob;
    }

    public void setPatientDob(String patientDob) {
        this.patientDob = patientDob;
    }


    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }


    public String getCartUserName() {
        return cartUserName;
    }

    public void setCartUserName(String cartUserName) {
        this.cartUserName = cartUserName;
    }

    public String getCancelledStatus() {
        return cancelledStatus;
    }

    public String getMrn() {
        return mrn;
    }

    public void setMrn(String mrn) {
        this.mrn = mrn;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCartUserId() {
        return cartUserId;
    }

    public void setCartUserId(String cartUserId) {
        this.cartUserId = cartUserId;
    }

    /**
     * Returns the same cancelledStatus String as getCancelledStatus. Despite the is- prefix, it
     * does not return a boolean.
     */
    public String isCancelledStatus() {
        return cancelledStatus;
    }

    public void setCancelledStatus(String cancelledStatus) {
        this.cancelledStatus = cancelledStatus;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public String getVisitStatusId() {
        return visitStatusId;
    }

    public void setVisitStatusId(String visitStatusId) {
        this.visitStatusId = visitStatusId;
    }

    public String getAppointmentTypeName() {
        return appointmentTypeName;
    }

    public void setAppointmentTypeName(String appointmentTypeName) {
        this.appointmentTypeName = appointmentTypeName;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getPatientRoomNo() {
        return patientRoomNo;
    }

    public void setPatientRoomNo(String patientRoomNo) {
        this.patientRoomNo = patientRoomNo;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
    public String getRoundID() {
        return roundID;
    }

    public void setRoundID(String roundID) {
        this.roundID = roundID;
    }
    public String getFin() {
        return fin;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    public String getAttendingphysician() {
        return attendingphysician;
    }

    public void setAttendingphysician(String attendingphysician) {
        this.attendingphysician = attendingphysician;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }
    /**
     * Android requires this public static CREATOR field to rebuild parcelled objects.
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns a typed
     * array whose slots are all null.
     */
    public static final Creator<Patient> CREATOR = new Creator<Patient>() {
        @Override
        public Patient createFromParcel(Parcel in) {
            return new Patient(in);
        }

        @Override
        public Patient[] newArray(int size) {
            return new Patient[size];
        }
    };

    /**
     * Returns the single shared CREATOR instance.
     */
    public static Creator<Patient> getCREATOR() {
        return CREATOR;
    }

    /**
     * Zero means no file descriptors are written into the Parcel. All content is strings, bytes
     * and the nested list.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed sequence that the Parcel constructor reads back one for one. A
     * Parcel carries no field names, so adding, removing or reordering a write without the
     * matching change in the constructor shifts every later read onto the wrong value. writeString
     * accepts null, so unset fields come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientName);
        dest.writeString(patientId);
        dest.writeString(doctorId);
        dest.writeString(cartUserId);
        dest.writeString(cartUserName);
        dest.writeString(bookingId);
        dest.writeString(visitStatus);
        dest.writeString(visitStatusId);
        dest.writeString(cancelledStatus);
        dest.writeString(appointmentTypeName);
        dest.writeString(approvalStatus);
        dest.writeString(patientRoomNo);
        dest.writeString(doctorName);
        dest.writeString(organizationId);
        dest.writeString(holdStatus);
        // writeTypedList writes the element count, or -1 for a null list, and then writes each
        // element through its own writeToParcel. This nests the whole appointment list inside this
        // record.
        dest.writeTypedList(appointmentList);
        dest.writeString(phone);
        dest.writeString(mrn);
        dest.writeString(age);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(dob);
        dest.writeString(enrolled_on);
        dest.writeString(reason);
        dest.writeString(roomNo);
        dest.writeString(appointmentNo);
        dest.writeString(gender);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(patientDob);
        dest.writeString(startDateTime);
        dest.writeString(patientUserId);
        dest.writeString(bookingType);
        dest.writeString(imagePath);
        dest.writeString(appointmentId);
        dest.writeString(roundID);
        // Same order as read back in Patient(Parcel)
        dest.writeByte((byte) (Boolean.TRUE.equals(isSeenind) ? 1 : 0));
        // Each flag takes one byte: 1 for TRUE and 0 otherwise, so a null flag is written as 0 and
        // comes back false. The write order is seen, CPT, ICD, which differs from the order the
        // fields are declared in.
        dest.writeByte((byte) (Boolean.TRUE.equals(isCptStatus) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(isIcdStatus) ? 1 : 0));
        // The strings from here on follow the flags, and the constructor reads them in this same
        // order after its three readByte calls.
        dest.writeString(CallBlockValue);
        dest.writeString(paymentCallStatus);
        dest.writeString(fin);
        dest.writeString(attendingphysician);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(organizationName);
        dest.writeString(speciality);
        dest.writeString(cancelStatus);
        dest.writeString(rescheduleStatus);
        dest.writeString(caseId);
        dest.writeString(alertUnreadCount);
        dest.writeString(offlinestatus);
        dest.writeString(sendForBilling);
        // displayMessage is written last, so any field appended after it must also be read last in
        // the constructor.
        dest.writeString(displayMessage);
    }

    /**
     * Rebuilds a Patient from a Parcel produced by writeToParcel, reading each value from the same
     * position it was written to. It is reached through CREATOR.createFromParcel.
     */
    protected Patient(Parcel in) {
        patientName = in.readString();
        patientId = in.readString();
        doctorId = in.readString();
        cartUserId = in.readString();
        cartUserName = in.readString();
        bookingId = in.readString();
        visitStatus = in.readString();
        visitStatusId = in.readString();
        cancelledStatus = in.readString();
        appointmentTypeName = in.readString();
        approvalStatus = in.readString();
        patientRoomNo = in.readString();
        doctorName = in.readString();
        organizationId = in.readString();
        holdStatus = in.readString();
        // createTypedArrayList reads the count written by writeTypedList. A count of -1 yields
        // null; otherwise each element is built with Patient.CREATOR, which re-enters this
        // constructor for every nested appointment.
        appointmentList = in.createTypedArrayList(Patient.CREATOR);
        phone = in.readString();
        mrn = in.readString();
        age = in.readString();
        email = in.readString();
        address = in.readString();
        dob = in.readString();
        enrolled_on = in.readString();
        reason = in.readString();
        roomNo = in.readString();
        appointmentNo = in.readString();
        gender = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        patientDob = in.readString();
        startDateTime = in.readString();
        patientUserId = in.readString();
        bookingType = in.readString();
        imagePath = in.readString();
        appointmentId = in.readString();
        roundID = in.readString();
        // Any nonzero byte reads as true. These three reads must stay in seen, CPT, ICD order to
        // match the writes.
        isSeenind = in.readByte() != 0;
        isCptStatus = in.readByte() != 0;
        isIcdStatus = in.readByte() != 0;
        CallBlockValue = in.readString();
        paymentCallStatus = in.readString();
        fin = in.readString();
        attendingphysician = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        organizationName = in.readString();
        speciality = in.readString();
        cancelStatus = in.readString();
        rescheduleStatus = in.readString();
        caseId = in.readString();
        alertUnreadCount = in.readString();
        offlinestatus = in.readString();
        sendForBilling = in.readString();
        displayMessage = in.readString();
    }
}
