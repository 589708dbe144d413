package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

/**
 * One chat item: a frame the rooms host sent (its "type", e.g. "instant_message", "final",
 * "command"), or a row the app adds itself (type null).
 */
public class CapitoMessageBase {
    /**
     * Null for rows the app makes, so compare with the constant first, e.g. "final".equals(type).
     */
    protected String type;

    public String getType() {
        return type;
    }
}
