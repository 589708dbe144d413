package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

/** A participant left or was removed (command LeaveSession); the host leaving ends the room. */
public class CapitoLeaveMessage extends CapitoMessageBase {
    private String nickname;
    /**
     * False unless the frame says otherwise, so an unmarked leave counts as a plain participant's.
     */
    private boolean ishost;

    public String getNickname() {
        return nickname;
    }

    public boolean ishost() {
        return ishost;
    }
}
