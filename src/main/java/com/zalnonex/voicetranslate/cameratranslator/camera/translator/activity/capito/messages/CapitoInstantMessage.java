package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

/** A typed message as the host relays it to the room. */
public class CapitoInstantMessage extends CapitoMessageBase {
    private String nickname;
    /**
     * The text as typed, in the sender's language only.
     */
    private String originalText;
    private String avatarColor;

    public String getNickname() {
        return nickname;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getAvatarColor() {
        return avatarColor;
    }
}
