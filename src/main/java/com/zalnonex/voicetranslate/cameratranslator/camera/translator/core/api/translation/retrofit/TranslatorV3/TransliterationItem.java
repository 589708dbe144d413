package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3;

import com.google.gson.annotations.SerializedName;

/**
 * One element of the transliterate response: the text in the target script.
 */
public class TransliterationItem {

    /**
     * Gson leaves this null when the element has no "text".
     */
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
