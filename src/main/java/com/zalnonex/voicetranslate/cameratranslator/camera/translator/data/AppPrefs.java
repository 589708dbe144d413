package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences (the settings screen's keys live there too).
 */
public class AppPrefs {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Base URL that replaces the app's web hosts (the stand-in servers); "" for none. */
    public static String getServerOverride(Context context) {
        return prefs(context).getString("KEY_SERVER_OVERRIDE", "");
    }

    public static void setServerOverride(Context context, String serverOverride) {
        prefs(context).edit().putString("KEY_SERVER_OVERRIDE", serverOverride).apply();
    }

    public static boolean isTestServerEnabled(Context context) {
        return prefs(context).getBoolean("KEY_PREFS_USE_TEST_SERVER", false);
    }

    /** Whether the offline packs go on the SD card (the settings' storage choice). */
    public static boolean isUsingSdCard(Context context) {
        return prefs(context).getBoolean("KEY_PREFS_IS_OFFLINE_STORAGE_PREFER_SDCARD", false);
    }

    /** When the offline pack metadata was last fetched, in ms since the epoch; 0 for never. */
    public static long getLastUpdateTime(Context context) {
        return prefs(context).getLong("KEY_LANGUAGE_PACK_LAST_UPDATE_TIME", 0);
    }

    public static void setLastUpdateTime(Context context, long time) {
        prefs(context).edit().putLong("KEY_LANGUAGE_PACK_LAST_UPDATE_TIME", time).apply();
    }

    /** The installed pack's size in MB as recorded at install; 0 when unknown. */
    public static Long getPackSize(String langCode, Context context) {
        return prefs(context).getLong("KEY_LANGUAGE_PACK_SIZE_" + langCode, 0);
    }

    public static void setPackSize(Context context, String langCode, long sizeMb) {
        prefs(context).edit().putLong("KEY_LANGUAGE_PACK_SIZE_" + langCode, sizeMb).apply();
    }

    /** Re-reads the settings file, which the offline pack work may have written meanwhile. */
    public static void refreshOfflineSettings(Context context) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }
}
