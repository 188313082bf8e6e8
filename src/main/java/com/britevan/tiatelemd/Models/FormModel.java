/*
 * Gson-only model of one dynamic form field: label, name, type, class name, flags, default, old
 * and typed values, an item id and a list of TypeOption choices. All values, including the
 * mandatory and favourite flags, stay strings, so callers compare text, not booleans.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FormModel {

    @SerializedName("field_label")
    private String fieldLabel;
    @SerializedName("field_name")
    private String fieldName;
    @SerializedName("type")
    private String type;
    @SerializedName("class_name")
    private String className;
    /**
     * A string flag, not a boolean; a missing key gives null, so put the constant on the left of
     * equals.
     */
    @SerializedName("is_mandatory")
    private String isMandatory;
    @SerializedName("is_favourite_item")
    private String isFavouriteItem;
    @SerializedName("default_value")
    private String defaultValue;
    @SerializedName("old_value")
    private String oldValue;
    @SerializedName("type_value")
    private String typeValue;
    @SerializedName("form_item_id")
    private String formItemId;
    /**
     * Null when the field has no "type_options" key, so check it before listing choices.
     */
    @SerializedName("type_options")
    private ArrayList<TypeOption> typeOptions;

    public String getFieldLabel() {
        return fieldLabel;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public String getIsFavouriteItem() {
        return isFavouriteItem;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getOldValue() {
        return oldValue;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public String getFormItemId() {
        return formItemId;
    }

    public ArrayList<TypeOption> getTypeOptions() {
        return typeOptions;
    }
}
