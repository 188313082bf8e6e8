/*
 * Describes one stored voice-note file (id, name and path) that Gson fills from JSON, with an
 * optional list of child voice notes of the same type. The object travels as a Parcelable, and the
 * child list is written and rebuilt recursively through the same CREATOR.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VoiceNote implements Parcelable {
    @SerializedName("file_id")
    private String fileId;
    @SerializedName("file_path")
    private String filePath;
    @SerializedName("filename")
    private String fileName;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public ArrayList<VoiceNote> getVoiceNotes() {
        return voiceNotes;
    }

    public void setVoiceNotes(ArrayList<VoiceNote> voiceNotes) {
        this.voiceNotes = voiceNotes;
    }

    /**
     * With no annotation, Gson reads this from a "voiceNotes" JSON key; it nests VoiceNote objects
     * to any depth.
     */
    private ArrayList<VoiceNote> voiceNotes;

    public static final Creator<VoiceNote> CREATOR = new Creator<VoiceNote>() {
        @Override
        public VoiceNote createFromParcel(Parcel in) {
            return new VoiceNote(in);
        }

        @Override
        public VoiceNote[] newArray(int size) {
            return new VoiceNote[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private String deletedStatus;

    public VoiceNote() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is fileId, fileName, filePath, which differs from the declaration order;
        // the constructor reads in this same order. writeTypedList also records a null list, which
        // createTypedArrayList turns back into null.
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeTypedList(voiceNotes);
    }

    protected VoiceNote(Parcel in) {
        fileId = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        // Each child is rebuilt through VoiceNote.CREATOR, so nested lists are restored
        // recursively.
        voiceNotes = in.createTypedArrayList(VoiceNote.CREATOR);
    }
}
