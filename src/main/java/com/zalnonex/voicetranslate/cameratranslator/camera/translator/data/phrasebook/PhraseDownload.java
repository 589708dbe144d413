/*
 * Passes 0 and the pack name to PhrasebookItem's constructor; the separate packName field starts
 * null.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

public final class PhraseDownload extends PhrasebookItem
{
    public String packName;

    public PhraseDownload(String pack)
    {
        super(0, pack);
    }
}
