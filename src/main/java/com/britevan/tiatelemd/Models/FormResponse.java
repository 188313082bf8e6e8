/*
 * Holds a parsed form response: the edit and form ids, a patient id, a list of FormModel entries
 * and, under the already_entered key, a list of TypeOption values. Unlike the other models here it
 * is not Parcelable, so it cannot be put into a Bundle or Intent as one.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormResponse {

    private String edit_id;
    private String form_id;
    private String patientId;

    private ArrayList<FormModel> list;

    @SerializedName("already_entered")
    private ArrayList<TypeOption> alreadyEnteredList;

    public String getEdit_id() {
        return edit_id;
    }

    public void setEdit_id(String edit_id) {
        this.edit_id = edit_id;
    }

    public String getForm_id() {
        return form_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public ArrayList<FormModel> getList() {
        return list;
    }

    public void setList(ArrayList<FormModel> list) {
        this.list = list;
    }

    public ArrayList<TypeOption> getAlreadyEnteredList() {
        return alreadyEnteredList;
    }

    public void setAlreadyEnteredList(ArrayList<TypeOption> alreadyEnteredList) {
        this.alreadyEnteredList = alreadyEnteredList;
    }
}
