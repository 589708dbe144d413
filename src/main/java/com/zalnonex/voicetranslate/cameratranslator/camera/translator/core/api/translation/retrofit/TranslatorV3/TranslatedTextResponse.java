/*
 * Gson model for one element of a translate response, holding a detected-language item and a list
 * of translation items. hasValidResults decides whether the first translation carries usable text,
 * and getDetectedLanguageCode unwraps the detected language to a plain code or null, which
 * SingleTextResponse relies on.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One element of the translate response: the detected language and a translations array.
 */
public class TranslatedTextResponse {

    @Expose
    @SerializedName("detectedLanguage")
    private DetectedLanguageItem detectedLanguage = null;

    @Expose
    @SerializedName("translations")
    private List<TranslatedTextItem> translations = null;

    public TranslatedTextResponse() {
    }

    public TranslatedTextResponse(DetectedLanguageItem detectedLanguage, List<TranslatedTextItem> translations) {
        this.detectedLanguage = detectedLanguage;
        this.translations = translations;
    }

    public DetectedLanguageItem getDetectedLanguage() {
        return detectedLanguage;
    }

    public void setDetectedLanguage(DetectedLanguageItem detectedLanguage) {
        this.detectedLanguage = detectedLanguage;
    }

    public List<TranslatedTextItem> getTranslations() {
        return translations;
    }

    public void setTranslations(List<TranslatedTextItem> translations) {
        this.translations = translations;
    }

    /**
     * True only when the list exists, is non-empty, and its first item is non-null with non-empty
     * text; later items are not checked, and any exception while checking is printed and yields
     * false.
     */
    public boolean hasValidResults() {
        boolean isValid = false;
        try {
            isValid = translations != null && !translations.isEmpty() && translations.get(0) != null
                    && !TextUtils.isEmpty(translations.get(0).getText());
        }catch(Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Returns null for a missing item, a missing language or an empty string, so callers need only
     * a null check.
     */
    public String getDetectedLanguageCode() {
        if (detectedLanguage != null && detectedLanguage.getLanguage() != null
                && detectedLanguage.getLanguage().length() != 0) {
            return detectedLanguage.getLanguage();
        }

        return null;
    }
}
