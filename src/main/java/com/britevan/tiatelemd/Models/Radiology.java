/*
 * A radiology line being ordered: the shared InvestigationLine fields plus plain, contrast,
 * routine and limited values, each a settable String.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

public class Radiology extends InvestigationLine {

    @SerializedName("plain")
    private String plain;
    @SerializedName("contrast")
    private String contrast;
    @SerializedName("routine")
    private String routine;
    @SerializedName("limited")
    private String limited;

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public String getContrast() {
        return contrast;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public String getRoutine() {
        return routine;
    }

    public void setRoutine(String routine) {
        this.routine = routine;
    }

    public String getLimited() {
        return limited;
    }

    public void setLimited(String limited) {
        this.limited = limited;
    }

    /**
     * Writes the name into the inherited item name, which Gson maps to the service_desc key, so
     * there is no separate name field.
     */
    public void setName(String name) {
        setItemName(name);
    }
}
