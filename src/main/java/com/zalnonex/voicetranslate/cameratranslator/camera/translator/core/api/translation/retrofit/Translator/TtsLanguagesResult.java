/*
 * Gson result that reads the JSON tts object into a map of text-to-speech languages keyed by that
 * object's property names; Gson fills the private field directly, and the getter and setter only
 * pass the map through.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TtsLanguage;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class TtsLanguagesResult {

    @SerializedName("tts")
    private Map<String, TtsLanguage> map;

    public Map<String, TtsLanguage> getMap() {
        return map;
    }

    public void setMap(Map<String, TtsLanguage> map) {
        this.map = map;
    }
}
