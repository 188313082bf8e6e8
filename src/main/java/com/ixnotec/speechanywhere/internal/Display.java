package com.ixnotec.speechanywhere.internal;

import android.webkit.WebView;

/**
 * An application-supplied window for a hosted view.
 */
public interface Display {
    void show();

    void dismiss();

    WebView getWebView();
}
