/*
 * Holds one note's head id and text, filled by Gson from the "head_id" and "notes_content" keys.
 * As a Parcelable, its parcel holds just these two strings, in field order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PatientNoteData implements Parcelable {

    @SerializedName("head_id")
    String headId;

    @SerializedName("notes_content")
    String notesContent;

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getNotesContent() {
        return notesContent;
    }

    public void setNotesContent(String notesContent) {
        this.notesContent = notesContent;
    }

    public static final Creator<PatientNoteData> CREATOR = new Creator<PatientNoteData>() {
        @Override
        public PatientNoteData createFromParcel(Parcel source) {
            return new PatientNoteData(source);
        }

        @Override
        public PatientNoteData[] newArray(int size) {
            return new PatientNoteData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // headId is written before notesContent, and the Parcel constructor reads them in that
        // same order. Swapping the order on one side only would put each value into the other
        // field.
        dest.writeString(this.headId);
        dest.writeString(this.notesContent);
    }

    public PatientNoteData() {
    }


    protected PatientNoteData(Parcel in) {
        this.headId = in.readString();
        this.notesContent = in.readString();
    }


}
