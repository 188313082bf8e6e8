/*
 * Gson-only model carrying a single type string from JSON.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class Concern {

    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }
}
