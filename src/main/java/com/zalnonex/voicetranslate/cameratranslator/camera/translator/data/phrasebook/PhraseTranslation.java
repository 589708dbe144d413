/*
 * Realm-persisted pair of a text and its translation, linked back to one Phrase2. setPhrase only
 * sets this side of the link; the phrase's examples list is updated separately through
 * Phrase2.setExamples.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

import io.realm.PhraseTranslationRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * A text and its translation, belonging to a phrase.
 */
public class PhraseTranslation extends RealmObject implements PhraseTranslationRealmProxyInterface {

    private String text;
    private String translation;
    /**
     * Back-link to the owning phrase; it is null until setPhrase is called.
     */
    private Phrase2 phrase;

    public PhraseTranslation() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setPhrase(Phrase2 phrase) {
        this.phrase = phrase;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setTranslation(String translation) {
        this.translation = translation;
    }

    @Override
    public Phrase2 getPhrase() {
        return phrase;
    }

    @Override
    public String getTranslation() {
        return translation;
    }
}
