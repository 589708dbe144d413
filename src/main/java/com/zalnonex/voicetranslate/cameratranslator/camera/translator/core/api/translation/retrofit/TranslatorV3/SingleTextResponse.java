/*
 * Flattens a translate response into three strings: the detected language, the first translated
 * text and that translation's target language. The list form hands its first element to the
 * single-response form, and any missing piece leaves the matching field null instead of throwing.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3;

import java.util.List;

/**
 * Reduces a translation response to the first translated text, its target language and the detected language.
 */

public class SingleTextResponse {

    private String detectedLanguage = null;
    private String text = null;
    private String toLang = null;

    private SingleTextResponse() {
        // private constructor
    }

    public String getText() {
        return text;
    }

    public String getDetectedLanguage() {
        return detectedLanguage;
    }

    public String getToLang() {
        return toLang;
    }


    public static SingleTextResponse from(List<TranslatedTextResponse> responses) {

        SingleTextResponse response = new SingleTextResponse();

        if (responses != null && responses.size() > 0) {
            // Only the first response is read, so for a request with several texts the later
            // results are dropped.
            return from(responses.get(0));
        }

        return response;
    }

    public static SingleTextResponse from(TranslatedTextResponse response) {

        SingleTextResponse single = new SingleTextResponse();

        if (response == null) {
            return single;

        }

        // Set before the translations check, so a response with a detected language but no
        // translations still reports the language while text and toLang stay null.
        single.detectedLanguage = response.getDetectedLanguageCode();

        if (response.getTranslations() == null || response.getTranslations().size() <= 0) {
            return single;
        }

        single.text = response.getTranslations().get(0).getText();
        single.toLang = response.getTranslations().get(0).getTo();

        return single;
    }
}
