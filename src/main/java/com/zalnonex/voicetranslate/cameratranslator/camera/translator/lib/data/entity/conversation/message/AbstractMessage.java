package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

/**
 * A message between the devices of a conversation: its own id and the id of its sender.
 */
public abstract class AbstractMessage {
    /**
     * Both ids stay null until set; nothing here fills them.
     */
    private String id;
    private String senderId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
