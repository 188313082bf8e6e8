/*
 * Holds a visit type's id and name from JSON. Through visittypes it also holds a list of further
 * VisitType objects, so one class parses both the wrapper and its items.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VisitType {

    @SerializedName("visittypes")
    private ArrayList<VisitType> visittypes;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public ArrayList<VisitType> getVisittypes() {
        return visittypes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
