/*
 * Gson model of one language entry in the compact map: names, text direction, scripts, capability
 * flags, dictionaries and voices. Every field carries @Expose, so each is read the same way
 * whether or not the Gson instance is limited to exposed fields; the getters and setters only pass
 * values through.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageItem {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("nativeName")
    private String nativeName;

    @Expose
    @SerializedName("dir")
    private String dir;

    @Expose
    @SerializedName("scripts")
    private List<CompactScript> scripts;

    /**
     * The capability flags are boxed Booleans, so an absent JSON key stays null, and unboxing one
     * straight into a boolean throws NullPointerException.
     */
    @Expose
    @SerializedName("translation")
    private Boolean translation;

    @Expose
    @SerializedName("speech")
    private Boolean speech;

    @Expose
    @SerializedName("truetext")
    private Boolean truetext;

    @Expose
    @SerializedName("conversationalSpeech")
    private Boolean conversationalSpeech;

    /**
     * Typed as Object, so Gson fills it with whatever generic maps, lists, strings or numbers the
     * JSON holds, and callers must cast.
     */
    @Expose
    @SerializedName("offlinePacks")
    private Object offlinePacks;

    /**
     * Stays null when the key is absent, like the other list fields, so check before iterating.
     */
    @Expose
    @SerializedName("dictionaries")
    private List<LangDictionary> dictionaries = null;

    @Expose
    @SerializedName("voices")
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

    /**
     * May return null when the JSON omitted the flag; Boolean.TRUE.equals treats that as false
     * without unboxing.
     */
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
