package com.britevan.tiatelemd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.LoginActivity;
import com.britevan.tiatelemd.Activities.PatientHistoryActivity;
import com.britevan.tiatelemd.Activities.SplashActivity;
import com.britevan.tiatelemd.Models.DashBoardHeader;

import com.britevan.tiatelemd.retrofit.RapidApiClient;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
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

    /** Idles the main looper until the condition holds, for at most twenty seconds (slower machines). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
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

    /**
     * Waits until the app has no request to its server in flight and their replies have run. A
     * screen that sends several requests handles each reply with its state at arrival, so a test
     * acts on it only once it has settled, as a user is slower than this machine's server.
     */
    protected void settle() {
        do {
            waitFor("the app's requests to finish", () -> requestsInFlight() == 0);
            // A reply handled now may send the next request.
            ShadowLooper.idleMainLooper();
        } while (requestsInFlight() != 0);
    }

    private static int requestsInFlight() {
        Dispatcher dispatcher = apiDispatcher();
        return dispatcher == null ? 0 : dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
    }

    private static Dispatcher apiDispatcher() {
        try {
            Field field = RapidApiClient.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client == null ? null : client.dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        pickCountry(countryList(), country);
        return next(splash, LoginActivity.class);
    }

    /** Taps the country in the splash screen's list. */
    protected static void pickCountry(ListView list, String country) {
        for (int i = 0; i < list.getCount(); i++) {
            if (country.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(country + " is not in the country list");
    }

    /** The splash screen's country list, once its countries have arrived. */
    protected ListView countryList() {
        waitFor("the country list", () -> latestCountryList() != null && latestCountryList().getCount() > 0);
        return latestCountryList();
    }

    private static ListView latestCountryList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : (ListView) dialog.findViewById(R.id.listView);
    }

    /** Types the user name and password and taps sign in. */
    protected void signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edit_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        tap(login.findViewById(R.id.btn_sign_in));
    }

    /** From the app's start to the dashboard of drsmith, whose only organization opens directly. */
    protected DashBoardPatientActivity openDashboard() {
        LoginActivity login = chooseCountry("United States");
        signIn(login, "drsmith", "Smith@123");
        DashBoardPatientActivity dashboard = next(login, DashBoardPatientActivity.class);
        settle();
        return dashboard;
    }

    /** On the dashboard, picks the IP list and taps Jane Doe (patient 301); returns her chart with both visits shown. */
    protected PatientHistoryActivity openChartOfJaneDoe(DashBoardPatientActivity dashboard) {
        Spinner lists = dashboard.findViewById(R.id.spinnerTypes);
        RecyclerView patients = dashboard.findViewById(R.id.recyclerView);
        waitFor("the first list", () -> lists.getCount() > 0 && patients.getChildCount() > 0);
        View[] jane = new View[1];
        waitFor("Jane Doe in the IP list", () -> {
            for (int i = 0; i < lists.getCount(); i++) {
                if ("ip_list".equals(((DashBoardHeader) lists.getItemAtPosition(i)).getType()) && lists.getSelectedItemPosition() != i) {
                    lists.setSelection(i);
                    return false;
                }
            }
            for (int i = 0; i < patients.getChildCount(); i++) {
                TextView name = patients.getChildAt(i).findViewById(R.id.patientNameTextView);
                if (name != null && "Jane Doe".equals(name.getText().toString())) {
                    jane[0] = patients.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        tap(jane[0].findViewById(R.id.layoutTop));
        PatientHistoryActivity chart = next(dashboard, PatientHistoryActivity.class);
        RecyclerView visits = chart.findViewById(R.id.recycler_history);
        waitFor("the visits", () -> visits.getAdapter().getItemCount() == 2);
        return chart;
    }

    /** Opens the side menu through its icon, as a user does; it slides in as frames are drawn. */
    protected void openDrawer(Activity activity) {
        tap(activity.findViewById(R.id.imgDrawerIcon));
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor("the side menu", () -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.draw(frame);
            return activity.findViewById(R.id.nav_home_drawer).isShown();
        });
    }

    /** Opens the side menu and taps the item, which starts the screen. */
    protected <T extends Activity> T drawerTo(Activity from, int item, Class<T> screen) {
        openDrawer(from);
        tap(from.findViewById(item));
        return next(from, screen);
    }

    /** A finger tap: only on a view shown on the screen, which is pressed while it is clicked. */
    protected static void tap(View view) {
        assertNotNull(view);
        assertTrue("the view to tap is not shown: " + view, view.isShown());
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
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
