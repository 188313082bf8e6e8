/*
 * Checks, without the stub server the other tests start, that the package's launch intent resolves
 * to the splash screen and that this screen, once set up, shows the word Telemedicine.
 */
package com.britevan.tiatelemd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.britevan.tiatelemd.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSplashScreen() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Comparing class names first makes a wrong launcher entry fail here, before any screen is
        // built.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ArrayList<View> found = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(found, "Telemedicine", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the word, ignoring case, and only
        // the first match must be shown.
        assertTrue(!found.isEmpty() && ((TextView) found.get(0)).isShown());
    }
}
