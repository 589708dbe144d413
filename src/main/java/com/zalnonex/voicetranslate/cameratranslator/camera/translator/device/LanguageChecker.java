package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.content.Context;

import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LocalPack;

/**
 *
 * Static methods to check or load languages.
 *
 */

public final class LanguageChecker {

    /**
     * Determine if the language is supported.
     * @param code language code
     * @param lp language pack object (optional)
     * @return true if supported
     */
    public static boolean isLanguageSupported(final String code, final LocalPack lp) {
        // English is always supported; any other code needs a pack whose name, pack and path are
        // all non-null.
        if (code.equals("en")) {
            return true;
        }
        return lp != null && lp.name != null && lp.pack != null && lp.path != null;
    }

    /**
     * Load the language from compact languages results from asset if not previously set.
     *
     * @return true if the languages were loaded from the asset
     */
    public static boolean loadLanguages(Context context) {
        // Loads only when nothing is stored yet; returns false if data already existed or the
        // asset could not be read.
        if (CompactLanguageStore.getCompactLanguageResult(context) == null) {
            String jsonStr = FileUtil.readAssetToString(context, "languages.json");
            if (jsonStr != null) {
                CompactLanguageStore.setCompactLanguageResult(context, jsonStr);
                return true;
            }
        }
        return false;
    }

}
