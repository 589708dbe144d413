package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

/** A room command or notice ("command", "info", "participant_command"), e.g. SetMute with "true". */
public class CapitoCommandMessage extends CapitoMessageBase {
    /**
     * Read-only: the class offers no way to set these fields.
     */
    private String command;
    private String nickname;
    /**
     * The command's argument is kept as text, e.g. "true" for SetMute rather than a boolean.
     */
    private String value;

    public String getCommand() {
        return command;
    }

    public String getNickname() {
        return nickname;
    }

    public String getValue() {
        return value;
    }
}
