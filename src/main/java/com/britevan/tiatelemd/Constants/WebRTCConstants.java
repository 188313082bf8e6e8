package com.britevan.tiatelemd.Constants;

public class WebRTCConstants {

    // Remote SDP of the current one-to-one call, cleared before a forwarded call starts
    public static String remoteSDP;
    public static boolean remoteSDPSet = false;

    // Shows the capture quality slider in the call screen
    public static boolean captureQualitySlider = false;
}
