package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit.CapitoTranslation;

import java.util.ArrayList;
import java.util.List;

/**
 * A message in every language of the room: typed ("translated_message") or spoken (its partial
 * and final subtypes).
 */
public class CapitoTranslationMessage extends CapitoMessageBase {
    private String nickname;
    private String language;
    private String originalText;
    private String recognition;
    /**
     * One entry per language of the room. It starts empty and the getter returns it live.
     */
    private List<CapitoTranslation> translations = new ArrayList<>();
    private String avatarColor;

    public String getNickname() {
        return nickname;
    }

    /** The sender's language. */
    public String getLanguage() {
        return language;
    }

    public String getOriginalText() {
        return originalText;
    }

    /** The text recognised from the sender's speech. */
    public String getRecognition() {
        return recognition;
    }

    public List<CapitoTranslation> getTranslations() {
        return translations;
    }

    public String getAvatarColor() {
        return avatarColor;
    }

    /**
     * The only setter, so the colour is the one field the app can fill in after the message is
     * built.
     */
    public void setAvatarColor(String avatarColor) {
        this.avatarColor = avatarColor;
    }
}
