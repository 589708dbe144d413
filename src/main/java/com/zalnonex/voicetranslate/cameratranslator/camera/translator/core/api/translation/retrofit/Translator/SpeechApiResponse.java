/*
 * Gson model of the language list reply, which holds text, speech and text-to-speech entries in
 * three maps keyed by the JSON object keys. A map is null when its section is missing, and each
 * getter returns the map held in the field.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SpeechApiResponse {
    @SerializedName("text")
    private Map<String, SpeechApiTextLanguage> textMap;
    @SerializedName("speech")
    private Map<String, SpeechApiSpeechLanguage> speechMap;
    @SerializedName("tts")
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
