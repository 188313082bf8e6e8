package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.Session;
import com.ixnotec.speechanywhere.SessionEventListener;

/**
 * Session listener of an application that shows the SDK's volume, permission requests, hosted
 * views and Bluetooth state itself.
 */
public interface SessionInternalEventListener extends SessionEventListener {
    void onVolume(int level, Session.AudioQuality quality);

    void requestAndroidPermission(String permissionName);

    /**
     * @return the display for the view, or null
     */
    Display getDisplay(String viewName);

    void onBluetoothStateChanged(BluetoothHandler.BluetoothState state);
}
