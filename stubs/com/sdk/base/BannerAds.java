/*
 * Stand-in for the ad SDK's banner loader (not to be had here). It shows and loads nothing.
 */
package com.sdk.base;

import android.app.Activity;

public final class BannerAds {
    private BannerAds() {
    }

    public static void loadBanner(Activity activity) {
    }
}
