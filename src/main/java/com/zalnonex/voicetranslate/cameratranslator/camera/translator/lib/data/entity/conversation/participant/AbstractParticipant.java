package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant;

/**
 * A device taking part in a conversation: its id, its device type and the language it speaks.
 */
public abstract class AbstractParticipant {
    protected String id;
    protected String deviceType;
    protected String languageCode;

    public String getId() {
        return id;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
