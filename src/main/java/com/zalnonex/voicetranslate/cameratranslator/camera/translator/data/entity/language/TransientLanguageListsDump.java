/*
 * Holds the language collections kept in memory: a device locale string plus six maps and sets
 * keyed by string, each set and read through a plain setter and getter pair. Nothing is filled in
 * at construction, so every field stays null until its setter runs. No call order is required.
 * Getters hand back the stored reference itself, so a caller that changes a returned map or set
 * changes what every later caller sees.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.entity.language;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.S2sLanguage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.Script;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holder for the language lists data kept in memory.
 */
public class TransientLanguageListsDump {
    private String deviceLocale;
    /**
     * Maps a string key to its S2sLanguage entry; this holder does no lookup or validation of its
     * own.
     */
    private Map<String, S2sLanguage> s2sLangMap;
    private Set<String> speakOutLangHS;  // speakable languages
    private Map<String, String> srLangMap;  // speech reco languages
    private Map<String, String> translateLangMap;  // translate languages
    /**
     * Each key maps to a list of Script entries rather than one value, so a language can carry
     * several scripts.
     */
    private Map<String, List<Script>> transliterationLangListMap;  // transliteration scripts per language
    /**
     * Each key maps to a set of strings, so duplicates under one key collapse and order is not
     * kept.
     */
    private Map<String, Set<String>> dictLangMap;  // dictionary languages

    public String getDeviceLocale() {
        return deviceLocale;
    }

    public void setDeviceLocale(String deviceLocale) {
        this.deviceLocale = deviceLocale;
    }

    public Map<String, S2sLanguage> getS2sLangMap() {
        return s2sLangMap;
    }

    public void setS2sLangMap(Map<String, S2sLanguage> s2sLangMap) {
        this.s2sLangMap = s2sLangMap;
    }

    public Set<String> getSpeakOutLangHS() {
        return speakOutLangHS;
    }

    public void setSpeakOutLangHS(Set<String> speakOutLangHS) {
        this.speakOutLangHS = speakOutLangHS;
    }

    public Map<String, String> getSrLangMap() {
        return srLangMap;
    }

    public void setSrLangMap(Map<String, String> srLangMap) {
        this.srLangMap = srLangMap;
    }

    public Map<String, String> getTranslateLangMap() {
        return translateLangMap;
    }

    public void setTranslateLangMap(Map<String, String> translateLangMap) {
        this.translateLangMap = translateLangMap;
    }

    public Map<String, List<Script>> getTransliterationLangListMap() {
        return transliterationLangListMap;
    }

    public void setTransliterationLangListMap(Map<String, List<Script>> transliterationLangListMap) {
        this.transliterationLangListMap = transliterationLangListMap;
    }

    public Map<String, Set<String>> getDictLangMap() {
        return dictLangMap;
    }

    public void setDictLangMap(Map<String, Set<String>> dictLangMap) {
        this.dictLangMap = dictLangMap;
    }
}
