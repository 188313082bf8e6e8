/*
 * Defines an IntentService whose onHandleIntent does nothing; the private sendNotification builds
 * and posts a status-bar notification for a message text. It picks a notification ID and badge
 * count from keywords in the text, reading counts and user settings from StrokeTeamOneApp.mPref.
 * It also reads and writes static state on StrokeTeamOneApp (isAppFirstRun, numMessages) and its
 * own static notifyID.
 */
package com.britevan.tiatelemd.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.britevan.tiatelemd.Activities.SplashActivity;
import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.R;

public class Notifications extends IntentService {
    NotificationCompat.Builder builder;
    /**
     * Starts at 9000 and sendNotification overwrites it with 9001 to 9003 for keyword messages;
     * the else branch leaves it unchanged, so a plain message reuses whatever ID was set last.
     */
    public static int notifyID = 9000;
    public static NotificationManager mNotificationManager;
    NotificationCompat.Builder mNotifyBuilder;


    public Notifications() {
        super("Notifications");
    }

    public Notifications(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private void sendNotification(String msg) {
        // While isAppFirstRun is true, the first call only clears the flag and posts nothing;
        // later calls go on to the preference check.
        if (StrokeTeamOneApp.isAppFirstRun) {
            StrokeTeamOneApp.isAppFirstRun = false;
            return;
        }

        // A missing show_notifications preference counts as true, so notifications are on by
        // default.
        if (StrokeTeamOneApp.mPref.getBoolean("show_notifications", true)) {


            Intent resultIntent = new Intent(this, SplashActivity.class);
            resultIntent.putExtra("msg", msg);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent and
            // replace its extras, so tapping opens SplashActivity with the latest msg.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Matching is case-insensitive and checked in this order, so "Emergency admit" takes
            // ID 9001 and the emergencyMessages count, not the admit branch.
            if (msg.toLowerCase().contains("emergency")) {
                notifyID = 9001;
                StrokeTeamOneApp.numMessages = StrokeTeamOneApp.mPref.getInt("emergencyMessages", 0);
            } else if (msg.toLowerCase().contains("admit")) {
                notifyID = 9002;
                StrokeTeamOneApp.numMessages = StrokeTeamOneApp.mPref.getInt("admitMessages", 0);
            } else if (msg.toLowerCase().contains("discharge")) {
                notifyID = 9003;
                StrokeTeamOneApp.numMessages = StrokeTeamOneApp.mPref.getInt("dischargeMessages", 0);
            } else {
                StrokeTeamOneApp.numMessages = StrokeTeamOneApp.mPref.getInt("otherMessages", 0);
            }
            mNotificationManager =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotifyBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("New" + msg).setNumber(StrokeTeamOneApp.numMessages)
                    .setSmallIcon(R.mipmap.ic_launcher1);

            mNotifyBuilder.setContentIntent(resultPendingIntent);

            /* Send out notification based on user settings */
            int defaults = 0;
            if (StrokeTeamOneApp.mPref.getBoolean("vibrate_when_notify", true)) {
                defaults = defaults | Notification.DEFAULT_VIBRATE;
            }
            defaults = defaults | Notification.DEFAULT_LIGHTS;
            if (StrokeTeamOneApp.mPref.getBoolean("sound_on", true)) {
                defaults = defaults | Notification.DEFAULT_SOUND;
            }
            mNotifyBuilder.setDefaults(defaults);

            // Replaces the "New"+msg text set on the builder above, so the shown text is msg
            // alone.
            mNotifyBuilder.setContentText(msg);
            mNotifyBuilder.setAutoCancel(true);
            // Clears every notification this app has showing before posting, so at most one of
            // these is visible at a time.
            mNotificationManager.cancelAll();
            mNotificationManager.notify(notifyID, mNotifyBuilder.build());
        }
    }

}
