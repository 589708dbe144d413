package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TtsLanguage;
import com.fenrorel.gson.a.c_2;

import java.util.Map;

/**
 * Text-to-speech languages come under the "tts" key, mapped by language code.
 */
public class TtsLanguagesResult {

    @c_2(a = "tts")
    private Map<String, TtsLanguage> map;

    public Map<String, TtsLanguage> getMap() {
        return map;
    }

    public void setMap(Map<String, TtsLanguage> map) {
        this.map = map;
    }
}
