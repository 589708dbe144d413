package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import c.b_2;
import c.c.f;
import c.c.i;
import c.c.t;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.CompactAPIResult;

/**
 * Language list queries against END_POINT. Accept-Language selects the language used for display
 * names.
 */
public interface SpeechApi {
    String END_POINT = "https://dev.microsofttranslator.com/";
    boolean useExperimental = false;

    /**
     * If-None-Match carries a stored ETag, so the server can answer that the list is unchanged.
     */
    @f(a = "languages?scope=compact,transliteration&api-version=2.0")
    b_2<CompactAPIResult> callCompactAPI(@i(a = "Accept-Language") String inTarget, @t(a = "flight") String flightSelection, @i(a = "If-None-Match") String eTag);

    @f(a = "languages?scope=speech,tts,text&api-version=1.0")
    b_2<SpeechApiResponse> getCapitoLanguages(@i(a = "Accept-Language") String inTarget);

    /**
     * Differs from getCapitoLanguages only by adding flight=app to the query.
     */
    @f(a = "languages?scope=speech,tts,text&flight=app&api-version=1.0")
    b_2<SpeechApiResponse> getSpeechLanguages(@i(a = "Accept-Language") String inTarget);
}
