/*
 * Upload callbacks; showErrorMessage is the only abstract method, so it alone must be implemented.
 */
package com.britevan.tiatelemd.views;

import com.britevan.tiatelemd.Models.SpinnerPreset;

import java.util.ArrayList;

import org.w3c.dom.Document;

public interface UploadView {
    default void onUploadSuccess() {}

    void showErrorMessage(String errorMsg);
    default void onDocumentTypeSuccess(ArrayList<SpinnerPreset> documentTypes){}
    /**
     * Document here is the org.w3c.dom type from the import.
     */
    default void onFetchDocumentSuccess(ArrayList<Document> documents){}
}
