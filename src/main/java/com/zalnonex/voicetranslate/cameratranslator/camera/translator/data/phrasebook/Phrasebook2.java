/*
 * Realm-persisted phrasebook keyed by a unique title, with a subtitle, a list position, a
 * Phrasebook value as its language, its sections and a flat list of its phrases. Accessors only
 * assign and return fields. Sections and phrases hold their own back-links to the phrasebook,
 * which callers set separately.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

import io.realm.Phrasebook2RealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Phrasebook2 extends RealmObject implements Phrasebook2RealmProxyInterface {

    /**
     * Stored as given; nothing here checks it against other phrasebooks' positions.
     */
    private int position;
    private Phrasebook language;
    /**
     * Despite its name, this holds PhraseSection objects; the Phrase2 entries are in items.
     */
    private RealmList<PhraseSection> phrases;
    private RealmList<Phrase2> items;
    /**
     * Realm primary key, so titles must be unique.
     */
    @io.realm.annotations.PrimaryKey
    private String title;
    private String subtitle;

    public Phrasebook2() {
        // Realm proxies need their object context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setLanguage(Phrasebook language) {
        this.language = language;
    }

    public void setPhrases(RealmList<PhraseSection> phrases) {
        this.phrases = phrases;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setItems(RealmList<Phrase2> items) {
        this.items = items;
    }

    @Override
    public Phrasebook getLanguage() {
        return language;
    }

    @Override
    public RealmList<PhraseSection> getPhrases() {
        return phrases;
    }

    @Override
    public RealmList<Phrase2> getItems() {
        return items;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
