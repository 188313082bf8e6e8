// Stand-in for the rich-text editor library's RTApi: the context, proxy and media factory an RTManager works with.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi {

    private final Context context;
    private final RTProxyImpl proxy;
    private final RTMediaFactoryImpl mediaFactory;

    public RTApi(Context context, RTProxyImpl proxy, RTMediaFactoryImpl mediaFactory) {
        this.context = context;
        this.proxy = proxy;
        this.mediaFactory = mediaFactory;
    }
}
