package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.fenrorel.gson.a.c_2;

import java.util.Map;

/**
 * Language lists per scope, keyed by language code. A scope missing from the JSON leaves its map
 * null.
 */
public class SpeechApiResponse {
    @c_2(a = "text")
    private Map<String, SpeechApiTextLanguage> textMap;
    @c_2(a = "speech")
    private Map<String, SpeechApiSpeechLanguage> speechMap;
    @c_2(a = "tts")
    private Map<String, SpeechApiTTSLanguage> ttsMap;

    public Map<String, SpeechApiSpeechLanguage> getSpeechMap() {
        return speechMap;
    }

    public Map<String, SpeechApiTextLanguage> getTextMap() {
        return textMap;
    }

    public Map<String, SpeechApiTTSLanguage> getTTSMap() {
        return ttsMap;
    }
}
