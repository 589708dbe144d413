/*
 * Realm model for the phrasebook root: a record keyed by phrasebookId that holds an order value
 * plus the categories and languages collections. PhrasebookDataManager's deserializer creates it
 * through Realm and sets order and both collections. The overrides a, c, d and r_ read or set
 * these fields.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

import io.realm.ab;
import io.realm.av;
import io.realm.internal.n;
import io.realm.x;

public class Phrasebook extends ab implements av {
    private x<Phrasebook2> categories;
    private x<PhraseGroup> languages;
    @io.realm.annotations.PrimaryKey
    private String phrasebookId;
    private int order;

    public Phrasebook() {
        // a Realm proxy subclass sets up its object context here
        if (this instanceof n) {
            ((n) this).b();
        }
    }

    @Override
    public String a() {
        // Returns the primary key phrasebookId.
        return this.phrasebookId;
    }

    @Override
    public void a(int order) {
        // Stores the "order" value read from the phrasebook JSON.
        this.order = order;
    }

    public void setCategories(x categories) {
        this.categories = categories;
    }

    public void setLanguages(x languages) {
        this.languages = languages;
    }

    @Override
    public x c() {
        return this.categories;
    }

    @Override
    public x d() {
        return this.languages;
    }

    @Override
    public int r_() {
        return this.order;
    }
}
