/*
 * Holds one ICD, CPT, HCPCS or related code entry as Gson maps it from server JSON, plus local UI
 * state, and moves it between Android components as a Parcelable. The same class can also carry
 * nested results: search_data and saved_data hold lists of ICDCPTCode, and icds_map holds ICDmap
 * rows. The no-argument constructor gives most string fields an empty-string default, and Gson
 * keeps that default for any key missing from the JSON. writeToParcel and the Parcel constructor
 * must keep the same field order, because Parcel values are read back by position.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ICDCPTCode implements Parcelable {
    /**
     * The JSON key is item_id. Fields without an annotation, such as code and title, use their own
     * field names as JSON keys.
     */
    @SerializedName("item_id")
    String id;
    String code;
    String title;
    @SerializedName("kndg_code")
    String kndgcode;
    /**
     * Gson writes the value key, but accepts either kndgtitle or kndg_title when reading.
     */
    @SerializedName(value = "kndgtitle", alternate="kndg_title")
    String kndgtitle;
    /**
     * Filled from icd9_code or SECONDARY_ICD9_CODE1. If both appear in one JSON object, Gson keeps
     * whichever comes later.
     */
    @SerializedName(value = "icd9_code", alternate="SECONDARY_ICD9_CODE1")
    String secondaryicd9code1;
    String secondaryicd9text1;
    @SerializedName(value = "snomed_ct", alternate="SCT_CONCEPT_ID")
    String sctconceptid;
    @SerializedName("SNOMED_DESCRIPTION")
    String snomeddescription;
    String relatioshiptype;
    @SerializedName("icd10cm_code")
    String codeicd10cm;
    @SerializedName("ICD10CM_TITLE")
    String titleicd10cm;
    String secondaryicd10code1;
    String secondaryicd10text1;
    /**
     * Reads the key is_primary as an int. This is separate from isprimarysaved, which reads the
     * key isprimary, and nothing in this class links the two.
     */
    @SerializedName("is_primary")
    int isPrimary;
    @SerializedName("cpt_code")
    String cptCode;
    @SerializedName("icd10_pcs")
    String icd10Pcs;
    @SerializedName("icdp_code")
    String icdp_code;

    @SerializedName("hcpcs_code")
    String hcpcsCode;
    /**
     * Nested entries of this same type, so each one is parceled through this class's own
     * writeToParcel and CREATOR.
     */
    @SerializedName("search_data")
    ArrayList<ICDCPTCode> icdCodeArrayList;
    @SerializedName("saved_data")
    ArrayList<ICDCPTCode>saveddata;
    @SerializedName("isprimary")
    int isprimarysaved;
    String createdat;
    @SerializedName("icds_map")
    ArrayList<ICDmap>icDmaps;

    /**
     * Boxed Booleans, so these can be null. The constructor sets both to false, and the parcel
     * code uses writeValue and readValue, which carry a null through unchanged.
     */
    Boolean isselected,isfavourited;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    String quantity;


    public ArrayList<ICDmap> getIcDmaps() {
        return icDmaps;
    }

    public void setIcDmaps(ArrayList<ICDmap> icDmaps) {
        this.icDmaps = icDmaps;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @SerializedName("status")
    String status;

    public ArrayList<ICDCPTCode> getSaveddata() {
        return saveddata;
    }

    public void setSaveddata(ArrayList<ICDCPTCode> saveddata) {
        this.saveddata = saveddata;
    }

    public int getIsprimarysaved() {
        return isprimarysaved;
    }

    public void setIsprimarysaved(int isprimarysaved) {
        this.isprimarysaved = isprimarysaved;
    }

    public String getIcd10Pcs() {
        return icd10Pcs;
    }

    public void setIcd10Pcs(String icd10Pcs) {
        this.icd10Pcs = icd10Pcs;
    }

    public String getIcdp_code() {
        return icdp_code;
    }

    public void setIcdp_code(String icdp_code) {
        this.icdp_code = icdp_code;
    }

    public String getHcpcsCode() {
        return hcpcsCode;
    }

    public void setHcpcsCode(String hcpcsCode) {
        this.hcpcsCode = hcpcsCode;
    }

    public String getCptCode() {
        return cptCode;
    }

    public void setCptCode(String cptCode) {
        this.cptCode = cptCode;
    }

    public ArrayList<ICDCPTCode> getIcdCodeArrayList() {
        return icdCodeArrayList;
    }

    public void setIcdCodeArrayList(ArrayList<ICDCPTCode> icdCodeArrayList) {
        this.icdCodeArrayList = icdCodeArrayList;
    }

    public static Creator<ICDCPTCode> getCREATOR() {
        return CREATOR;
    }

    /**
     * isPrimary becomes 0, both flags become false, and the listed strings become empty. cptCode,
     * icd10Pcs, icdp_code, hcpcsCode, status and every list field stay null. Gson calls this
     * constructor before filling fields, so a key absent from the JSON keeps the default set here.
     */
    public ICDCPTCode()
    {
        isPrimary=0;
        isfavourited=isselected=false;
        // This is a chained assignment: the right-most empty string is assigned to every field in
        // the chain.
        id=code=title=kndgcode=kndgtitle=secondaryicd9code1= secondaryicd9text1= sctconceptid=
                snomeddescription =relatioshiptype= codeicd10cm=titleicd10cm=
                secondaryicd10code1=secondaryicd10text1="";
        createdat="";
        quantity="";

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the title with HTML markup removed and entities decoded. For example, "Fever &amp;
     * <b>chills</b>" gives "Fever & chills". The field keeps the raw text, and getCombinedId and
     * the parcel use that raw text.
     */
    public String getTitle() {

        return Html.fromHtml(title).toString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKndgcode() {
        return kndgcode;
    }

    public void setKndgcode(String kndgcode) {
        this.kndgcode = kndgcode;
    }

    public String getKndgtitle() {
        return kndgtitle;
    }

    public void setKndgtitle(String kndgtitle) {
        this.kndgtitle = kndgtitle;
    }

    public String getSecondaryicd9code1() {
        return secondaryicd9code1;
    }

    public void setSecondaryicd9code1(String secondaryicd9code1) {
        this.secondaryicd9code1 = secondaryicd9code1;
    }

    public String getSecondaryicd9text1() {
        return secondaryicd9text1;
    }

    public void setSecondaryicd9text1(String secondaryicd9text1) {
        this.secondaryicd9text1 = secondaryicd9text1;
    }

    public String getSctconceptid() {
        return sctconceptid;
    }

    public void setSctconceptid(String sctconceptid) {
        this.sctconceptid = sctconceptid;
    }

    public String getSnomeddescription() {
        return snomeddescription;
    }

    public void setSnomeddescription(String snomeddescription) {
        this.snomeddescription = snomeddescription;
    }


    public String getRelatioshiptype() {
        return relatioshiptype;
    }

    public void setRelatioshiptype(String relatioshiptype) {
        this.relatioshiptype = relatioshiptype;
    }

    public String getCodeicd10cm() {
        return codeicd10cm;
    }

    public void setCodeicd10cm(String codeicd10cm) {
        this.codeicd10cm = codeicd10cm;
    }

    public String getTitleicd10cm() {
        return titleicd10cm;
    }

    public void setTitleicd10cm(String titleicd10cm) {
        this.titleicd10cm = titleicd10cm;
    }

    public String getSecondaryicd10code1() {
        return secondaryicd10code1;
    }

    public void setSecondaryicd10code1(String secondaryicd10code1) {
        this.secondaryicd10code1 = secondaryicd10code1;
    }

    public String getSecondaryicd10text1() {
        return secondaryicd10text1;
    }

    public void setSecondaryicd10text1(String secondaryicd10text1) {
        this.secondaryicd10text1 = secondaryicd10text1;
    }

    public Boolean getIsselected() {
        return isselected;
    }

    public void setIsselected(Boolean isselected) {
        this.isselected = isselected;
    }

    public Boolean getIsfavourited() {
        return isfavourited;
    }

    public void setIsfavourited(Boolean isfavourited) {
        this.isfavourited = isfavourited;
    }

    public int getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(int isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getCreatedat() {
        return createdat;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    /**
     * The four parts are joined with no separator. For example, title "Fever", codeicd10cm "R50",
     * secondaryicd9code1 "780" and sctconceptid "123" give "FeverR50780123". A null field appears
     * as the text "null", while a freshly constructed object contributes "" for each of the four.
     */
    public String getCombinedId() {
        return String.format("%s%s%s%s", title, codeicd10cm, secondaryicd9code1,sctconceptid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.kndgcode);
        dest.writeString(this.cptCode);
        dest.writeString(this.icd10Pcs);
        dest.writeString(this.icdp_code);
        dest.writeString(this.hcpcsCode);
        dest.writeString(this.kndgtitle);
        dest.writeString(this.secondaryicd9code1);
        dest.writeString(this.secondaryicd9text1);
        dest.writeString(this.sctconceptid);
        dest.writeString(this.snomeddescription);
        dest.writeString(this.relatioshiptype);
        dest.writeString(this.codeicd10cm);
        dest.writeString(this.titleicd10cm);
        dest.writeString(this.secondaryicd10code1);
        dest.writeString(this.secondaryicd10text1);
        // writeValue stores a type tag with the Boolean, so a null isselected or isfavourited
        // comes back as null.
        dest.writeValue(this.isselected);
        dest.writeValue(this.isfavourited);
        dest.writeInt(this.isPrimary);
        dest.writeString(this.createdat);
        // writeTypedList writes the list length, or -1 for a null list, then calls each element's
        // writeToParcel. Nested codes and their own nested lists are therefore written
        // recursively.
        dest.writeTypedList(this.icdCodeArrayList);
        dest.writeInt(this.isprimarysaved);
        dest.writeString(this.status);
        dest.writeTypedList(this.icDmaps);
        dest.writeString(this.quantity);

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. This constructor does not run
     * the no-argument constructor, so the empty-string defaults do not apply and each field gets
     * whatever was written, including null.
     */
    protected ICDCPTCode(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.title = in.readString();
        this.kndgcode = in.readString();
        this.cptCode = in.readString();
        this.icd10Pcs = in.readString();
        this.icdp_code = in.readString();
        this.hcpcsCode = in.readString();
        this.kndgtitle = in.readString();
        this.secondaryicd9code1 = in.readString();
        this.secondaryicd9text1 = in.readString();
        this.sctconceptid = in.readString();
        this.snomeddescription = in.readString();
        this.relatioshiptype = in.readString();
        this.codeicd10cm = in.readString();
        this.titleicd10cm = in.readString();
        this.secondaryicd10code1 = in.readString();
        this.secondaryicd10text1 = in.readString();
        // The cast matches the Boolean that writeValue stored for this position.
        this.isselected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isfavourited = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isPrimary = in.readInt();
        this.createdat = in.readString();
        // Uses this class's CREATOR for each element. A stored length of -1 gives back a null list
        // rather than an empty one.
        this.icdCodeArrayList = in.createTypedArrayList(ICDCPTCode.CREATOR);
        this.isprimarysaved = in.readInt();
        this.status = in.readString();
        this.icDmaps = in.createTypedArrayList(com.britevan.tiatelemd.Models.ICDmap.CREATOR);
        this.quantity = in.readString();
    }

    /**
     * Android looks up this public static field to rebuild instances from a Parcel. newArray only
     * allocates an array of the given size, with every slot null.
     */
    public static final Creator<ICDCPTCode> CREATOR = new Creator<ICDCPTCode>() {
        @Override
        public ICDCPTCode createFromParcel(Parcel source) {
            return new ICDCPTCode(source);
        }

        @Override
        public ICDCPTCode[] newArray(int size) {
            return new ICDCPTCode[size];
        }
    };
}
