/*
 * Shows each name in the given list as one row of a single-line drop-down, using the platform's
 * stock layout.
 */
package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Drop-down of medicine names for the prescription search.
 */
public class MedicineSearchPrescriptionAdapter extends ArrayAdapter<String> {

    public MedicineSearchPrescriptionAdapter(Context context, List<String> medicineNames) {
        super(context, android.R.layout.simple_dropdown_item_1line, medicineNames);
    }
}
