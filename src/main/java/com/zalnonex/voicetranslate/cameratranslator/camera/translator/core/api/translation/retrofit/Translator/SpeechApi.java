/*
 * Retrofit description of language-list queries against a translator host that returns Retrofit
 * Call objects rather than Observables. Each query string is fixed in its path annotation, and the
 * caller's inTarget value goes in the Accept-Language header.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.CompactAPIResult;

public interface SpeechApi {
    String END_POINT = "https://dev.microsofttranslator.com/";
    /**
     * Fields in an interface are implicitly static and final, so this is a fixed constant.
     */
    boolean useExperimental = false;

    /**
     * Sends eTag as If-None-Match, which lets the server answer 304 when the list is unchanged;
     * flight is added after the fixed query parameters.
     */
    @GET("languages?scope=compact,transliteration&api-version=2.0")
    Call<CompactAPIResult> callCompactAPI(@Header("Accept-Language") String inTarget, @Query("flight") String flightSelection, @Header("If-None-Match") String eTag);

    @GET("languages?scope=speech,tts,text&api-version=1.0")
    Call<SpeechApiResponse> getCapitoLanguages(@Header("Accept-Language") String inTarget);

    @GET("languages?scope=speech,tts,text&flight=app&api-version=1.0")
    Call<SpeechApiResponse> getSpeechLanguages(@Header("Accept-Language") String inTarget);
}
