/*
 * Gson-only model pairing a country name with its code string, both taken unchanged from JSON.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class CountryCodes {

    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
