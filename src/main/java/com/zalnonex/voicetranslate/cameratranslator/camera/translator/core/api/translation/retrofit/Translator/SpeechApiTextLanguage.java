/*
 * Gson model of one text language entry with a name and a dir value, exposed through getters.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.google.gson.annotations.SerializedName;

public class SpeechApiTextLanguage {
    @SerializedName("name")
    String name;

    @SerializedName("dir")
    String dir;

    public String getName() {
        return name;
    }

    public String getDir() {
        return dir;
    }
}
