package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A question of a clinical assessment form: the form question of CallRating plus the current
 * answer and the options to choose from.
 */
public class IntakeQuestion extends CallRating {

    @SerializedName("value")
    private String value;
    @SerializedName("options")
    private ArrayList<IntakeOption> optionArrayList;

    public String getValue() {
        return value;
    }

    public ArrayList<IntakeOption> getOptionArrayList() {
        return optionArrayList;
    }
}
