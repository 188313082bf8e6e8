/*
 * Represents one clinical assessment record, plus a clinical_assessments list of nested records of
 * the same type. A record holds patient, form, doctor and encounter ids, a name and value pair,
 * status strings, audit names and times, an addendum and a file path. Gson fills the fields from
 * snake_case JSON keys. As a Parcelable, its writeToParcel and Parcel constructor move the string
 * fields in one shared order. toString returns the name, so the object reads as its name wherever
 * it is turned into text.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClinicalAssessmentResponse implements Parcelable {


    /**
     * All fields are package-private. id, name and value carry no annotation, so Gson reads them
     * from keys with those exact names.
     */
    String id;
    /**
     * patient_id, doctor_id and encounter_id map to fields with the underscore dropped (patientid,
     * doctorid, encounterid), while form_id maps to camel-case formId.
     */
    @SerializedName("patient_id")
    String patientid;
    @SerializedName("form_id")
    String formId;
    @SerializedName("doctor_id")
    String doctorid;
    @SerializedName("encounter_id")
    String encounterid;
    String name;
    String value;
    @SerializedName("result_status")
    String resultstatus;
    @SerializedName("form_name")
    String formname;
    /**
     * Creation and update times are stored as the strings the JSON supplies; nothing in this class
     * parses them into dates.
     */
    @SerializedName("created_at")
    String createdat;
    @SerializedName("updated_at")
    String updatedat;
    /**
     * created_by, updated_by, created_name and updated_name are four independent fields; this
     * class never derives a name from an id or the reverse.
     */
    @SerializedName("created_by")
    String createdby;
    @SerializedName("updated_by")
    String updatedby;
    @SerializedName("doctor_name")
    String doctorname;
    @SerializedName("addendum")
    String addendum;
    @SerializedName("created_name")
    String createdname;
    @SerializedName("updated_name")
    String updatedname;
    /**
     * Edit and delete status are strings, not booleans, so comparing them means comparing text.
     */
    @SerializedName("edit_status")
    String editstatus;
    @SerializedName("delete_status")
    String deletestatus;
    @SerializedName("file_path")
    String filepath;
    /**
     * Nested records use this same class, so each entry in the list has the parent's shape and can
     * in turn hold its own list.
     */
    @SerializedName("clinical_assessments")
    ArrayList<ClinicalAssessmentResponse> clinicalassessments;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public ArrayList<ClinicalAssessmentResponse> getClinicalassessments() {
        return clinicalassessments;
    }

    public void setClinicalassessments(ArrayList<ClinicalAssessmentResponse> clinicalassessments) {
        this.clinicalassessments = clinicalassessments;
    }

    public String getAddendum() {
        return addendum;
    }

    public void setAddendum(String addendum) {
        this.addendum = addendum;
    }

    public String getCreatedat() {
        return createdat;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public String getCreatedname() {
        return createdname;
    }

    public void setCreatedname(String createdname) {
        this.createdname = createdname;
    }

    public String getDeletestatus() {
        return deletestatus;
    }

    public void setDeletestatus(String deletestatus) {
        this.deletestatus = deletestatus;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getEditstatus() {
        return editstatus;
    }

    public void setEditstatus(String editstatus) {
        this.editstatus = editstatus;
    }

    public String getEncounterid() {
        return encounterid;
    }

    public void setEncounterid(String encounterid) {
        this.encounterid = encounterid;
    }

    public String getFormname() {
        return formname;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public String getResultstatus() {
        return resultstatus;
    }

    public void setResultstatus(String resultstatus) {
        this.resultstatus = resultstatus;
    }

    public String getUpdatedat() {
        return updatedat;
    }

    public void setUpdatedat(String updatedat) {
        this.updatedat = updatedat;
    }

    public void setUpdatedby(String updatedby) {
        this.updatedby = updatedby;
    }

    public String getUpdatedby() {
        return updatedby;
    }

    public void setUpdatedname(String updatedname) {
        this.updatedname = updatedname;
    }

    public String getUpdatedname() {
        return updatedname;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static Creator<ClinicalAssessmentResponse> getCREATOR() {
        return CREATOR;
    }


    /**
     * Returns only the name, so any code that converts this record to text through toString shows
     * the name, and gets null when no name is set.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns 0 because only strings are written, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes string fields one after another in a fixed order. The Parcel constructor reads them
     * back in the identical sequence, so reordering or inserting a field needs the same change in
     * both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.patientid);
        dest.writeString(this.formId);
        dest.writeString(this.doctorid);
        dest.writeString(this.encounterid);
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.formname);
        dest.writeString(this.createdat);
        dest.writeString(this.updatedat);
        dest.writeString(this.createdby);
        dest.writeString(this.updatedby);
        dest.writeString(this.doctorname);
        dest.writeString(this.addendum);
        dest.writeString(this.createdname);
        dest.writeString(this.updatedname);
        dest.writeString(this.editstatus);
        dest.writeString(this.deletestatus);
        dest.writeString(this.filepath);
    }

    /**
     * Each readString must line up with the matching writeString. For example, the seventh read
     * fills value, just as the seventh write sent value.
     */
    protected ClinicalAssessmentResponse(Parcel in) {
        this.id = in.readString();
        this.patientid = in.readString();
        this.formId = in.readString();
        this.doctorid = in.readString();
        this.encounterid = in.readString();
        this.name = in.readString();
        this.value = in.readString();
        this.formname = in.readString();
        this.createdat = in.readString();
        this.updatedat = in.readString();
        this.createdby = in.readString();
        this.updatedby = in.readString();
        this.doctorname = in.readString();
        this.addendum = in.readString();
        this.createdname = in.readString();
        this.updatedname = in.readString();
        this.editstatus = in.readString();
        this.deletestatus = in.readString();
        this.filepath = in.readString();
    }

    /**
     * Android uses this to rebuild records, and arrays of records, from a Parcel.
     */
    public static final Parcelable.Creator<ClinicalAssessmentResponse> CREATOR = new Parcelable.Creator<ClinicalAssessmentResponse>() {
        @Override
        public ClinicalAssessmentResponse createFromParcel(Parcel source) {
            return new ClinicalAssessmentResponse(source);
        }

        @Override
        public ClinicalAssessmentResponse[] newArray(int size) {
            return new ClinicalAssessmentResponse[size];
        }
    };
}
