package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity;

import com.google.gson.annotations.SerializedName;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.CompactScript;

import java.util.List;

/**
 * A writing system, by its ISO 15924 code ("Latn", "Cyrl", "Jpan").
 */
public class Script {

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    /**
     * The script a translation in the language's first (own) script is transliterated to: the
     * first of that script's targets, or null when the language has none.
     */
    public static String findTargetTransliterationScript(List<CompactScript> scripts) {
        // A null or empty list, or a first script with no targets, gives null. Later scripts are
        // never consulted. For [{Cyrl, toScripts: [Latn]}] the result is "Latn".
        if (scripts == null || scripts.isEmpty() || scripts.get(0).getToScripts() == null
                || scripts.get(0).getToScripts().isEmpty()) {
            return null;
        }
        return scripts.get(0).getToScripts().get(0).getCode();
    }
}
