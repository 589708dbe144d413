/*
 * Keeps the compact language result as JSON in default SharedPreferences, plus one parsed copy in
 * static fields shared by all callers. setCompactLanguageResult writes only when the JSON differs
 * from what is stored, then clears the parsed cache and reparses it. getCompactLanguageResult
 * parses lazily on first use and returns the same object afterwards.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.CompactAPIResult;
import com.google.gson.Gson;

public final class CompactLanguageStore {
    private static CompactAPIResult cachedResult;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferencesEditor;

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return preferences;
    }

    public static String getS2sLanguageMapJson(Context context) {
        return getPreferences(context).getString("KEY_DATA_LANG_MAP_S2S", null);
    }

    public static void setCompactLanguageResult(Context context, final String s) {
        String str = getPreferences(context).getString("KEY_COMPACT_LANG_RESULT", "");
        if (s != null && !s.equals(str)) {
            if (preferencesEditor == null)
                preferencesEditor = getPreferences(context).edit();
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // reparse below already reads the new JSON.
            preferencesEditor.putString("KEY_COMPACT_LANG_RESULT", s).apply();
            cachedResult = null;
            getCompactLanguageResult(context);
        }
    }

    public static CompactAPIResult getCompactLanguageResult(Context context) {
        if (cachedResult == null)
            cachedResult = new Gson().fromJson(getPreferences(context).getString("KEY_COMPACT_LANG_RESULT", ""), CompactAPIResult.class);
        return cachedResult;
    }
}
