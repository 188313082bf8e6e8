package com.britevan.tiatelemd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.britevan.tiatelemd.Activities.DashBoardPatientActivity;
import com.britevan.tiatelemd.Activities.LoginActivity;
import com.britevan.tiatelemd.Activities.SplashActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The program run (README): the stub server and the app from its launcher activity, through the
 * country choice and sign-in to the dashboard, saving a screenshot of each screen under
 * target/screens/. Not part of the test suite (its name matches no test pattern).
 */
public class AppRun extends AppTestBase {

    @Test
    public void run() throws IOException {
        SplashActivity splash = launch();
        ListView countries = countryList();
        save(countries.getRootView(), "1-country");
        pickCountry(countries, "United States");
        LoginActivity login = next(splash, LoginActivity.class);
        save(login, "2-login");
        signIn(login, "drsmith", "Smith@123");
        DashBoardPatientActivity dashboard = next(login, DashBoardPatientActivity.class);
        waitFor("the dashboard", () -> !dashboard.isFinishing());
        save(dashboard, "3-dashboard");
    }

    private void save(Activity activity, String name) throws IOException {
        save(activity.getWindow().getDecorView(), name);
    }

    private void save(View view, String name) throws IOException {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
