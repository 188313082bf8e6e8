/*
 * Tracks whether a Bluetooth headset is connected and whether SCO audio is on, and reports each
 * recomputed state to one listener. The constructor registers one receiver for ACL connect, ACL
 * disconnect and SCO audio state broadcasts; each broadcast, like pingBluetooth, schedules
 * refreshBluetoothState one second later, and setListener refreshes at once. startBluetooth and
 * stopBluetooth act only while a headset counts as connected, and unregister drops the receiver.
 */
package com.ixnotec.speechanywhere.internal;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;

public class BluetoothHandler {

	/**
	 * NOT_AVAILABLE covers no connected headset and missing permissions; ON and OFF mean a headset
	 * is connected with SCO audio on or off.
	 */
	public enum BluetoothState { NOT_AVAILABLE, OFF, ON };

	public interface BluetoothStateListener {
		public void onBluetoothStateChanged(BluetoothState bluetoothState, boolean justConnected);
	}

	/**
	 * Starts as NOT_AVAILABLE, so the first refresh that finds a headset reports justConnected as
	 * true.
	 */
	private BluetoothState bluetoothState = BluetoothState.NOT_AVAILABLE;

	private Context _context = null;

	private BluetoothStateListener listener;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive( Context context, Intent intent ){
			Logger.t("GUI", "Bluetooth callback: Intent=" + intent.toString() + ", action=" + intent.getAction());
			// The handler binds to the thread running onReceive, so the refresh runs there one
			// second later, and every broadcast schedules its own refresh.
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					Logger.t("GUI", "OnReceive late Bluetooth refresh");
					refreshBluetoothState();
				}
			}, 1000 );
		}
	};

	public BluetoothHandler(Context context) {

		_context = context;

		_context.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
		_context.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		_context.registerReceiver(mReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));

	}

	/**
	 * Returns false without touching the adapter unless both BROADCAST_STICKY and BLUETOOTH are
	 * granted. Any headset profile state other than DISCONNECTED, including connecting, counts as
	 * connected; an exception, such as when no default adapter exists, yields false.
	 */
	private boolean isBluetoothConnected() {
		// check to see if we have the proper permissions before touching Bluetooth
		if (_context.checkCallingOrSelfPermission(Manifest.permission.BROADCAST_STICKY) != PackageManager.PERMISSION_GRANTED) {
			Logger.t("GUI", "Bluetooth: deliberately disabling Bluetooth because app doesn't have the android.permission.BROADCAST_STICKY permission.");
			return false;
		}
		if (_context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
			Logger.t("GUI", "Bluetooth: deliberately disabling Bluetooth because app doesn't have the android.permission.BLUETOOTH permission.");
			return false;
		}

		boolean retval = false;
		try {
		    retval = (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED);
		} catch(Exception exc) {
			Logger.w("GUI", "isBluetoothConnected: " + exc.toString());
		}
		Logger.t("GUI", "isBluetoothConnected: " + retval);
		return retval;
	}

	private void refreshBluetoothState() {
		boolean justConnected = false;

		if (!isBluetoothConnected()) {
			setBluetoothState(BluetoothState.NOT_AVAILABLE, false);
		} else {
			AudioManager am = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
			Logger.t("GUI", "am.isBluetoothScoOn()=" + am.isBluetoothScoOn());
			if (am.isBluetoothScoOn()) {
				// coming from NOT_AVAILABLE means the headset has just connected
				justConnected = (bluetoothState == BluetoothState.NOT_AVAILABLE);
				setBluetoothState(BluetoothState.ON, justConnected);
			} else {
				// coming from NOT_AVAILABLE means the headset has just connected
				justConnected = (bluetoothState == BluetoothState.NOT_AVAILABLE);
				setBluetoothState(BluetoothState.OFF, justConnected);
			}
		}
	}

	/**
	 * Notifies the listener on every call, even when the state is unchanged; for example OFF then
	 * ON reports justConnected false, while NOT_AVAILABLE then OFF reports true.
	 */
	private void setBluetoothState(BluetoothState bluetoothState, boolean justConnected) {
		this.bluetoothState = bluetoothState;
		if (listener != null) {
			listener.onBluetoothStateChanged(bluetoothState, justConnected);
		}
	}

	public void setListener(BluetoothStateListener listener) {
		this.listener = listener;
		// The immediate refresh gives the new listener the current state without waiting for a
		// broadcast.
		refreshBluetoothState();
	}

	public void startBluetooth() {
		if (!isBluetoothConnected())
			return;

		AudioManager am = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
		Logger.t("GUI", "Starting Bluetooth SCO");
		am.startBluetoothSco();
	}

	public void stopBluetooth() {
		if (!isBluetoothConnected())
			return;

		AudioManager am = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
		Logger.t("GUI", "Stopping Bluetooth SCO");
		am.stopBluetoothSco();
	}

	public void pingBluetooth() {
		// Needs a thread with a Looper, because the handler posts to the calling thread's looper.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				Logger.t("GUI", "Pinging bluetooth");
				refreshBluetoothState();
			}
		}, 1000 );
	}

	public void unregister() {
		// Removes the receiver for all three actions registered in the constructor.
		_context.unregisterReceiver(mReceiver);
	}

}
