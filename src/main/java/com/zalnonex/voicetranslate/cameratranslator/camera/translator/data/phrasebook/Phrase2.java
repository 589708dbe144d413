/*
 * Realm-persisted phrase entry holding a source text, a target text and a list of example
 * translations, with links to the phrasebook, section, setting and group it belongs to, plus a
 * Phrasebook value stored as its language. Every accessor only reads or assigns a field. Nothing
 * here updates the reverse links in PhraseSection, PhraseSetting, PhraseGroup or
 * PhraseTranslation, so a caller that sets one side must set the other side too.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

import io.realm.Phrase2RealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Represents a specific Phrase
 */
public class Phrase2 extends RealmObject implements Phrase2RealmProxyInterface {

    private Phrasebook language;
    private Phrasebook2 phrasebook;
    private PhraseSection section;
    private PhraseSetting setting;
    private PhraseGroup group;
    /**
     * Example pairs for this phrase. setExamples does not fill in each PhraseTranslation's own
     * phrase field; that link is set separately.
     */
    private RealmList<PhraseTranslation> examples;
    private String sourceText;
    private String targetText;

    public Phrase2() {
        // Realm builds managed instances from a generated subclass that implements
        // RealmObjectProxy, and only those get an object context injected; a plain new Phrase2()
        // stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String getSourceText() {
        return sourceText;
    }

    @Override
    public void setLanguage(Phrasebook language) {
        this.language = language;
    }

    @Override
    public void setPhrasebook(Phrasebook2 phrasebook) {
        this.phrasebook = phrasebook;
    }

    @Override
    public void setGroup(PhraseGroup group) {
        this.group = group;
    }

    @Override
    public void setSetting(PhraseSetting setting) {
        this.setting = setting;
    }

    @Override
    public void setSection(PhraseSection section) {
        this.section = section;
    }

    public void setExamples(RealmList<PhraseTranslation> examples) {
        this.examples = examples;
    }

    @Override
    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    @Override
    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    @Override
    public Phrasebook getLanguage() {
        return language;
    }

    @Override
    public Phrasebook2 getPhrasebook() {
        return phrasebook;
    }

    @Override
    public PhraseSection getSection() {
        return section;
    }

    @Override
    public PhraseSetting getSetting() {
        return setting;
    }

    @Override
    public PhraseGroup getGroup() {
        return group;
    }

    @Override
    public RealmList<PhraseTranslation> getExamples() {
        return examples;
    }

    @Override
    public String getTargetText() {
        return targetText;
    }
}
