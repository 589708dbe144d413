/*
 * Gson result with two maps, read from the compact and transliteration objects, each keyed by that
 * object's property names.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CompactAPIResult {
    @SerializedName("compact")
    public Map<String, LanguageItem> languageMap;

    @SerializedName("transliteration")
    public Map<String, TransliterationItem> transliterationItemMap;
}
