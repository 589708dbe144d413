/*
 * Answers connectivity questions from the active network reported by ConnectivityManager. No
 * manager or no active network both count as offline.
 */
package com.microsoft.androidhelperlibrary.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * This accepts any connected network type.
     */
    public static boolean isConnected(Context context) {
        return isConnected(context, false);
    }

    /**
     * Whether a network is connected; with wifiOnly it must be Wi-Fi.
     */
    public static boolean isConnected(Context context, boolean wifiOnly) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // With wifiOnly set, a connected mobile network still gives false.
        return info != null && info.isConnected()
                && (!wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * The connected network's type name ("WIFI", "MOBILE", ...), null when offline.
     */
    public static String getConnectedNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() ? info.getTypeName() : null;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
