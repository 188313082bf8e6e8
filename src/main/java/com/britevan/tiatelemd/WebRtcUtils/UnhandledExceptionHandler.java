package com.britevan.tiatelemd.WebRtcUtils;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen it happened on, then hands it to the handler that was
 * installed before.
 */
public class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "UnhandledException";
    private final String activityName;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public UnhandledExceptionHandler(Activity activity) {
        activityName = activity.getClass().getSimpleName();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Each new call screen installs another handler; keep the original one, not a chain.
        if (handler instanceof UnhandledExceptionHandler) {
            handler = ((UnhandledExceptionHandler) handler).previousHandler;
        }
        previousHandler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in " + activityName + " on thread " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
