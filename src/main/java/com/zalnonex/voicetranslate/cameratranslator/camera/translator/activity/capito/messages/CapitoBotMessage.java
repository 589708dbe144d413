package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

/** A line the app itself says in the chat, such as the welcome. */
public class CapitoBotMessage extends CapitoMessageBase {
    /**
     * Its type stays null, as for every row the app adds itself.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
