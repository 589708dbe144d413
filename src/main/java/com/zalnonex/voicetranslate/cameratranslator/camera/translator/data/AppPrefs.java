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

    public static boolean isOptionalServicesEnabled(Context context) {
        return prefs(context).getBoolean("KEY_OPTIONAL_SERVICES", false);
    }

    /** A user who agreed in an earlier run. */
    public static boolean isReturningUser(Context context) {
        return isPermissionAgreed(context);
    }

    public static boolean isPermissionAgreed(Context context) {
        return prefs(context).getBoolean("KEY_PERMISSION_AGREED", false);
    }

    public static void setPermissionAgreed(Context context) {
        prefs(context).edit().putBoolean("KEY_PERMISSION_AGREED", true).apply();
    }

    /** The settings screen's "send crash logs" box; crash reporting reads the same key. */
    public static boolean isCrashLogsEnabled(Context context) {
        return prefs(context).getBoolean("KEY_PREFS_SEND_CRASH_LOGS", false);
    }

    public static boolean isCrashReportingEnabled(Context context) {
        return isCrashLogsEnabled(context);
    }

    public static void setCrashLogsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("KEY_PREFS_SEND_CRASH_LOGS", enabled).apply();
    }

    /** Writes the crash-log choice at once, so that a crash right after still reads it. */
    public static void commitCrashLogs(Context context) {
        prefs(context).edit().putBoolean("KEY_PREFS_SEND_CRASH_LOGS", isCrashLogsEnabled(context)).commit();
    }

    public static boolean isCrashReportPending(Context context) {
        return prefs(context).getBoolean("KEY_CRASH_REPORT_PENDING", false);
    }

    public static int getCrashCount(Context context) {
        return prefs(context).getInt("KEY_CRASH_COUNT", 0);
    }

    public static void markCrashReportSent(Context context) {
        prefs(context).edit().putBoolean("KEY_CRASH_REPORT_PENDING", false)
                .putInt("KEY_CRASH_COUNT", getCrashCount(context) + 1).apply();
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

    /** The text screen's source language; "DETECT_LANGUAGE" is automatic detection. */
    public static String getFromLanguage(Context context) {
        return prefs(context).getString("KEY_FROM_LANGUAGE", "DETECT_LANGUAGE");
    }

    public static void setFromLanguage(Context context, String langCode) {
        prefs(context).edit().putString("KEY_FROM_LANGUAGE", langCode).apply();
    }

    public static String getToLanguage(Context context) {
        return prefs(context).getString("KEY_TO_LANGUAGE", "es");
    }

    public static void setToLanguage(Context context, String langCode) {
        prefs(context).edit().putString("KEY_TO_LANGUAGE", langCode).apply();
    }

    /** The camera screen's source and target languages. */
    public static String getSourceLang(Context context) {
        return prefs(context).getString("KEY_OCR_SOURCE_LANGUAGE", "en");
    }

    public static String getTargetLang(Context context) {
        return prefs(context).getString("KEY_OCR_TARGET_LANGUAGE", "es");
    }

    /** The settings screen's "play audio" box: speak a translation when it is done. */
    public static boolean isAutoPlayEnabled(Context context) {
        return prefs(context).getBoolean("KEY_PREFS_PLAY_AUDIO", true);
    }

    /** The settings screen's speech speed box: each repeat of a translation is spoken slower. */
    public static boolean isSlowSpeechEnabled(Context context) {
        return prefs(context).getBoolean("KEY_PREFS_CONTROL_TTS_SPEED", false);
    }

    public static boolean isSlowRepeatEnabled(Context context) {
        return isSlowSpeechEnabled(context);
    }

    /** Whether text is translated as it is typed, online or with offline packs. */
    public static boolean isOfflineModeEnabled(Context context) {
        return prefs(context).getBoolean("KEY_OFFLINE_MODE_ENABLED", true);
    }

    /** The languages last picked in a picker list (mode, e.g. "TEXT_LANGS_FROM"), newest first. */
    public static java.util.LinkedList<String> getRecentLanguages(Context context, String mode) {
        java.util.LinkedList<String> recents = new java.util.LinkedList<>();
        String joined = prefs(context).getString("KEY_RECENT_LANGUAGES_" + mode, "");
        for (String code : joined.split(",")) {
            if (!code.isEmpty()) {
                recents.add(code);
            }
        }
        return recents;
    }

    /** Puts the picked language first in the mode's recents, which keep the last 5. */
    public static void saveSelectedLanguage(Context context, String mode, String langCode) {
        java.util.LinkedList<String> recents = getRecentLanguages(context, mode);
        recents.remove(langCode);
        recents.addFirst(langCode);
        while (recents.size() > 5) {
            recents.removeLast();
        }
        prefs(context).edit().putString("KEY_RECENT_LANGUAGES_" + mode,
                android.text.TextUtils.join(",", recents)).apply();
    }
}
