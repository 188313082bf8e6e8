package com.ixnotec.speechanywhere;

import java.util.ArrayList;

/**
 * A placeholder with a list of values and the spoken forms that go with them.
 */
public class CommandPlaceholder {

    public  String              id;
    public  String              label;
    public  ArrayList<String>   values;
    public  ArrayList<String>   spokenForms;

    /**
     *
     * @param id    a string containing the internal identifier of the placeholder
     * @param label a human-readable label for the placeholder
     */
    public CommandPlaceholder(String id, String label) {
        this.id = id;
        this.label = label;
        values = new ArrayList<String>();
        spokenForms = new ArrayList<String>();
    }

    /**
     * Adds values to the placeholder. The two arrays are expected to list matching entries in the same order.
     *
     * @param values        an array of strings containing the values of the placeholder
     * @param spokenForms   an array of strings containing the spoken forms of the values
     */
    public void setValues(String[] values, String[] spokenForms) {
        // Appends to whatever the lists already hold rather than replacing it; call clearValues
        // first to start over. A null array throws NullPointerException here.
        for (String value : values) {
            this.values.add(value);
        }
        for (String spokenForm : spokenForms) {
            this.spokenForms.add(spokenForm);
        }
    }

    /**
     * Clear the placeholder's values to allow new values to be set
     */
    public void clearValues() {
        // Both lists are cleared together so that values and spoken forms stay paired by index.
        values.clear();
        spokenForms.clear();
    }
}
