/*
 * Keeps a socket connection open from a started service, doing the connect and disconnect work on
 * its own looper thread rather than the main thread. onStartCommand calls start, which spawns the
 * worker thread once; that thread prepares a Looper, publishes mTHandler, connects, and then
 * loops. stop and onDestroy run on the calling thread and post their work onto mTHandler, so a
 * disconnect always runs before the quit that onDestroy queues after it. The volatile flags
 * mActive and mDestroyed let the worker see stop or onDestroy calls that happen before it has
 * finished setting up. The class also holds many public code strings and action names, and a
 * static helper that relaunches the app and ends the process.
 */
package com.britevan.tiatelemd.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.britevan.tiatelemd.Connectors.SocketConnection;

public class SocketService extends Service {
    /**
     * This class declares these code strings and action names but reads none of them itself.
     */
    public static final String MESSAGE_FROM_SERVER = "100111";
    public static final String RELEASE_CART_CONTROL = "212855";
    public static final String SHARE_SCREEN_REQUEST = "100112";
    public static final String SHARE_SCREEN_REQUEST_AUTO = "100113";
    public static final String CART_CONTROL_DETAILS = "212854";
    public static final String CART_ACCESS_DENIED = "111120";
    public static final String CART_ACCESS_GOT = "111121";
    public static final String CART_ACCESS_GRANTED = "111122";
    public static final String CART_ACCESS_CANCELED = "111123";
    public static final String NOTIFICATION_CALLACCEPTED = "com.britevan.rapidresponzcph.Services.notificationcallaccepted";
    public static final String NOTIFICATION_HANGUP = "com.britevan.rapidresponzcph.Services.notificationhangup";
    public static final String NOTIFICATION_WEBHANGUP = "com.britevan.rapidresponzcph.Services.notificationwebhangup";
    public static final String SOCKET_CONNECTED = "com.britevan.rapidresponzcph.Services.socketconnected";
    public static final String SOCKET_DISCONNECTED = "com.britevan.rapidresponzcph.Services.socketdisconnected";
    public static final String SOCKET_RECONNECTED = "com.britevan.rapidresponzcph.Services.socketReconnected";
    public static final String INTERNET_CONNECTED = "com.britevan.rapidresponzcph.Services.internetconnected";
    public static final String INTERNET_DISCONNECTED = "com.britevan.rapidresponzcph.Services.internetdisconnected";
    public static final String NEW_MESSAGE = "com.britevan.rapidresponzcph.Services.newmessage";
    public static final String PRIVATE_MESSAGE = "com.britevan.rapidresponzcph.Services.privatemessage";
    public static final String CLOSE_CHAT = "com.britevan.rapidresponzcph.Services.closechat";
    public static final String CHAT_ATTENDED = "com.britevan.rapidresponzcph.Services.chatattended";
    public static final String REMOTE_HANGUP = "com.britevan.rapidresponzcph.Services.remotehangup";
    public static final String CLOSE_CHAT_RECEIVED = "com.britevan.rapidresponzcph.Services.closechatreceived";
    public static final String SET_CRITICAL = "com.britevan.rapidresponzcph.Services.setcritical";
    public static final String EMERGENCY_ALERT = "com.britevan.rapidresponzcph.Services.emergencyalert";
    public static final String CART_FETCHED = "com.britevan.rapidresponzcph.Services.cartfetched";
    public static final String CALL_ACCEPTED = "com.britevan.rapidresponzcph.Services.callaccepted";
    public static final String NOTIFICATION_ALERT = "com.britevan.rapidresponzcph.Services.notificationalert";
    public static final String CLOSE_EMERGENCY_ASSIGNED = "com.britevan.rapidresponzcph.Services.closeemergencyassigned";
    public static final String CLOSE_EMERGENCY = "com.britevan.rapidresponzcph.Services.closeemergency";
    public static final String CHAT_REQUEST = "com.britevan.rapidresponzcph.Services.chatrequest";
    public static final String CLOSE_CALL = "com.britevan.rapidresponzcph.Services.closecall";
    public static final String CHAT_THREAD = "com.britevan.rapidresponzcph.Services.chatthread";
    public static final String ICE_CONNECTED = "com.britevan.rapidresponzcph.Services.iceconnected";
    public static final String ICE_DISCONNECTED = "com.britevan.rapidresponzcph.Services.icedisconnected";
    public static final String ICE_FAILED = "com.britevan.rapidresponzcph.Services.icefailed";
    public static final String ACTIVE_OPEN_EVENTS = "com.britevan.rapidresponzcph.Services.activeopenevents";
    public static final String CHAT_CLOSE_SELF = "10232";
    public static final String CLINICAL_USER_DATA = "102559";
    public static final String CHAT_CLOSE_RECEIVE = "10229";
    public static final String CHAT_RECENT = "10338";
    public static final String NEW_CHAT_REQUEST = "10339";
    public static final String CHAT_REQUEST_LIST = "10340";
    public static final String ACCEPT_CHAT = "com.britevan.rapidresponzcph.Services.acceptchat";
    public static final String ACCEPT_CHAT_REJECTED = "com.britevan.rapidresponzcph.Services.acceptchatrejected";
    public static final String CALL_PARTICIPANTS = "20205";
    public static final String CHAT_MESSAGE_RECEIVE = "10228";
    public static final String CHAT_REQUEST_REJECTED = "10231";
    public static final String CALLLOG_EVENT_REFRESH = "300000";
    public static final String USER_CALLLOG_EVENT_REFRESH = "300001";
    public static final String CARE_POINT_EVENT_REFRESH = "100000";
    public static final String ALL_EVENT_REFRESH = "500000";
    public static final String EMERGENCY_EVENT_REFRESH = "400000";
    public static final String APPOINTMENT_EVENT_REFRESH = "200000";
    public static final String CARE_POINT_EVENT_PATIENT_MAPPED = "100001";
    public static final String CARE_CONTACTS_FETCHED = "100003";
    public static final String CARE_CART_NOT_AVAILABLE = "100002";
    public static final String CARE_CART_IS_BUSY = "100004";
    public static final String CARE_CART_OUT_OF_FOCUS = "100005";
    public static final String CARE_CART_CHANGE_STATUS = "100006";
    public static final String CARE_CART_OFFLINE = "100007";
    public static final String REQUEST_CART_ACEESS = "111118";
    public static final String USER_DROPPED_CALL = "com.britevan.rapidresponzcph.Services.calldroppedbyuser";
    public static final String CHAT_REQUEST_ALREADY = "10222";
    public static final String CHAT_REQUEST_RESPONSE = "10223";
    public static final String CHANGE_TO_GROUPCALL = "11130";
    public static final String GROUP_CALL_USERSLIST = "111111";
    public static final String GROUP_CALL_INITIATED = "111112";
    public static final String GROUP_CALL_PARTICIPANTLIST = "111113";
    public static final String GROUP_CALL_JOINED_CARTLIST = "111114";
    public static final String GROUP_CALL_JOINED_USERSLIST = "111115";
    public static final String GROUP_CALL_JOINED = "111116";
    public static final String SCHEDULED_CALLS = "111117";
    public static final String CHAT_MESSAGE_SEND = "10225";
    public static final String CHAT_END = "10224";
    public static final String GROUPCALL_END = "111119";
    public static final String CHAT_REQUEST_ACCEPTED = "10226";
    public static final String CHAT_MESSAGE = "10227";
    public static final String CHAT_TYPING = "10230";
    public static final String BAND_WIDTH = "202255";
    public static final String ON_END_GROUP_CALL = "111124";
    public static final String ON_MODERAROR_RIGHTS = "111125";
    public static final String ONLINE_USERS = "111126";
    public static final String USER_DATA = "111127";
    public static final String EVENT_REFRESH = "111128";
    public static final String ONANOTHER_CALL = "11129";
    public static final String ON_OFFLINE_STATUS = "10251";
    public static final String UPLOAD_IMAGES = "10245";
    public static final String TASK_REMOVED = "com.britevan.rapidresponzcph.Services.taskremoved";
    public static final String PAYMENT = "10255";
    public static final String REJECT_CALL = "100010";
    public static final String MISSEDCALL_COUNT = "10101";
    /**
     * Written on the worker thread and read on the calling thread in stop and onDestroy; it stays
     * null until the worker has created its Looper.
     */
    private volatile Handler mTHandler;
    private Thread mThread;
    /**
     * Set by start and cleared by stop; it makes repeated start calls no-ops and tells the worker
     * whether to connect.
     */
    private volatile boolean mActive;
    /**
     * Set in onDestroy after stop, and checked by the worker just before it enters loop().
     */
    private volatile boolean mDestroyed;
    /**
     * Created lazily in initConnection and used only as a non-null check before disconnecting;
     * connect and disconnect are static calls.
     */
    private SocketConnection mConnection;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Each start command calls start, which returns at once while the service is already
        // active.
        this.start();
        // With START_NOT_STICKY, if the process is killed the system does not recreate the service
        // until something starts it again.
        return Service.START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
        // Set after stop() has posted its disconnect, so a worker still setting up will quit its
        // looper instead of waiting for a quit message.
        mDestroyed = true;
        if (mTHandler != null) {
            // Queued after the disconnect, so the worker thread ends once it has run.
            mTHandler.post(new Runnable() {
                public void run() {
                    // Runs on the worker, so myLooper() is the worker's Looper; quit() ends loop()
                    // and drops any messages still queued behind this one.
                    Looper.myLooper().quit();
                }
            });
        }
    }

    //For Memory Management
    @Override
    public void onLowMemory() {
        Log.e("StrokeTeamOne ", "TASK onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("StrokeTeamOne ", "TASK onTrimMemory " + level);
        super.onTrimMemory(level);
    }

    public void start() {
        Log.d("StrokeTeamOne ", "Start Service");
        // Returns early while active, so a second start command never spawns a second thread.
        if (mActive) return;

        mActive = true;

        // A worker that is still alive from an earlier start is kept, and no new thread or
        // connection attempt is made.
        if (mThread != null && mThread.isAlive()) return;


        mThread = new Thread(new Runnable() {
            public void run() {
                // prepare() must come before new Handler(), because the no-argument Handler binds
                // to the current thread's Looper and throws if there is none.
                Looper.prepare();
                mTHandler = new Handler();
                // Connecting happens before loop() on this worker thread, so a slow connect never
                // blocks the main thread. It is skipped if stop() already ran.
                if (mActive) initConnection();
                // loop() blocks until the looper quits; onDestroy quits it. If onDestroy already ran,
                // the work already posted (the disconnect) still runs before loop() returns.
                if (mDestroyed) Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
        mThread.start();

    }

    /**
     * Static, so callers get the application-wide context stored on StrokeTeamOneApp without
     * needing a service instance.
     */
    public static Context getContext() {
        return com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp.appContext;
    }

    public void stop() {
        Log.d("tiatelemdstroke", "Stop Service");
        mActive = false;

        // mTHandler stays null until the worker thread has run, and then no disconnect is posted;
        // the worker then sees mActive cleared and does not connect.
        if (mTHandler != null) {
            mTHandler.post(new Runnable() {
                public void run() {
                    // Disconnects only if initConnection has run on this instance, since only
                    // initConnection sets mConnection.
                    if (mConnection != null)
                        SocketConnection.disconnect();
                }
            });
        }
    }

    private void initConnection() {
        // Created only on the first connect, so later connects reuse the same instance.
        if (mConnection == null) {
            mConnection = new SocketConnection();
        }
        try {
            // Any exception is printed and swallowed, so the worker still goes on to loop() and
            // can run a later disconnect or quit.
            SocketConnection.connect();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static void restartActivity(Context mContext, int delay) {

        // Delay is in milliseconds added to the current time; zero becomes 1 so the alarm time is
        // strictly later than now, and negative values pass through unchanged.
        if (delay == 0) {
            delay = 1;
        }
        Log.e("", "restarting app " + mContext.getPackageName());

        // Uses the launch Intent of the app's own package, so the alarm reopens the app's entry
        // activity.
        Intent restartIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, restartIntent, 16);
        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm uses wall-clock time and does not wake the device; for example, delay 500
        // fires about half a second from now.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
        // Ends the process at once with status 2, so no code after this call runs, and the pending
        // alarm starts the app again.
        System.exit(2);
    }
}
