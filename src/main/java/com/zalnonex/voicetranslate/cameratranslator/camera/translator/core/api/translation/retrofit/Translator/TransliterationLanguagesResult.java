/*
 * Gson result whose JSON text object becomes a map of transliteration languages keyed by that
 * object's property names.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class TransliterationLanguagesResult {

    @SerializedName("text")
    public Map<String, TransliterationLanguage> map;
}
