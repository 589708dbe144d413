package com.fenrorel.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' GoogleApiAvailability: the device this app runs on in the stand-in
 * has Play services installed and up to date.
 */
public class b_2 {
    /** The ConnectionResult code for "Play services are available". */
    public static final int SUCCESS = 0;

    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    /** isGooglePlayServicesAvailable */
    public int a(Context context) {
        // Fixed success; the real check inspects the device.
        return SUCCESS;
    }
}
