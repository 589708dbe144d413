package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

/** The session is over (the connection closed or failed); exitMsg is the string telling why. */
public class CapitoExitMessage extends CapitoMessageBase {
    /**
     * A string resource id, not a code or text. Look it up with getString.
     */
    private final int exitMsg;

    public CapitoExitMessage(int exitMsg) {
        this.exitMsg = exitMsg;
    }

    public int getExitMsg() {
        return exitMsg;
    }
}
