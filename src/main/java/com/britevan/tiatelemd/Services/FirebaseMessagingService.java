/*
 * Turns each incoming push into a notification. onMessageReceived picks the title and body, builds
 * an Intent for SplashActivity tagged by the push type, and chooses a notification id.
 * showNotification then makes sure the channel exists and posts the notification. Chat pushes use
 * fixed ids from AppConstants, so a new one replaces the previous one, while other pushes get a
 * time-based id and stack. onNewToken hands each refreshed token to Session.
 */
package com.britevan.tiatelemd.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.britevan.tiatelemd.Activities.SplashActivity;
import com.britevan.tiatelemd.Constants.AppConstants;
import com.britevan.tiatelemd.Models.ChatMessage;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Receives the app's pushes. The data payload carries "type" (one of the CHAT_* values below, or
 * "inbox"), optional "title" and "body", and for CHAT_MESSAGE and CHAT_ACCEPT a "chat_message"
 * JSON object (a ChatMessage). Each push becomes a notification that opens SplashActivity with
 * the extras it routes on: "from_notification_data" (the type) and "chatMessage", or
 * "from_inbox_msg" for inbox messages.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Values of the payload's type key that are routed to SplashActivity through the
     * from_notification_data extra.
     */
    public static final String CHAT_MESSAGE = "chat_message";
    public static final String CHAT_ACCEPT = "chat_accept";
    public static final String CHAT_ENDED = "chat_ended";
    public static final String CHAT_REQUEST = "chat_request";
    public static final String CHAT_REQUEST_REJECT = "chat_request_reject";

    private static final String INBOX_MESSAGE = "inbox";
    /**
     * On Android O and later every notification must belong to a channel; this is the only channel
     * this service posts to.
     */
    private static final String CHANNEL_ID = "push_messages";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Session.setFCMToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        String title = data.get("title");
        String body = data.get("body");
        // Title and body from the data payload take precedence. The notification block only fills
        // values the data left empty, and app_name is the last fallback for the title. body can
        // still end up null.
        if (remoteMessage.getNotification() != null) {
            if (TextUtils.isEmpty(title)) title = remoteMessage.getNotification().getTitle();
            if (TextUtils.isEmpty(body)) body = remoteMessage.getNotification().getBody();
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The default id is the current time truncated to int, so unrelated pushes normally get
        // distinct ids and do not overwrite each other. The chat branches below override it.
        int notificationId = (int) System.currentTimeMillis();

        if (CHAT_MESSAGE.equals(type) || CHAT_ACCEPT.equals(type)) {
            intent.putExtra("from_notification_data", type);
            String json = data.get("chat_message");
            if (!TextUtils.isEmpty(json)) {
                // Gson maps the JSON onto ChatMessage, and the result goes into the Intent as an
                // extra, which requires ChatMessage to be Parcelable or Serializable.
                ChatMessage chatMessage = new Gson().fromJson(json, ChatMessage.class);
                intent.putExtra("chatMessage", chatMessage);
                // A body naming the sender is built only when the push gave no body and parsing
                // produced an object.
                if (TextUtils.isEmpty(body) && chatMessage != null) {
                    body = "You have message from " + chatMessage.getSenderName();
                }
            }
            // CHAT_MESSAGE and CHAT_ACCEPT share CHAT_MESSAGE_ID with CHAT_ENDED and
            // CHAT_REQUEST_REJECT, so all four replace one another's notification. CHAT_REQUEST
            // has its own id.
            notificationId = AppConstants.CHAT_MESSAGE_ID;
        } else if (CHAT_REQUEST.equals(type)) {
            intent.putExtra("from_notification_data", type);
            notificationId = AppConstants.CHAT_REQUEST_ID;
        } else if (CHAT_ENDED.equals(type) || CHAT_REQUEST_REJECT.equals(type)) {
            intent.putExtra("from_notification_data", type);
            notificationId = AppConstants.CHAT_MESSAGE_ID;
        } else if (INBOX_MESSAGE.equals(type)) {
            intent.putExtra("from_inbox_msg", true);
        }

        showNotification(notificationId, title, body, intent);
    }

    private void showNotification(int notificationId, String title, String body, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // The channel is created only if it does not exist yet, so later pushes skip
            // recreating it. IMPORTANCE_HIGH lets these notifications appear as heads-up alerts.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            }
        }
        // A clock-based request code gives each PendingIntent its own slot, so FLAG_UPDATE_CURRENT
        // does not rewrite the extras of an earlier notification's intent. FLAG_IMMUTABLE is
        // required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setPriority covers versions before O, where channel importance does not apply.
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_britevan_white_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // Posting with an id that is already showing replaces that notification in place.
        NotificationManagerCompat.from(this).notify(notificationId, builder.build());
    }
}
