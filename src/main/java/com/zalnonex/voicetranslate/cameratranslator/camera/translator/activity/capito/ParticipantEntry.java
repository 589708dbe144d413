package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

/** A row of the room language list: a language (code, name) or a section header. */
public class ParticipantEntry {
    /**
     * Both flags default to false, so a new entry is a language with a voice.
     */
    public String code;
    public String displayName;
    /** A section header rather than a language. */
    public boolean checked;
    /** A language the room takes as text only (it has no conversational voice). */
    public boolean enabled;
}
