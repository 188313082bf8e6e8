package com.britevan.tiatelemd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.LoginActivity;
import com.britevan.tiatelemd.Activities.SplashActivity;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as a user would: the stub server on a free port of this machine, the app pointed
 * at it through its resource-URL setting, screens started from the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start(0);
        System.setProperty("app.resource.url", server.url(""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        // On a device Firebase's own provider starts it from the app's google-services values.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            assertNotNull(FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()));
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the activity that {@code from} last started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName() + " to start", () -> peekNext(from) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private Intent peekNext(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The launcher activity, with the network reported up as a device does at start. */
    protected SplashActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return splash;
    }

    /** First start: picks the country in the splash dialog and arrives at the login screen. */
    protected LoginActivity chooseCountry(String country) {
        SplashActivity splash = launch();
        waitFor("the country list", () -> countryList() != null && countryList().getCount() > 0);
        ListView list = countryList();
        for (int i = 0; i < list.getCount(); i++) {
            if (country.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                return next(splash, LoginActivity.class);
            }
        }
        throw new AssertionError(country + " is not in the country list");
    }

    private ListView countryList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : (ListView) dialog.findViewById(R.id.listView);
    }

    /** Types the user name and password and taps sign in. */
    protected void signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edit_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_sign_in).performClick();
    }

    /** From the app's start to the dashboard of drsmith, whose only organization opens directly. */
    protected DashBoardPatientActivity openDashboard() {
        LoginActivity login = chooseCountry("United States");
        signIn(login, "drsmith", "Smith@123");
        return next(login, DashBoardPatientActivity.class);
    }

    protected void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }

    protected static boolean showsText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }
}
