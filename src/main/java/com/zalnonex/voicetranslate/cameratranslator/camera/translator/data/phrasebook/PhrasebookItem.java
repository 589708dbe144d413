/*
 * Base for phrasebook list entries: an order number and an id, both supplied through the
 * constructor.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

public abstract class PhrasebookItem {
    public int order;
    public String phraseId;

    protected PhrasebookItem(int i, String id) {
        this.order = i;
        this.phraseId = id;
    }
}
