package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit;

/** A message's text in one language of the room. */
public class CapitoTranslation {
    /**
     * The language this text is in. There is one object per language of the room.
     */
    private String lang;
    private String translation;

    public String getLang() {
        return lang;
    }

    public String getTranslation() {
        return translation;
    }
}
