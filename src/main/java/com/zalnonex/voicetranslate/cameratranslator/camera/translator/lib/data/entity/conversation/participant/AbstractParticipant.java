package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant;

import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.AbstractConversationMessage;

/**
 * A device taking part in a conversation: its id, its device type and the language it speaks.
 */
public abstract class AbstractParticipant {
    /**
     * For a watch participant this is the watch's node id.
     */
    protected String id;
    /**
     * Each subclass constructor sets this to a fixed DEVICE_TYPE_ string; there is no setter.
     */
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

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /** Delivers a coordinator message to this participant's device. */
    public abstract void sendMessage(Context context, AbstractConversationMessage message);
}
