/*
 * One selectable option with a display name and a value, either read by Gson or built directly.
 * selected is the only field that can change after construction.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class TypeOption {

    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;
    @SerializedName("selected")
    private boolean selected;

    public TypeOption() {
    }

    public TypeOption(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the name, so any widget that renders items through toString shows the option's name.
     * It is null for a no-argument instance unless Gson fills it.
     */
    @Override
    public String toString() {
        return name;
    }
}
