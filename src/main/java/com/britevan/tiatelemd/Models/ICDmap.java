/*
 * Represents one ICD mapping row, holding ids, a patient id, a code, a title and coding-system
 * codes, all kept as strings, filled by Gson and carried in a Parcel. ICDCPTCode holds a list of
 * these under icds_map and parcels them with this class's CREATOR. The selection flag is also a
 * string and defaults to "false". Both parcel methods must keep the same field order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ICDmap implements Parcelable {

    @SerializedName("icdid")
    String icdid;
    @SerializedName("icd_ids")
    String icd_ids;
    @SerializedName("code")
    String code;
    @SerializedName("patient_id")
    String patient_id;
    @SerializedName("title")
    String title;
    @SerializedName("kndg_code")
    String kndg_code;
    @SerializedName("icd10cm_code")
    String icd10cm_code;
    @SerializedName("snomed_ct")
    String snomed_ct;
    /**
     * Primary status is stored as text here, while ICDCPTCode keeps its similar flags as ints.
     */
    @SerializedName("isprimary")
    String isprimary;
    public String getIsselected() {
        return isselected;
    }

    public void setIsselected(String isselected) {
        this.isselected = isselected;
    }

    /**
     * The field initializer runs in the no-argument constructor, so Gson leaves "false" when the
     * JSON has no isselected key. The Parcel constructor overwrites it with whatever was written.
     */
    String  isselected="false";

    public ICDmap() {
    }

    /**
     * Reads ten strings in the same order that writeToParcel writes them. Any change to one list
     * must be mirrored in the other, or values land in the wrong fields.
     */
    protected ICDmap(Parcel in) {
        icdid = in.readString();
        icd_ids = in.readString();
        code = in.readString();
        patient_id = in.readString();
        title = in.readString();
        kndg_code = in.readString();
        icd10cm_code = in.readString();
        snomed_ct = in.readString();
        isprimary = in.readString();
        isselected=in.readString();
    }

    /**
     * Rebuilds ICDmap items for createTypedArrayList calls, such as the icds_map list in
     * ICDCPTCode.
     */
    public static final Parcelable.Creator<ICDmap> CREATOR = new Parcelable.Creator<ICDmap>() {

        public ICDmap createFromParcel(Parcel source) {
            return new ICDmap(source);

        }

        public ICDmap[] newArray(int size) {
            return new ICDmap[size];
        }
    };

    public String getIcdid() {
        return icdid;
    }

    public void setIcdid(String icdid) {
        this.icdid = icdid;
    }

    public String getIcd_ids() {
        return icd_ids;
    }

    public void setIcd_ids(String icd_ids) {
        this.icd_ids = icd_ids;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKndg_code() {
        return kndg_code;
    }

    public void setKndg_code(String kndg_code) {
        this.kndg_code = kndg_code;
    }

    public String getIcd10cm_code() {
        return icd10cm_code;
    }

    public void setIcd10cm_code(String icd10cm_code) {
        this.icd10cm_code = icd10cm_code;
    }

    public String getSnomed_ct() {
        return snomed_ct;
    }

    public void setSnomed_ct(String snomed_ct) {
        this.snomed_ct = snomed_ct;
    }

    public String getIsprimary() {
        return isprimary;
    }

    public void setIsprimary(String isprimary) {
        this.isprimary = isprimary;
    }

    public static Creator<ICDmap> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(icdid);
        parcel.writeString(icd_ids);
        parcel.writeString(code);
        parcel.writeString(patient_id);
        parcel.writeString(title);
        parcel.writeString(kndg_code);
        parcel.writeString(icd10cm_code);
        parcel.writeString(snomed_ct);
        parcel.writeString(isprimary);
        parcel.writeString(isselected);
    }
}
