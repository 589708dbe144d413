/*
 * Holds one conversation utterance, filled through its setters. Its only logic is toString, which
 * flattens the spoken phrase and its translations into lines of text.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation;

import java.util.Map;

/**
 * One utterance of a conversation: who said what in which language, and its translations keyed by
 * language code.
 */
public class Entry {
    private String id;
    private String conversationId;
    private int entryNumber;
    private String ownerId;
    /**
     * A primitive, so it reads 0 until set.
     */
    private long timestamp;
    private int deviceType;
    private String fromLangCode;
    private String fromPhrase;
    /**
     * Maps a language code to the translated text; toString reads only the values.
     */
    private Map<String, String> langCodeTranslatedStringMap;
    /**
     * Maps an owner id to a language code; nothing in this class reads it.
     */
    private Map<String, String> ownerIdLangCodeMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setEntryNumber(int entryNumber) {
        this.entryNumber = entryNumber;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getFromLangCode() {
        return fromLangCode;
    }

    public void setFromLangCode(String fromLangCode) {
        this.fromLangCode = fromLangCode;
    }

    public String getFromPhrase() {
        return fromPhrase;
    }

    public void setFromPhrase(String fromPhrase) {
        this.fromPhrase = fromPhrase;
    }

    public Map<String, String> getLangCodeTranslatedStringMap() {
        return langCodeTranslatedStringMap;
    }

    public void setLangCodeTranslatedStringMap(Map<String, String> langCodeTranslatedStringMap) {
        this.langCodeTranslatedStringMap = langCodeTranslatedStringMap;
    }

    public void setOwnerIdLangCodeMap(Map<String, String> ownerIdLangCodeMap) {
        this.ownerIdLangCodeMap = ownerIdLangCodeMap;
    }

    /** The phrase as said, then each translation on a line of its own. */
    @Override
    public String toString() {
        // A null phrase starts as empty text, so the result then begins with a newline when
        // translations exist.
        StringBuilder text = new StringBuilder(fromPhrase == null ? "" : fromPhrase);
        if (langCodeTranslatedStringMap != null) {
            // Example: "hi" with {es: "hola", fr: "salut"} gives "hi\nhola\nsalut"; the lines
            // follow the map's iteration order.
            for (String translation : langCodeTranslatedStringMap.values()) {
                text.append('\n').append(translation);
            }
        }
        return text.toString();
    }
}
