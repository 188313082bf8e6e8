/*
 * Holds one shared-file record and, in the same type, the lists of such records that a JSON
 * response groups them into; Gson fills fields by their @SerializedName keys or, where none is
 * given, by the field name itself. The class also crosses Android component boundaries as a
 * Parcelable: writeToParcel and the Parcel constructor move the 23 scalar fields in one fixed
 * order. The six ArrayList fields are not written, so a copy rebuilt from a Parcel has all of them
 * null.
 */
package com.britevan.tiatelemd.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The same class serves as envelope and element: patientdata, grouplist, filetypes, allfiles,
 * myfilesdata and sharedwith each hold further FileShare objects, which can in turn carry their
 * own lists.
 */
public class FileShare implements Parcelable {


    /**
     * No-argument constructor, which Gson can use to create instances; fields missing from the
     * JSON keep Java defaults, null for strings and 0 for the int fields.
     */
    public FileShare() {

    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them, string by string and int by
     * int; adding, removing or reordering a field on one side without the other shifts every later
     * read onto the wrong value.
     */
    protected FileShare(Parcel in) {
        id = in.readString();
        filetype = in.readString();
        fileid = in.readString();
        filename = in.readString();
        filepath = in.readString();
        uploadeddate = in.readString();
        filesize = in.readString();
        fileextension = in.readString();
        groupname = in.readString();
        dob = in.readString();
        mrn = in.readString();
        patientname = in.readString();
        notes = in.readString();
        sharedfrom = in.readString();
        sharedtill = in.readString();
        shareid = in.readString();
        shareby = in.readString();
        sharewith = in.readString();
        // downloadbtnvisible is the first int in the stream, read between sharewith and name just
        // as it was written.
        downloadbtnvisible = in.readInt();
        name = in.readString();
        docname = in.readString();
        countofmyfiles = in.readInt();
        countofsharedwith = in.readInt();
    }

    /**
     * Lets Android rebuild FileShare objects, and arrays of them, from a Parcel; the field must
     * keep the name CREATOR and stay public static for the framework to find it.
     */
    public static final Creator<FileShare> CREATOR = new Creator<FileShare>() {
        @Override
        public FileShare createFromParcel(Parcel in) {
            return new FileShare(in);
        }

        @Override
        public FileShare[] newArray(int size) {
            // Returns an array of nulls of the given size for the framework to fill.
            return new FileShare[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDob() {
        return dob;
    }

    public void setMrn(String mrn) {
        this.mrn = mrn;
    }

    public String getMrn() {
        return mrn;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public String getPatientname() {
        return patientname;
    }

    public ArrayList<FileShare> getPatientdata() {
        return patientdata;
    }

    public void setPatientdata(ArrayList<FileShare> patientdata) {
        this.patientdata = patientdata;
    }

    /**
     * Nested list under the patient_data key; Gson builds each element as another FileShare.
     */
    @SerializedName("patient_data")
    ArrayList<FileShare> patientdata;

    public void setGrouplist(ArrayList<FileShare> grouplist) {
        this.grouplist = grouplist;
    }

    public ArrayList<FileShare> getGrouplist() {
        return grouplist;
    }

    @SerializedName("group_list")
    ArrayList<FileShare> grouplist;

    public void setFiletypes(ArrayList<FileShare> filetypes) {
        this.filetypes = filetypes;
    }

    public ArrayList<FileShare> getFiletypes() {
        return filetypes;
    }

    @SerializedName("file_types")
    ArrayList<FileShare> filetypes;

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupname() {
        return groupname;
    }

    @SerializedName("group_name")
    String groupname;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    String id;

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getFiletype() {
        return filetype;
    }

    @SerializedName("file_type")
    String filetype;

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFileid() {
        return fileid;
    }

    @SerializedName("file_id")
    String fileid;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Mapped from the JSON key filename, the field's own name.
     */
    String filename;

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }

    @SerializedName("file_path")
    String filepath;

    public void setUploadeddate(String uploadeddate) {
        this.uploadeddate = uploadeddate;
    }

    public String getUploadeddate() {
        return uploadeddate;
    }

    @SerializedName("uploaded_date")
    String uploadeddate;

    public void setFileextension(String fileextension) {
        this.fileextension = fileextension;
    }

    public String getFileextension() {
        return fileextension;
    }

    @SerializedName("file_extension")
    String fileextension;

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getFilesize() {
        return filesize;
    }

    @SerializedName("file_size")
    String filesize;

    public ArrayList<FileShare> getAllfiles() {
        return allfiles;
    }

    public void setAllfiles(ArrayList<FileShare> allfiles) {
        this.allfiles = allfiles;
    }

    @SerializedName("all_files")
    ArrayList<FileShare> allfiles;


    public ArrayList<FileShare> getMyfilesdata() {
        return myfilesdata;
    }

    public void setMyfilesdata(ArrayList<FileShare> myfilesdata) {
        this.myfilesdata = myfilesdata;
    }

    @SerializedName("my_files_data")
    ArrayList<FileShare> myfilesdata;

    public void setSharedwith(ArrayList<FileShare> sharedwith) {
        this.sharedwith = sharedwith;
    }

    public ArrayList<FileShare> getSharedwith() {
        return sharedwith;
    }

    @SerializedName("shared_with")
    ArrayList<FileShare> sharedwith;


    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {

        this.notes = notes;
    }

    public String getSharedfrom() {
        return sharedfrom;
    }

    public void setSharedfrom(String sharedfrom) {
        this.sharedfrom = sharedfrom;
    }

    public void setSharedtill(String sharedtill) {
        this.sharedtill = sharedtill;
    }

    public String getSharedtill() {
        return sharedtill;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public String getShareid() {
        return shareid;
    }

    public void setDownloadbtnvisible(int downloadbtnvisible) {
        this.downloadbtnvisible = downloadbtnvisible;
    }

    public int getDownloadbtnvisible() {
        return downloadbtnvisible;
    }

    public void setShareby(String shareby) {
        this.shareby = shareby;
    }

    public String getShareby() {
        return shareby;
    }

    public void setSharewith(String sharewith) {
        this.sharewith = sharewith;
    }

    public String getSharewith() {
        return sharewith;
    }


    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public int getCountofmyfiles() {
        return countofmyfiles;
    }

    public void setCountofmyfiles(int countofmyfiles) {
        this.countofmyfiles = countofmyfiles;
    }

    public int getCountofsharedwith() {
        return countofsharedwith;
    }

    public void setCountofsharedwith(int countofsharedwith) {
        this.countofsharedwith = countofsharedwith;
    }


    /**
     * Returns the file type, so components that render items through toString, like Android's
     * default ArrayAdapter, show that label; it returns null when filetype is unset.
     */
    @Override
    public String toString() {
        return filetype;
    }

    @Override
    public int describeContents() {
        // No flag is set because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor mirrors; the list fields are
        // left out of the stream.
        dest.writeString(id);
        dest.writeString(filetype);
        dest.writeString(fileid);
        dest.writeString(filename);
        dest.writeString(filepath);
        dest.writeString(uploadeddate);
        dest.writeString(filesize);
        dest.writeString(fileextension);
        dest.writeString(groupname);
        dest.writeString(dob);
        dest.writeString(mrn);
        dest.writeString(patientname);
        dest.writeString(notes);
        dest.writeString(sharedfrom);
        dest.writeString(sharedtill);
        dest.writeString(shareid);
        dest.writeString(shareby);
        dest.writeString(sharewith);
        dest.writeInt(downloadbtnvisible);
        dest.writeString(name);
        dest.writeString(docname);
        dest.writeInt(countofmyfiles);
        dest.writeInt(countofsharedwith);
    }

    /**
     * Gives access to the same static CREATOR instance.
     */
    public static Creator<FileShare> getCREATOR() {
        return CREATOR;
    }

    String notes;

    String dob, mrn, patientname;

    @SerializedName("shared_from")
    String sharedfrom;

    @SerializedName("shared_till")
    String sharedtill;

    @SerializedName("share_id")
    String shareid;

    /**
     * Held as an int; a missing key leaves 0 after Gson parsing.
     */
    @SerializedName("download_btn_visible")
    int downloadbtnvisible;

    @SerializedName("share_by")
    String shareby;

    @SerializedName("share_with")
    String sharewith;


    /**
     * These counts come straight from the JSON and are not derived from the size of myfilesdata or
     * sharedwith.
     */
    @SerializedName("count_of_my_files")
    int countofmyfiles;

    @SerializedName("count_of_shared_with")
    int countofsharedwith;

    @SerializedName("doc_name")
    String docname;

    String name;
}
