package com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback;

/**
 * Callback for the actions on a language pack's row.
 */
public interface PhraseActionListener {

    /**
     * Called for a pack that is downloading or installing.
     */
    void onPackInProgress(String langCode, boolean installing);

    /**
     * Called when a pack is to be downloaded and there is room for it.
     */
    void onDownloadPack(String langCode);

    /**
     * Called when an installed pack is to be deleted.
     */
    void onDeletePack(String langCode);

    /**
     * Called when a pack is to be downloaded and there is not enough room for it.
     */
    void onNoStorage(String langCode);

    /**
     * Called when a pack is to be downloaded and no storage is found.
     */
    void onStorageNotFound(String langCode);
}
