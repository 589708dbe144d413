package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

/** A notice row with an icon, such as "you are muted". */
public class CapitoSystemMessage extends CapitoMessageBase {
    private final String message;
    /**
     * Resource id of the icon shown with the text. Both fields are fixed at construction.
     */
    private final int imageResourceId;

    public CapitoSystemMessage(String message, int imageResourceId) {
        this.message = message;
        this.imageResourceId = imageResourceId;
    }

    public String getMessage() {
        return message;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
