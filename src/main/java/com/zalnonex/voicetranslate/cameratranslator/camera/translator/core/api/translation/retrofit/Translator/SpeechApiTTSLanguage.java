package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.fenrorel.gson.a.c_2;

/**
 * One text-to-speech voice: its locale, language, display name, gender and region.
 */
public class SpeechApiTTSLanguage {
    @c_2(a = "language")
    public String language;

    @c_2(a = "locale")
    public String locale;

    @c_2(a = "languageName")
    public String languageName;

    @c_2(a = "displayName")
    public String displayName;

    @c_2(a = "gender")
    public String gender;

    @c_2(a = "regionName")
    public String regionName;
}
