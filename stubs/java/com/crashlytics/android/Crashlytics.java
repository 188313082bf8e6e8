// Stand-in for the Crashlytics library: a crash-reporting kit that reports nothing.
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
