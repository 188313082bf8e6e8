// Stand-in for the rich-text editor library's RTProxyImpl: ties the editor API to its activity.
package com.onegravity.rteditor.api;

import android.app.Activity;

public class RTProxyImpl {

    private final Activity activity;

    public RTProxyImpl(Activity activity) {
        this.activity = activity;
    }
}
