package com.ixnotec.speechanywhere;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ixnotec.speechanywhere.internal.SDKResources;

/**
 * A simple service that calls {@link Service#startForeground(int, Notification) Service.startForeground()} when created.
 *
 */

public class SASService extends Service {
	public SASService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// A foreground notification needs a small icon; this one is resolved through SDKResources.
		int icon = SDKResources.getInstance(this).drawable.com_ixnotec_speechanywhere_flame;
		CharSequence tickerText = "Dragon Medical SpeechKit";
		long when = System.currentTimeMillis();

		CharSequence contentTitle = "Dragon Medical SpeechKit";
		CharSequence contentText = "";

		// A tap opens the host app; starting this service from the tap would keep it running after unbind.
		Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		PendingIntent contentIntent = notificationIntent == null ? null : PendingIntent.getActivity(this, 0, notificationIntent, 0);

		Notification.Builder b = new Notification.Builder(this)
				.setSmallIcon(icon)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setTicker(tickerText)
				.setWhen(when);
		b.setContentIntent(contentIntent);
		Notification notification = b.build();
		// startForeground requires a non-zero notification id; the id here is taken from an SDK
		// resource id.
		this.startForeground(SDKResources.getInstance(this).id.com_ixnotec_speechanywhere_flame, notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Always returns the same binder instance.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		// The binder is created once per service instance and carries no methods, so binding only
		// gives clients a connection to the running service.
		return _binder;
	}

	private final IBinder _binder = new InternalServiceBinder();

	public class InternalServiceBinder extends Binder {
	}
}
