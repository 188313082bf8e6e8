/*
 * Extends Alert with patient, location, receiver and doctor details for an event, plus a critical
 * flag, mapped from JSON keys such as ed_doc_name and patient_id. The Parcel form first lets Alert
 * write and read its own fields, then appends this class's fields in one fixed order, so
 * writeToParcel and the Parcel constructor must stay in step. Unmarshalling through this class's
 * CREATOR yields Event instances rather than plain Alert ones.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Event extends Alert {

    /**
     * A boxed Boolean, so it can be null; the Parcel code uses writeValue and readValue to keep
     * null distinct from false.
     */
    @SerializedName("critical")
    private Boolean criticalBool;

    /**
     * Has no SerializedName, like gender, mrn, fin and orgName below, so JSON fields map to these
     * by their Java names.
     */
    private String receiver;

    @SerializedName("location_name")
    private String locationName;

    @SerializedName("ed_doc_phone")
    private String edDoctorPhone;

    @SerializedName("ed_doc_name")
    private String edDoctorName;

    @SerializedName("ed_doc_dob")
    private String edDoctorDob;

    @SerializedName("consulting_doc_phone")
    private String consultingDoctorPhone;

    @SerializedName("consulting_doc_name")
    private String consultingDoctorName;

    @SerializedName("consulting_doc_dob")
    private String consultingDoctorDob;

    @SerializedName("patient_id")
    private String patientId;

    @SerializedName("patient_name")
    private String patientName;

    private String gender;

    private String mrn;

    private String fin;

    private String orgName;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Defaults critical to false and each string to empty, except fin and orgName, which stay null
     * until set.
     */
    public Event() {
        this.criticalBool = false;
        this.receiver = "";
        this.locationName = "";
        this.edDoctorPhone = "";
        this.edDoctorName = "";
        this.edDoctorDob = "";
        this.consultingDoctorPhone = "";
        this.consultingDoctorName = "";
        this.consultingDoctorDob = "";
        this.patientId = "";
        this.patientName = "";
        this.gender = "";
        this.mrn = "";
    }

    public Boolean getCriticalBool() {
        return criticalBool;
    }

    public void setCriticalBool(Boolean critical) {
        this.criticalBool = critical;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getEdDoctorPhone() {
        return edDoctorPhone;
    }

    public void setEdDoctorPhone(String edDoctorPhone) {
        this.edDoctorPhone = edDoctorPhone;
    }

    public String getEdDoctorName() {
        return edDoctorName;
    }

    public void setEdDoctorName(String edDoctorName) {
        this.edDoctorName = edDoctorName;
    }

    public String getEdDoctorDob() {
        return edDoctorDob;
    }

    public void setEdDoctorDob(String edDoctorDob) {
        this.edDoctorDob = edDoctorDob;
    }

    public String getConsultingDoctorPhone() {
        return consultingDoctorPhone;
    }

    public void setConsultingDoctorPhone(String consultingDoctorPhone) {
        this.consultingDoctorPhone = consultingDoctorPhone;
    }

    public String getConsultingDoctorName() {
        return consultingDoctorName;
    }

    public void setConsultingDoctorName(String consultingDoctorName) {
        this.consultingDoctorName = consultingDoctorName;
    }

    public String getConsultingDoctorDob() {
        return consultingDoctorDob;
    }

    public void setConsultingDoctorDob(String consultingDoctorDob) {
        this.consultingDoctorDob = consultingDoctorDob;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMrn() {
        return mrn;
    }

    public void setMrn(String mrn) {
        this.mrn = mrn;
    }

    public String getFin() {
        return fin;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    /**
     * Returns 0, marking that the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Alert's fields go first; the Parcel constructor calls super(in) first, so both sides
        // start reading from the same position.
        super.writeToParcel(dest, flags);
        // writeValue tags the value with its type, so null, true and false each survive, which a
        // bare byte would not allow for null.
        dest.writeValue(this.criticalBool);
        dest.writeString(this.receiver);
        dest.writeString(this.locationName);
        dest.writeString(this.edDoctorPhone);
        dest.writeString(this.edDoctorName);
        dest.writeString(this.edDoctorDob);
        dest.writeString(this.consultingDoctorPhone);
        dest.writeString(this.consultingDoctorName);
        dest.writeString(this.consultingDoctorDob);
        dest.writeString(this.patientId);
        dest.writeString(this.patientName);
        dest.writeString(this.gender);
        dest.writeString(this.mrn);
        // fin and orgName come after mrn; a new field must be appended at the same place in both
        // methods, or every later read shifts.
        dest.writeString(this.fin);
        dest.writeString(this.orgName);
    }

    protected Event(Parcel in) {
        super(in);
        // The cast is needed because readValue returns Object; Boolean's class loader is enough
        // for a platform type.
        this.criticalBool = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.receiver = in.readString();
        this.locationName = in.readString();
        this.edDoctorPhone = in.readString();
        this.edDoctorName = in.readString();
        this.edDoctorDob = in.readString();
        this.consultingDoctorPhone = in.readString();
        this.consultingDoctorName = in.readString();
        this.consultingDoctorDob = in.readString();
        this.patientId = in.readString();
        this.patientName = in.readString();
        this.gender = in.readString();
        this.mrn = in.readString();
        this.fin = in.readString();
        // The last value read, matching the last write of orgName.
        this.orgName = in.readString();
    }

    /**
     * A Parcel that holds an Event must be read with this CREATOR, so that Event(Parcel) reads the
     * subclass fields after the Alert part.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
