/*
 * Single-method callback that receives the whole list of chosen presets at once.
 */
package com.britevan.tiatelemd.Interfaces;

import com.britevan.tiatelemd.Models.SpinnerPreset;

import java.util.ArrayList;

public interface FavouriteListener {
    public void itemSelected(ArrayList<SpinnerPreset> favouritePreset);
}
