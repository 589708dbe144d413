/*
 * Retrofit description of a speech service that returns XML: it uploads an audio stream for
 * recognition or for speech translation, and it fetches the supported language list. Each method
 * returns an RxJava Observable, so the request goes out only when something subscribes. Sample
 * rate, bit depth, mono flag and codec travel as query parameters, while the raw audio is the
 * request body.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.RequestBody;

import rx.Observable;

public interface SpeechRecognitionApi {

    /**
     * Identifies the caller by the appId query parameter and takes a single language, unlike
     * translateSpeech.
     */
    @POST("Recognize")
    Observable<SpeechRecognitionResult> recognizeSpeech(
            @Query("appId") String appId,
            @Header("Content-Type") String contentType,
            @Query("userId") String userId,
            @Query("language") String language,
            @Query("acousticType") String acousticType,
            @Query("category") String category,
            @Query("samplesPerSecond") int samplesPerSecond,
            @Query("bitsPerSample") int bitsPerSample,
            @Query("IsMono") String isMono,
            @Query("Codec") String codec,
            @Body RequestBody streamBody
    );

    /**
     * Sends credentials in the Authorization header and takes both a source and a target language;
     * the reply type holds recognized text, translated text and a translated audio URL.
     */
    @POST("TranslateSpeech")
    Observable<SpeechTranslationResult> translateSpeech(
            @Header("Authorization") String bearerToken,
            @Header("Content-Type") String contentType,
            @Query("userId") String userId,
            @Query("from") String fromLang,
            @Query("to") String toLang,
            @Query("acousticType") String acousticType,
            @Query("category") String category,
            @Query("samplesPerSecond") int samplesPerSecond,
            @Query("bitsPerSample") int bitsPerSample,
            @Query("IsMono") String isMono,
            @Query("Codec") String codec,
            @Body RequestBody streamBody
    );

    /**
     * The parameter named eTag is sent as the appId query value.
     */
    @GET("GetLanguages")
    Observable<SpeechSupportedLanguages> getLanguages(
            @Query("appId") String eTag);
    /**
     * Base for the relative paths above; it ends with a slash, which Retrofit requires of a base
     * URL.
     */
    String END_POINT = "https://api.labs.microsofttranslator.com/V3/prototype/SpeechService/rest.svc/";
}
