/*
 * Plain data holder for one text-to-speech voice entry, with getters and setters for gender,
 * locale, language name, display name and a speaker code. Gson annotations bind the first four
 * fields to JSON keys, and equals and hashCode compare all five fields null-safely.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity;

import com.google.gson.annotations.SerializedName;

public class TtsLanguage {
    @SerializedName("gender")
    private String gender;
    @SerializedName("locale")
    private String locale;
    @SerializedName("languageName")
    private String languageName;
    @SerializedName("displayName")
    private String displayName;
    private String ttsSpeakerCode;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTtsSpeakerCode() {
        return ttsSpeakerCode;
    }

    public void setTtsSpeakerCode(String ttsSpeakerCode) {
        this.ttsSpeakerCode = ttsSpeakerCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requiring the exact same runtime class means a subclass instance is never equal to a
        // TtsLanguage.
        if (o == null || getClass() != o.getClass()) return false;

        TtsLanguage that = (TtsLanguage) o;

        // Each field check counts two nulls as equal and a null against a non-null as unequal.
        if (gender != null ? !gender.equals(that.gender) : that.gender != null) {
            return false;
        }
        if (locale != null ? !locale.equals(that.locale) : that.locale != null) {
            return false;
        }
        if (languageName != null ? !languageName.equals(that.languageName)
                : that.languageName != null)
            return false;
        if (displayName != null ? !displayName.equals(that.displayName)
                : that.displayName != null)
            return false;
        return ttsSpeakerCode != null ? ttsSpeakerCode.equals(that.ttsSpeakerCode)
                : that.ttsSpeakerCode == null;

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, folded in by multiplying by 31, with null counting
        // as 0. For example, all fields null give 0, and only gender set gives gender.hashCode()
        // times 31 to the fourth power, wrapping on int overflow.
        int result = gender != null ? gender.hashCode() : 0;
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        result = 31 * result + (languageName != null ? languageName.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (ttsSpeakerCode != null ? ttsSpeakerCode.hashCode() : 0);
        return result;
    }
}
