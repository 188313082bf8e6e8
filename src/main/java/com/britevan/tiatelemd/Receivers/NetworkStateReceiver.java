/*
 * Keeps the last known connectivity state and passes it to registered listeners. onReceive
 * recomputes the state from the active network and calls every listener, and addListener replays
 * the state to each newcomer. The state starts as null, meaning no broadcast has arrived yet, so
 * nothing is replayed until the first onReceive.
 */
package com.britevan.tiatelemd.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives ConnectivityManager.CONNECTIVITY_ACTION and tells each listener whether a network is
 * connected. A listener added after a broadcast is told the last known state at once.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();
    /**
     * Three states: null before any broadcast, then true or false after each one.
     */
    private Boolean connected = null;

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager or no active network counts as disconnected, so listeners
        // then get networkUnavailable.
        connected = info != null && info.isConnected();
        // Iterates over a copy, so a listener that adds or removes listeners inside its callback
        // does not cause a ConcurrentModificationException.
        for (NetworkStateReceiverListener listener : new ArrayList<>(listeners)) {
            notifyState(listener);
        }
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        // Silently skips null listeners, and skips every listener while no state is known yet.
        if (connected == null || listener == null) {
            return;
        }
        if (connected) {
            listener.networkAvailable();
        } else {
            listener.networkUnavailable();
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
        notifyState(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }
}
