package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.fenrorel.gson.a.c_2;

/**
 * One speech language entry with its display name and code.
 */
public class SpeechApiSpeechLanguage {
    @c_2(a = "name")
    String name;

    @c_2(a = "language")
    String language;

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }
}
