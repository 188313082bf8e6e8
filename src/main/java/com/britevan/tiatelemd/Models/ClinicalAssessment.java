/*
 * Gson-only model that reuses itself at three nesting levels: a top object with categories, each
 * category with a name and a forms list, and each form with a name, an id and form items of
 * IntakeQuestion. Only the fields present at a given level are filled, and Gson leaves the rest
 * null.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClinicalAssessment {

    @SerializedName("categories")
    private ArrayList<ClinicalAssessment> categories;
    @SerializedName("category_name")
    private String categoryname;
    @SerializedName("forms_list")
    private ArrayList<ClinicalAssessment> formslist;
    @SerializedName("name")
    private String name;
    @SerializedName("form_id")
    private String formId;
    @SerializedName("form_items")
    private ArrayList<IntakeQuestion> formitems;

    public ArrayList<ClinicalAssessment> getCategories() {
        return categories;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public ArrayList<ClinicalAssessment> getFormslist() {
        return formslist;
    }

    public String getName() {
        return name;
    }

    public String getFormId() {
        return formId;
    }

    public ArrayList<IntakeQuestion> getFormitems() {
        return formitems;
    }
}
