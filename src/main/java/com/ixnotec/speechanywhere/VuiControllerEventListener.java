package com.ixnotec.speechanywhere;

import android.view.View;

import java.util.HashMap;

/**
 * Events of a VuiController, delivered to its Activity when the Activity implements this interface.
 */
public interface VuiControllerEventListener {
    void onCommandRecognized(String id, String spokenPhrase, String content, HashMap<String, String> placeholders);

    void onProcessingStarted();

    void onProcessingFinished();

    void onProcessingStarted(View view);

    void onProcessingFinished(View view);
}
