package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3;

import com.google.gson.annotations.SerializedName;

/**
 * The language the service detected in a translate request sent without a source language.
 */
public class DetectedLanguageItem {

    /**
     * Gson leaves this null when the response has no "language" field.
     */
    @SerializedName("language")
    private String language;

    public String getLanguage() {
        return language;
    }
}
