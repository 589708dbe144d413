/*
 * Receives translated phrases, with isFinal marking final versus partial results, plus error
 * notifications.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.speech;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;

public interface TranslationListener {
    void onTranslation(TranslatedPhrase phrase, boolean isFinal);
    void onError(boolean isError);
}
