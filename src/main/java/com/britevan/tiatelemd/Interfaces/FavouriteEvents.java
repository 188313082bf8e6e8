/*
 * Callbacks for one preset being picked, with a flag telling whether its option is selected, or
 * deleted; implementers must supply both.
 */
package com.britevan.tiatelemd.Interfaces;

import com.britevan.tiatelemd.Models.SpinnerPreset;

public interface FavouriteEvents {
    void onItemSelected(SpinnerPreset favouritePreset,boolean isOptionSelected);
    void onDeleted(SpinnerPreset favouritePreset);
}
