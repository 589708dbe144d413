package com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback;

/**
 * Callback interface for phrase actions.
 */
public interface PhraseActionListener {

    /**
     * Called when a phrase is opened.
     */
    void onPhraseOpened(String phraseId, boolean addToHistory);

    /**
     * Called when a phrase is removed.
     */
    void onPhraseRemoved(String phraseId);

    /**
     * Called when a phrase is favorited.
     */
    void onPhraseFavorited(String phraseId);

    /**
     * Called when a phrase is shared.
     */
    void onPhraseShared(String phraseId);

    /**
     * Called when a phrase is copied.
     */
    void onPhraseCopied(String phraseId);
}
