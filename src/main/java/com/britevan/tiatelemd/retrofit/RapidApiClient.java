package com.britevan.tiatelemd.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.britevan.tiatelemd.Sessions.Session;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of DataManager:
 * "base" uses Session.getBaseUrl(), "" uses Session.getServerUrl(), both stored from the app data,
 * and "resource" uses the resource server, which must be known before any app data exists. Its
 * address is the Java system property "app.resource.url", by default this machine on port 8080.
 * A "/" is added to a URL that does not end with one. Callbacks run on the main thread.
 */
public class RapidApiClient {

    public static final String RESOURCE_URL_PROPERTY = "app.resource.url";
    public static final String DEFAULT_RESOURCE_URL = "http://localhost:8080/";

    private static OkHttpClient okHttpClient;

    public static Retrofit getClient(String which) {
        String url;
        if ("resource".equals(which)) {
            url = System.getProperty(RESOURCE_URL_PROPERTY, DEFAULT_RESOURCE_URL);
        } else if ("base".equals(which)) {
            url = Session.getBaseUrl();
        } else {
            url = Session.getServerUrl();
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(getHttpClient())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static synchronized OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
