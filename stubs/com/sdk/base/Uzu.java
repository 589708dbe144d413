/*
 * Stand-in for the ad SDK's interstitial ("Uzu") that the screens ask to load and show (not to be
 * had here). It shows and loads nothing.
 */
package com.sdk.base;

import android.app.Activity;

public final class Uzu {
    private Uzu() {
    }

    public static void loadAndShow(Activity activity, String placement) {
    }
}
