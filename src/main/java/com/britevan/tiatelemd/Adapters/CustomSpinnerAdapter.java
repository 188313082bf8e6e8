package com.britevan.tiatelemd.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.britevan.tiatelemd.Models.SpinnerPreset;

import java.util.ArrayList;

/**
 * Spinner adapter for presets; each row shows the preset's name (SpinnerPreset.toString).
 */
public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerPreset> {

    public CustomSpinnerAdapter(Context context, ArrayList<SpinnerPreset> presets) {
        super(context, android.R.layout.simple_spinner_item, presets);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
