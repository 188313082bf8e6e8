/*
 * One class serves both as the reply wrapper and as each uploaded file entry. The outer object
 * carries document_types and result_data. Each result_data element fills in the file id, name,
 * path, uploader and upload date. Every field is read-only after Gson parses it.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LabOrderUpload {

    @SerializedName("document_types")
    private ArrayList<SpinnerPreset> documentTypes;
    /**
     * Nested elements are the same class, so their own list fields stay null unless the reply
     * nests further.
     */
    @SerializedName("result_data")
    private ArrayList<LabOrderUpload> resultdata;
    @SerializedName("file_id")
    private String fileId;
    @SerializedName("filename")
    private String filename;
    @SerializedName("file_path")
    private String filepath;
    @SerializedName("created_by")
    private String createdby;
    @SerializedName("uploaded_date")
    private String uploadeddate;

    public ArrayList<SpinnerPreset> getDocumentTypes() {
        return documentTypes;
    }

    public ArrayList<LabOrderUpload> getResultdata() {
        return resultdata;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getCreatedby() {
        return createdby;
    }

    public String getUploadeddate() {
        return uploadeddate;
    }
}
