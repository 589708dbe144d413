/*
 * A display-ready phrasebook entry pairing source text with its translation for one language pair;
 * PhrasebookDataManager fills the fields, and the getters handle the "_____" blank marker and
 * placeholders.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

public final class Phrase extends PhrasebookItem {
    public String text;
    public String translatedText;
    public String fromLanguage;
    public String toLanguage;
    String pronunciation;

    public Phrase(String phraseId) {
        // Every phrase is created with order 1 in PhrasebookItem.
        super(1, phraseId);
    }

    public final String getTranslation() {
        return translatedText.replace("_____", "");
    }

    public final String getPronunciation() {
        // a pronunciation still holding a language placeholder is not shown
        if (pronunciation == null ||
                pronunciation.toLowerCase().contains("{fromLanguage}".toLowerCase()) ||
                pronunciation.toLowerCase().contains("{toLanguage}".toLowerCase())) {
            pronunciation = "";
        }
        // pronunciation is non-null here, because the branch above replaces null with an empty
        // string.
        if (pronunciation.contains("{dotdotdot}")) {
            return pronunciation.replace("{dotdotdot}", "_____");
        }
        return pronunciation;
    }
}
