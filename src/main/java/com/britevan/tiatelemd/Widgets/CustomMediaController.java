package com.britevan.tiatelemd.Widgets;

import android.content.Context;
import android.widget.MediaController;

/**
 * Playback controls for the voice notes list.
 */
public class CustomMediaController extends MediaController {

    public CustomMediaController(Context context) {
        super(context);
    }
}
