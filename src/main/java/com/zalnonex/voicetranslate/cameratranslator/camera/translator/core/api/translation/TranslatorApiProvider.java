/*
 * Supplies the V3 translator service from RetrofitFactory with request signing on, so repeated
 * calls return the one cached proxy instead of building new clients.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.TranslatorApiV3;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.network.RetrofitFactory;

public final class TranslatorApiProvider {
    public static TranslatorApiV3 createTranslatorApi() {
        return RetrofitFactory.createSignedService("https://api.cognitive.microsofttranslator.com/", TranslatorApiV3.class, true);
    }
}
