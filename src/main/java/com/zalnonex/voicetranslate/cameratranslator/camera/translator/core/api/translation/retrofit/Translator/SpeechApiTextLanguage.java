package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.fenrorel.gson.a.c_2;

/**
 * One text language entry; dir is the text direction string sent by the server.
 */
public class SpeechApiTextLanguage {
    @c_2(a = "name")
    String name;

    @c_2(a = "dir")
    String dir;

    public String getName() {
        return name;
    }

    public String getDir() {
        return dir;
    }
}
