/*
 * downloadInfo reads the active network's capabilities through the application context held in
 * StrokeTeamOneApp.appContext and stores the link's downstream bandwidth as a string. With no
 * ConnectivityManager, or no capabilities for the active network, it returns and leaves the stored
 * value unchanged.
 */
package com.britevan.tiatelemd.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.britevan.tiatelemd.AppClasses.StrokeTeamOneApp;
import com.britevan.tiatelemd.Sessions.Session;

/**
 * Stores the download bandwidth of the active network, in kbps, with Session.setNetworkSpeed.
 */
public class NetworkSpeedCheck {

    public NetworkSpeedCheck() {
    }

    public void downloadInfo() {
        ConnectivityManager cm = (ConnectivityManager) StrokeTeamOneApp.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (capabilities == null) {
            return;
        }
        // The figure is the system's estimate of the link bandwidth, not a measured download.
        Session.setNetworkSpeed(String.valueOf(capabilities.getLinkDownstreamBandwidthKbps()));
    }
}
