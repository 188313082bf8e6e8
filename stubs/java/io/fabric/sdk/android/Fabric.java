// Stand-in for the Fabric library: accepts the kits it is started with and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            Log.d("Fabric", "started with " + kits.length + " kit(s)");
        }
        return singleton;
    }
}
