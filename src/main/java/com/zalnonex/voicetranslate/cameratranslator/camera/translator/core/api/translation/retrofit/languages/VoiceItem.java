package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages;

import com.google.gson.annotations.SerializedName;

/**
 * A voice of a compact language entry: its name for the speak request and "male" or "female".
 */
public class VoiceItem {

    @SerializedName("voice")
    private String voice;

    /**
     * This is the raw string from the response and is not checked against "male" or "female".
     */
    @SerializedName("gender")
    private String gender;

    public String getVoice() {
        return voice;
    }

    public String getGender() {
        return gender;
    }
}
