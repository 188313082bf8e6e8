/*
 * Holds a single file path, set and read through plain accessors.
 */
package com.britevan.tiatelemd.Models;

public class Images {

    private String filepath;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
