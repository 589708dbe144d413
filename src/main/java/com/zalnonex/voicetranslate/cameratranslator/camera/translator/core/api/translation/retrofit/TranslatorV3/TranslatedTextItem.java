package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3;

import com.google.gson.annotations.SerializedName;

/**
 * One translation of a translate response: the text and the language it is in.
 */
public class TranslatedTextItem {

    @SerializedName("text")
    private String text;

    /**
     * This is the code of the language this text was translated into. It is null when the response
     * omits it.
     */
    @SerializedName("to")
    private String to;

    public String getText() {
        return text;
    }

    public String getTo() {
        return to;
    }
}
