/*
 * Gson model of one text-to-speech entry: language, locale, display names, gender and region, all
 * public and null when the JSON leaves them out.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.google.gson.annotations.SerializedName;

public class SpeechApiTTSLanguage {
    @SerializedName("language")
    public String language;

    @SerializedName("locale")
    public String locale;

    @SerializedName("languageName")
    public String languageName;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("gender")
    public String gender;

    @SerializedName("regionName")
    public String regionName;
}
