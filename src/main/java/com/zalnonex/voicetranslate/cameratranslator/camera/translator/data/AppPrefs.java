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
}
