/*
 * Holds one patient encounter record that Gson reads from JSON and that Android components pass
 * between each other as a Parcelable. Gson fills the fields from the keys in the SerializedName
 * annotations, and the getters and setters expose them. writeToParcel flattens the record field by
 * field in one fixed order, and the Parcel constructor rebuilds it in that same order. A record
 * can hold further records of the same type in historyArrayList, so a single parcel may carry a
 * tree of histories that the CREATOR rebuilds recursively.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientHistory implements Parcelable {




    @SerializedName("doctor_name")
    String doctorName;

    @SerializedName("cheif_complaints")
    String cheifComplaints;

    @SerializedName("encounter_date_time")
    String encounterDate;

    @SerializedName("encounter_id")
    String encounterId;

    @SerializedName("visit_id")
    String visitId;

    @SerializedName("speciality")
    String speciality;


    /**
     * Nested histories of this same type. They are parcelled through PatientHistory.CREATOR, so
     * each child is written and read with the same field order as its parent.
     */
    @SerializedName("patient_history")
    ArrayList<PatientHistory> historyArrayList;

    /**
     * Because both value and alternate are set, Gson reads either "vitals" or "vital_history" into
     * this field and writes it back under "vitals".
     */
    @SerializedName(alternate = "vital_history", value = "vitals")
     PatientVitalHead patientVitalHead;

    /**
     * Same two-key mapping as the vitals field: Gson accepts "uploads" or "upload_history" on
     * input and writes "uploads" on output.
     */
    @SerializedName(alternate = "upload_history", value = "uploads")
    ArrayList<UploadRecord> uploadHistory;

    /**
     * Medications use LabRadiologyMaster as the element type, so they are parcelled with
     * LabRadiologyMaster.CREATOR.
     */
    @SerializedName("medications")
    ArrayList<LabRadiologyMaster> medicationArrayList;

    /**
     * Same two-key mapping: "orders" or "order_history" is read into a single LabRadiologyMaster
     * object, not a list.
     */
    @SerializedName(alternate = "order_history", value = "orders")
    LabRadiologyMaster labRadiologyMaster;

    @SerializedName("strokescales")
    ArrayList<Encounter> strokesArrayList;

    @SerializedName("steath_files")
    ArrayList<PatientEkoRecordMaster> ekoRecordMasterArrayList;

    @SerializedName("intake_history")
    ArrayList<Intake> intakehistory;


    @SerializedName("path")
    String visitPdfPath;

    @SerializedName("is_refered")
    String isRefered;

    @SerializedName("encounter_closed_status")
    String encounterclosedstatus;




    public String getEncounterclosedstatus() {
        return encounterclosedstatus;
    }

    public void setEncounterclosedstatus(String encounterclosedstatus) {
        this.encounterclosedstatus = encounterclosedstatus;
    }

    public ArrayList<PatientEkoRecordMaster> getEkoRecordMasterArrayList() {
        return ekoRecordMasterArrayList;
    }

    public void setEkoRecordMasterArrayList(ArrayList<PatientEkoRecordMaster> ekoRecordMasterArrayList) {
        this.ekoRecordMasterArrayList = ekoRecordMasterArrayList;
    }

    public String getCheifComplaints() {
        return cheifComplaints;
    }

    public void setCheifComplaints(String cheifComplaints) {
        this.cheifComplaints = cheifComplaints;
    }

    public String getIsRefered() {
        return isRefered;
    }
    public void setIsRefered(String isRefered) {
        this.isRefered = isRefered;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getVisitPdfPath() {
        return visitPdfPath;
    }

    public void setVisitPdfPath(String visitPdfPath) {
        this.visitPdfPath = visitPdfPath;
    }

    public ArrayList<LabRadiologyMaster> getMedicationArrayList() {
        return medicationArrayList;
    }

    public void setMedicationArrayList(ArrayList<LabRadiologyMaster> medicationArrayList) {
        this.medicationArrayList = medicationArrayList;
    }

    public LabRadiologyMaster getLabRadiologyMaster() {
        return labRadiologyMaster;
    }

    public void setLabRadiologyMaster(LabRadiologyMaster labRadiologyMaster) {
        this.labRadiologyMaster = labRadiologyMaster;
    }

    /**
     * The getter and setter are named after the "strokescales" JSON key, while the field itself is
     * called strokesArrayList.
     */
    public ArrayList<Encounter> getStrokescales() {
        return strokesArrayList;
    }

    public void setStrokescales(ArrayList<Encounter> strokesArrayList) {
        this.strokesArrayList = strokesArrayList;
    }

    public ArrayList<UploadRecord> getUploadHistory() {
        return uploadHistory;
    }

    public void setUploadHistory(ArrayList<UploadRecord> uploadHistory) {
        this.uploadHistory = uploadHistory;
    }

    public PatientVitalHead getPatientVitalHead() {
        return patientVitalHead;
    }

    public void setPatientVitalHead(PatientVitalHead patientVitalHead) {
        this.patientVitalHead = patientVitalHead;
    }

    public ArrayList<PatientHistory> getHistoryArrayList() {
        return historyArrayList;
    }

    public void setHistoryArrayList(ArrayList<PatientHistory> historyArrayList) {
        this.historyArrayList = historyArrayList;
    }

    public static Creator<PatientHistory> getCREATOR() {
        return CREATOR;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getEncounterDate() {
        return encounterDate;
    }

    public void setEncounterDate(String encounterDate) {
        this.encounterDate = encounterDate;
    }

    public String getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public ArrayList<Intake> getIntakehistory() {
        return intakehistory;
    }

    public void setIntakehistory(ArrayList<Intake> intakehistory) {
        this.intakehistory = intakehistory;
    }

    /**
     * Android looks up this public static CREATOR field when unparcelling. createFromParcel hands
     * the parcel to the protected constructor, and newArray allocates typed arrays for array
     * reads.
     */
    public static final Creator<PatientHistory> CREATOR = new Creator<PatientHistory>() {
        @Override
        public PatientHistory createFromParcel(Parcel parcel) {
            return new PatientHistory(parcel);
        }

        @Override
        public PatientHistory[] newArray(int size) {
            return new PatientHistory[size];
        }



    };

    /**
     * Every field stays null until Gson or a setter fills it.
     */
    public PatientHistory() {
    }

    /**
     * Returns 0, which reports no special objects such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is a contract with the Parcel constructor, which reads in exactly this
        // sequence: five strings, nested histories, vitals, uploads, orders, complaints,
        // medications, eko records, path, referral flag, closed status, then intake. Inserting or
        // moving a field here needs the same change there, or every later value shifts into the
        // wrong field.
        parcel.writeString(this.doctorName);
        parcel.writeString(this.encounterDate);
        parcel.writeString(this.encounterId);
        parcel.writeString(this.visitId);
        parcel.writeString(this.speciality);
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null. An absent list therefore comes back as null rather than as an empty list.
        parcel.writeTypedList(this.historyArrayList);
        // writeParcelable stores the class name before the object's data. A null vitals object is
        // written as a null marker and read back as null.
        parcel.writeParcelable(this.patientVitalHead, flags);
        parcel.writeTypedList(this.uploadHistory);
        parcel.writeParcelable(this.labRadiologyMaster, flags);
        parcel.writeString(this.cheifComplaints);
        parcel.writeTypedList(this.medicationArrayList);
        parcel.writeTypedList(this.ekoRecordMasterArrayList);
        parcel.writeString(this.visitPdfPath);
        parcel.writeString(this.isRefered);
        parcel.writeString(this.encounterclosedstatus);
        parcel.writeTypedList(this.intakehistory);

    }

    /**
     * Reads values back in writeToParcel's order. Reading a string where a list was written would
     * misalign every field that follows.
     */
    protected PatientHistory(Parcel parcel) {
        doctorName = parcel.readString();
        encounterDate = parcel.readString();
        encounterId = parcel.readString();
       visitId = parcel.readString();
       speciality = parcel.readString();
        historyArrayList = parcel.createTypedArrayList(PatientHistory.CREATOR);
        // The class loader of PatientVitalHead resolves the class name that writeParcelable
        // stored.
        patientVitalHead = parcel.readParcelable(PatientVitalHead.class.getClassLoader());
        uploadHistory = parcel.createTypedArrayList(UploadRecord.CREATOR);
        labRadiologyMaster = parcel.readParcelable(LabRadiologyMaster.class.getClassLoader());
        cheifComplaints = parcel.readString();
        medicationArrayList = parcel.createTypedArrayList(LabRadiologyMaster.CREATOR);
        ekoRecordMasterArrayList = parcel.createTypedArrayList(PatientEkoRecordMaster.CREATOR);
        visitPdfPath = parcel.readString();
        isRefered = parcel.readString();
        encounterclosedstatus = parcel.readString();
        intakehistory = parcel.createTypedArrayList(Intake.CREATOR);

    }



}
