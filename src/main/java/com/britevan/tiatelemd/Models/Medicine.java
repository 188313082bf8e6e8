/*
 * A medicine choice whose string form is its item text. The same class also wraps a reply, with
 * the medicines key holding the list of entries.
 */
package com.britevan.tiatelemd.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Medicine {

    @SerializedName("medicines")
    private ArrayList<Medicine> medicinesListArray;
    @SerializedName("id")
    private String id;
    @SerializedName("item")
    private String item;

    public String getId() {
        return id;
    }

    public ArrayList<Medicine> getMedicinesListArray() {
        return medicinesListArray;
    }

    public String getItem() {
        return item;
    }

    @Override
    public String toString() {
        return item;
    }
}
