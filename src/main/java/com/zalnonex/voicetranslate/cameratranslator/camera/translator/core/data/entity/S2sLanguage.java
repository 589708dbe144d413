/*
 * Describes a speech-to-speech language: its code, name, localized name and a list of TTS voices.
 * Sorting compares names with a collator for the default locale, while equality and hashing cover
 * all four fields. A static helper picks the first TTS speaker code for a code in a map. Mutable
 * static fields give the default from and to codes.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class S2sLanguage implements Comparable<S2sLanguage> {
    /**
     * These are public, non-final statics, so any caller can change the default pair of "en" and
     * "es".
     */
    public static String defaultLangCodeFrom = "en", defaultLangCodeTo = "es";

    private String languageCode;
    private String languageName;
    private String localizedLanguageName;
    private ArrayList<TtsLanguage> ttsLanguages;

    /**
     * Returns null when the code is not in the map or its voice list is null or empty; otherwise
     * it returns the speaker code of the first voice. For example, "fr" with voices [A, B] yields
     * A's code.
     */
    public static String getVoiceLanguageFromLanguageMap(Map<String, S2sLanguage> map, String languageCode) {
        S2sLanguage s2sLanguage = map.get(languageCode);
        if (s2sLanguage == null)
            return null;
        ArrayList<TtsLanguage> ttsLanguages = s2sLanguage.getTtsLanguages();
        return (ttsLanguages == null || ttsLanguages.size() == 0) ? null : ttsLanguages.get(0).getTtsSpeakerCode();
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLocalizedLanguageName() {
        return this.localizedLanguageName;
    }

    public void setLocalizedLanguageName(String localizedLanguageName) {
        this.localizedLanguageName = localizedLanguageName;
    }

    public ArrayList<TtsLanguage> getTtsLanguages() {
        return this.ttsLanguages;
    }

    public void setTtsLanguages(ArrayList<TtsLanguage> ttsLanguages) {
        this.ttsLanguages = ttsLanguages;
    }

    public String getLanguageName() {
        return this.languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    @Override
    public int compareTo(S2sLanguage other) {
        // Creates a new collator for the current default locale on every comparison.
        Collator collator = Collator.getInstance(Locale.getDefault());
        // Strength 0 is Collator.PRIMARY, which ignores case and accents, so "Español" and
        // "espanol" compare as 0 even though equals treats them as different.
        collator.setStrength(0);
        return collator.compare(this.languageName, other.languageName);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        S2sLanguage s2sLanguage = (S2sLanguage)object;
        if ((this.languageCode != null) ? !this.languageCode.equals(s2sLanguage.languageCode) : (s2sLanguage.languageCode != null))
            return false;
        if ((this.languageName != null) ? !this.languageName.equals(s2sLanguage.languageName) : (s2sLanguage.languageName != null))
            return false;
        if ((this.localizedLanguageName != null) ? !this.localizedLanguageName.equals(s2sLanguage.localizedLanguageName) : (s2sLanguage.localizedLanguageName != null))
            return false;
        // Compares the TTS lists element by element in order, using TtsLanguage.equals.
        if ((this.ttsLanguages != null) ? !this.ttsLanguages.equals(s2sLanguage.ttsLanguages) : s2sLanguage.ttsLanguages != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int hashCode, i, j;
        String str = this.languageCode;
        int k = 0;
        if (str != null) {
            hashCode = this.languageCode.hashCode();
        } else {
            hashCode = 0;
        }
        if (this.languageName != null) {
            i = this.languageName.hashCode();
        } else {
            i = 0;
        }
        if (this.localizedLanguageName != null) {
            j = this.localizedLanguageName.hashCode();
        } else {
            j = 0;
        }
        if (this.ttsLanguages != null)
            k = this.ttsLanguages.hashCode();
        // Combines the four field hashes with the multiplier 31, counting null fields as 0. This
        // keeps hashCode consistent with equals, which checks the same fields.
        return ((hashCode * 31 + i) * 31 + j) * 31 + k;
    }
}
