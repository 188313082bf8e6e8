/*
 * A frequency choice that Gson fills from JSON: an id, a display label and a value, all kept as
 * text. Its string form is the label, so anything that renders the object through toString shows
 * the frequency name.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class Frequency {

    @SerializedName("id")
    private String id;
    @SerializedName("frequency")
    private String frequency;
    @SerializedName("frequency_value")
    private String frequencyValue;

    public void setId(String id) {
        this.id = id;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFrequencyValue() {
        return frequencyValue;
    }

    /**
     * Returns null when the reply had no frequency key, so string concatenation would print the
     * text null.
     */
    @Override
    public String toString() {
        return frequency;
    }
}
