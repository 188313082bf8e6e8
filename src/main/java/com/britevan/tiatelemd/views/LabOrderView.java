/*
 * Lab order upload callbacks; none has a default, so every implementer must supply all four.
 */
package com.britevan.tiatelemd.views;

import com.britevan.tiatelemd.Models.LabOrderUpload;

import java.util.ArrayList;

public interface LabOrderView {
    void onUploadProgress (int percentage);
    void showErrorMessage(String errorMsg);
    void onImagefetchsuccess(ArrayList<LabOrderUpload>arrayList);
    void onLabImageDeletesuccess( );
}
