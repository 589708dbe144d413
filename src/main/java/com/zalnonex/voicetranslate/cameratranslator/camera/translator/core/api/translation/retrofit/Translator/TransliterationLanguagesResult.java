package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.fenrorel.gson.a.c_2;

import java.util.Map;

/**
 * The languages response keeps its per-language map under the "text" key.
 */
public class TransliterationLanguagesResult {

    @c_2(a = "text")
    public Map<String, TransliterationLanguage> map;
}
