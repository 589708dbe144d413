package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages;

import com.fenrorel.gson.a.a_2;
import com.fenrorel.gson.a.c_2;

import java.util.List;

/**
 * Language entry from the compact languages map. The flags are boxed Boolean, so a key missing
 * from the JSON gives null rather than false and must be checked before unboxing.
 */
public class LanguageItem {
    @a_2
    @c_2(a = "name")
    private String name;

    @a_2
    @c_2(a = "nativeName")
    private String nativeName;

    @a_2
    @c_2(a = "dir")
    private String dir;

    @a_2
    @c_2(a = "scripts")
    private List<CompactScript> scripts;

    @a_2
    @c_2(a = "translation")
    private Boolean translation;

    @a_2
    @c_2(a = "speech")
    private Boolean speech;

    @a_2
    @c_2(a = "truetext")
    private Boolean truetext;

    @a_2
    @c_2(a = "conversationalSpeech")
    private Boolean conversationalSpeech;

    /**
     * Kept as a raw Object, so its structure is left to whoever reads it.
     */
    @a_2
    @c_2(a = "offlinePacks")
    private Object offlinePacks;

    /**
     * Only this list has an explicit null default; every other field is also null until the JSON
     * supplies it.
     */
    @a_2
    @c_2(a = "dictionaries")
    private List<LangDictionary> dictionaries = null;

    @a_2
    @c_2(a = "voices")
    private List<VoiceItem> voices;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public List<CompactScript> getScripts() {
        return scripts;
    }

    public void setScripts(List<CompactScript> scripts) {
        this.scripts = scripts;
    }

    public Boolean getTranslation() {
        return translation;
    }

    public void setTranslation(Boolean translation) {
        this.translation = translation;
    }

    public Boolean getSpeech() {
        return speech;
    }

    public void setSpeech(Boolean speech) {
        this.speech = speech;
    }

    public Boolean getTruetext() {
        return truetext;
    }

    public void setTruetext(Boolean truetext) {
        this.truetext = truetext;
    }

    public Boolean getConversationalSpeech() {
        return conversationalSpeech;
    }

    public void setConversationalSpeech(Boolean conversationalSpeech) {
        this.conversationalSpeech = conversationalSpeech;
    }

    public Object getOfflinePacks() {
        return offlinePacks;
    }

    public void setOfflinePacks(Object offlinePacks) {
        this.offlinePacks = offlinePacks;
    }

    public List<LangDictionary> getDictionaries() {
        return dictionaries;
    }

    public void setDictionaries(List<LangDictionary> dictionaries) {
        this.dictionaries = dictionaries;
    }

    public List<VoiceItem> getVoices() {
        return voices;
    }

    public void setVoices(List<VoiceItem> voices) {
        this.voices = voices;
    }
}
