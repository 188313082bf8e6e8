/*
 * Describes a note type by id, creation time, type name and type id. It can also hold child note
 * types in notesTypesArrayList, so the JSON under "notes_types" becomes a tree of this same class.
 * Gson fills it from the annotated keys. The Parcelable methods write and read the four strings
 * and then the child list, in one fixed order.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PatientNotesTypes implements Parcelable {
    /**
     * This field has no SerializedName, so Gson matches it to the JSON key "id" by the field's own
     * name.
     */
    String id;

    @SerializedName("note_created_utc")
    String createDate;

    @SerializedName("notes_type")
    String notesType;

    @SerializedName("notes_type_id")
    String notesTypeId;

    @SerializedName("notes_types")
    ArrayList<PatientNotesTypes> notesTypesArrayList;

    public String getNotesTypeId() {
        return notesTypeId;
    }

    public void setNotesTypeId(String notesTypeId) {
        this.notesTypeId = notesTypeId;
    }

    public static Creator<PatientNotesTypes> getCREATOR() {
        return CREATOR;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getNotesType() {
        return notesType;
    }

    public void setNotesType(String notesType) {
        this.notesType = notesType;
    }

    public ArrayList<PatientNotesTypes> getNotesTypesArrayList() {
        return notesTypesArrayList;
    }

    public void setNotesTypesArrayList(ArrayList<PatientNotesTypes> notesTypesArrayList) {
        this.notesTypesArrayList = notesTypesArrayList;
    }

    public static final Creator<PatientNotesTypes> CREATOR = new Creator<PatientNotesTypes>() {
        @Override
        public PatientNotesTypes createFromParcel(Parcel source) {
            return new PatientNotesTypes(source);
        }

        @Override
        public PatientNotesTypes[] newArray(int size) {
            return new PatientNotesTypes[size];
        }
    };

    public PatientNotesTypes() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       // Writes four strings and then the child list, and the Parcel constructor must read in this
       // same order. Children go through writeTypedList, so each child is written by this same
       // method, recursively; a null list is written as -1 and read back as null.
       dest.writeString(this.id);
       dest.writeString(this.createDate);
        dest.writeString(this.notesType);
        dest.writeString(this.notesTypeId);
        dest.writeTypedList(this.notesTypesArrayList);
    }


    protected PatientNotesTypes(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.notesType = in.readString();
        this.notesTypeId = in.readString();
        // PatientNotesTypes.CREATOR rebuilds each child, so nesting of any depth is restored.
        this.notesTypesArrayList = in.createTypedArrayList(PatientNotesTypes.CREATOR);

    }
}
