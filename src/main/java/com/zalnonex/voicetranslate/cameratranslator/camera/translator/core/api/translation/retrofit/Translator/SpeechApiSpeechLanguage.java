/*
 * Gson model of one speech map entry with a name and a language code, read through getters over
 * package-private fields.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.google.gson.annotations.SerializedName;

public class SpeechApiSpeechLanguage {
    @SerializedName("name")
    String name;

    @SerializedName("language")
    String language;

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }
}
