/*
 * Realm-persisted setting within a PhraseSection, keyed by a unique name, carrying a level, an
 * enabled flag and the phrases filed under it. Accessors only read and write fields, so the caller
 * must keep this setting's section link and the section's settings list in step.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

import io.realm.PhraseSettingRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Represents a specific phrase "setting"
 */
public class PhraseSetting extends RealmObject implements PhraseSettingRealmProxyInterface {
    private PhraseSection section;
    private RealmList<Phrase2> phrases;
    private int level;
    /**
     * A new object starts with the Java default of false until setEnabled is called.
     */
    private boolean enabled;
    /**
     * Realm primary key, so names must be unique among stored settings.
     */
    @io.realm.annotations.PrimaryKey
    private String name;

    public PhraseSetting() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void setSection(PhraseSection section) {
        this.section = section;
    }

    public void setPhrases(RealmList<Phrase2> phrases) {
        this.phrases = phrases;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public RealmList<Phrase2> getPhrases() {
        return phrases;
    }

    @Override
    public PhraseSection getSection() {
        return section;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
