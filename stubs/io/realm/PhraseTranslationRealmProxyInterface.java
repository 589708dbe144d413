/*
 * Stand-in for the interface Realm generates for PhraseTranslation: the accessors the model class overrides.
 */
package io.realm;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrase2;

public interface PhraseTranslationRealmProxyInterface {
    String getText();
    void setText(String text);
    String getTranslation();
    void setTranslation(String translation);
    Phrase2 getPhrase();
    void setPhrase(Phrase2 phrase);
}
