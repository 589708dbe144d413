/*
 * Realm-persisted section of a Phrasebook2, keyed by a unique title, with a sort order, the
 * settings within it and the phrases in it. The lists and the back-link to the phrasebook are
 * plain fields, so callers keep them consistent with the matching links in Phrasebook2,
 * PhraseSetting and Phrase2.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

import io.realm.PhraseSectionRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class PhraseSection extends RealmObject implements PhraseSectionRealmProxyInterface {

    /**
     * Realm primary key: titles must be unique across all stored sections, even those of different
     * phrasebooks.
     */
    @io.realm.annotations.PrimaryKey
    private String title;
    /**
     * Stored as given; nothing here sorts by it or checks it.
     */
    private int order;
    private Phrasebook2 phrasebook;
    private RealmList<PhraseSetting> settings;
    private RealmList<Phrase2> phrases;

    public PhraseSection() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void setPhrasebook(Phrasebook2 phrasebook) {
        this.phrasebook = phrasebook;
    }

    public void setSettings(RealmList<PhraseSetting> settings) {
        this.settings = settings;
    }

    public void setPhrases(RealmList<Phrase2> phrases) {
        this.phrases = phrases;
    }

    @Override
    public Phrasebook2 getPhrasebook() {
        return phrasebook;
    }

    @Override
    public RealmList<PhraseSetting> getSettings() {
        return settings;
    }

    @Override
    public RealmList<Phrase2> getPhrases() {
        return phrases;
    }

    @Override
    public int getOrder() {
        return order;
    }
}
