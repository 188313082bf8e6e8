/*
 * Holds one DICOM series record mapped from JSON: identifiers, date, time, modality, institution,
 * description, a list of file names under files and a nested list of child series. The Parcel form
 * writes the six strings, then the file list, then the children, and the protected constructor
 * reads them back in that same order. Children are rebuilt recursively through this class's
 * CREATOR, so a series tree crosses a Parcel boundary with its nesting intact.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DicomSeries implements Parcelable{

    @SerializedName("series_id")
    String seriesId;
    @SerializedName("series_date")
    String seriesDate;
    @SerializedName("series_time")
    String seriesTime;
    @SerializedName("modality")
    String modality;
    @SerializedName("institution_name")
    String institutionName;
    @SerializedName("series_desc")
    String seriesDescription;
    /**
     * Child series under series_list; null when the JSON omits it. It is written to the Parcel
     * after the file list, even though it is declared before it.
     */
    @SerializedName("series_list")
    ArrayList<DicomSeries> seriesArrayList;
    /**
     * The serialised name is files; it holds plain strings that are read back with
     * createStringArrayList.
     */
    @SerializedName("files")
    ArrayList<String> seriesZipFileArray;

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesDate() {
        return seriesDate;
    }

    public void setSeriesDate(String seriesDate) {
        this.seriesDate = seriesDate;
    }

    public String getSeriesTime() {
        return seriesTime;
    }

    public void setSeriesTime(String seriesTime) {
        this.seriesTime = seriesTime;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public void setSeriesDescription(String seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    public ArrayList<String> getSeriesZipFileArray() {
        return seriesZipFileArray;
    }

    public void setSeriesZipFileArray(ArrayList<String> seriesZipFileArray) {
        this.seriesZipFileArray = seriesZipFileArray;
    }

    public ArrayList<DicomSeries> getSeriesArrayList() {
        return seriesArrayList;
    }

    public void setSeriesArrayList(ArrayList<DicomSeries> seriesArrayList) {
        this.seriesArrayList = seriesArrayList;
    }
    /**
     * Lets Gson or a caller build an empty instance; every field starts null.
     */
    public DicomSeries() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.seriesId);
        dest.writeString(this.seriesDate);
        dest.writeString(this.seriesTime);
        dest.writeString(this.modality);
        dest.writeString(this.institutionName);
        dest.writeString(this.seriesDescription);
        dest.writeStringList(this.seriesZipFileArray);
        // Written last, and the Parcel constructor reads it last with DicomSeries.CREATOR. Any
        // added field must go at matching positions in both methods.
        dest.writeTypedList(this.seriesArrayList);
    }

    protected DicomSeries(Parcel in) {
        this.seriesId = in.readString();
        this.seriesDate = in.readString();
        this.seriesTime = in.readString();
        this.modality = in.readString();
        this.institutionName = in.readString();
        this.seriesDescription = in.readString();
        // createStringArrayList returns null when a null list was written, so a missing file list
        // stays null.
        this.seriesZipFileArray = in.createStringArrayList();
        this.seriesArrayList = in.createTypedArrayList(DicomSeries.CREATOR);
    }

    public static final Parcelable.Creator<DicomSeries> CREATOR = new Parcelable.Creator<DicomSeries>() {
        @Override
        public DicomSeries createFromParcel(Parcel source) {
            return new DicomSeries(source);
        }

        @Override
        public DicomSeries[] newArray(int size) {
            return new DicomSeries[size];
        }
    };
}
