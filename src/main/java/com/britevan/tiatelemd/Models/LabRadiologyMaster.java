/*
 * Maps an investigation response whose JSON can nest. An entry carries id, creation time, doctor
 * name, prescription id, and lists of LabRadiology details and MedicationItems, while its lab and
 * radiology keys hold further LabRadiologyMaster entries of the same shape. Parcelling runs
 * recursively through writeTypedList and createTypedArrayList with each element type's CREATOR. It
 * writes three strings, four lists, then prescriptionId, and reads them back in that same order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabRadiologyMaster implements Parcelable{


    String id;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("doctor_name")
    String doctorName;

    @SerializedName("investigation_details")
    ArrayList<LabRadiology> labRadiologyArrayList;

    /**
     * The lab and radiology lists hold nested entries of this same class. A top-level instance can
     * act as a container through these two lists, while each child uses investigation_details and
     * items.
     */
    @SerializedName("lab")
    ArrayList<LabRadiologyMaster> labArrayList;

    public static Creator<LabRadiologyMaster> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<LabRadiologyMaster> getLabArrayList() {
        return labArrayList;
    }

    public void setLabArrayList(ArrayList<LabRadiologyMaster> labArrayList) {
        this.labArrayList = labArrayList;
    }

    public ArrayList<LabRadiologyMaster> getRadiologyArrayList() {
        return radiologyArrayList;
    }

    public void setRadiologyArrayList(ArrayList<LabRadiologyMaster> radiologyArrayList) {
        this.radiologyArrayList = radiologyArrayList;
    }

    @SerializedName("radiology")
    ArrayList<LabRadiologyMaster> radiologyArrayList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public ArrayList<LabRadiology> getLabRadiologyArrayList() {
        return labRadiologyArrayList;
    }

    public void setLabRadiologyArrayList(ArrayList<LabRadiology> labRadiologyArrayList) {
        this.labRadiologyArrayList = labRadiologyArrayList;
    }

    public LabRadiologyMaster() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each typed list is written as a count (-1 for null) followed by each element's own
     * writeToParcel, so null and empty lists stay distinct after the round trip. Keep this order
     * in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createdAt);
        dest.writeString(this.doctorName);
        dest.writeTypedList(this.labRadiologyArrayList);
        dest.writeTypedList(this.labArrayList);
        dest.writeTypedList(this.radiologyArrayList);
        dest.writeTypedList(this.medicationItemsList);
        dest.writeString(this.prescriptionId);
    }

    protected LabRadiologyMaster(Parcel in) {
        this.id = in.readString();
        this.createdAt = in.readString();
        this.doctorName = in.readString();
        // Each list is rebuilt with the CREATOR of the type written at that position: LabRadiology
        // for the details, this class for lab and radiology, and MedicationItems for items.
        this.labRadiologyArrayList = in.createTypedArrayList(LabRadiology.CREATOR);
        this.labArrayList = in.createTypedArrayList(LabRadiologyMaster.CREATOR);
        this.radiologyArrayList = in.createTypedArrayList(LabRadiologyMaster.CREATOR);
        this.medicationItemsList = in.createTypedArrayList(MedicationItems.CREATOR);
        this.prescriptionId = in.readString();
    }

    public static final Parcelable.Creator<LabRadiologyMaster> CREATOR = new Parcelable.Creator<LabRadiologyMaster>() {
        @Override
        public LabRadiologyMaster createFromParcel(Parcel source) {
            return new LabRadiologyMaster(source);
        }

        @Override
        public LabRadiologyMaster[] newArray(int size) {
            return new LabRadiologyMaster[size];
        }
    };

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    @SerializedName("prescription_id")
    String prescriptionId;

    public ArrayList<MedicationItems> getMedicationItemsList() {
        return medicationItemsList;
    }

    public void setMedicationItemsList(ArrayList<MedicationItems> medicationItemsList) {
        this.medicationItemsList = medicationItemsList;
    }

    /**
     * This list is parcelled through MedicationItems.CREATOR, so MedicationItems must stay
     * Parcelable for this class to round-trip.
     */
    @SerializedName("items")
    ArrayList<MedicationItems> medicationItemsList;

}
