/*
 * Mutable holder for one uploaded lab document. It keeps an image reference, title, notes,
 * document type, file name, and the update date and time, each as a String set through its own
 * setter.
 */
package com.britevan.tiatelemd.Models;

public class UploadLabList {

    /**
     * The image value is stored as given; nothing here validates it or says whether it is a path,
     * a URL or encoded data.
     */
    private String image;
    private String title;
    private String notes;
    private String documentType;
    private String filename;
    /**
     * The update date and time are kept as two separate strings, and nothing here parses or checks
     * their format.
     */
    private String updatedDate;
    private String updatedTime;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
