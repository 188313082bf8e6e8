/*
 * One option listed under an intake question, filled by Gson from the id, name, value and
 * column_key keys; value is the only field that can change after parsing, through setValue.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class IntakeOption {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;
    @SerializedName("column_key")
    private String columnKey;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColumnKey() {
        return columnKey;
    }
}
