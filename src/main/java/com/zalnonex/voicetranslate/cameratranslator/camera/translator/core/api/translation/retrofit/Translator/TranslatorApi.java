package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Retrofit-style service for the version 2.0 translator endpoints; each call returns an Observable
 * stream, and paths are resolved against END_POINT, so its trailing slash must stay.
 */
public interface TranslatorApi {
    String END_POINT = "https://dev.microsofttranslator.com/";

    @GET("api/languages")
    Observable<TransliterationLanguagesResult> getLanguages();

    /**
     * The body is sent as a plain string array, while the header, query and script values travel
     * separately; the caller supplies the Content-Type header.
     */
    @POST("transliterate?api-version=2.0")
    Observable<List<String>> getTransliteration(
            @Header("X-MT-Signature") String signature,
            @Header("Content-Type") String type,
            @Header("X-ClientTraceId") String guid,
            @Query("language") String language,
            @Query("fromScript") String fromScript,
            @Query("toScript") String toScript,
            @Body String[] body
    );

    @GET("languages?api-version=2.0&scope=dictionary")
    Observable<DictionaryLanguagesResult> getDictLanguages();

    @GET("dictionary/lookup?api-version=2.0")
    Observable<DictionaryResult> getDictionary(
            @Header("X-MT-Signature") String signature,
            @Header("X-ClientTraceId") String guid,
            @Query("text") String text,
            @Query("from") String srcLang,
            @Query("to") String destLang
    );

    /**
     * The body is passed explicitly as RequestBody even though the request data travels in the query,
     * because this is a POST; the response is returned as a raw ResponseBody so audio bytes are not parsed.
     */
    @POST("speak?api-version=2.0")
    Observable<ResponseBody> speak(
            @Header("X-MT-Signature") String signature,
            @Header("X-ClientTraceId") String guid,
            @Header("Content-Type") String type,
            @Body RequestBody emptyBody,
            @Query("language") String language,
            @Query("voice") String voice,
            @Query("gender") String gender,
            @Query("format") String format,
            @Query("flight") String bestQuality);

    /**
     * Speech and text-to-speech languages share the languages path and differ only in the scope
     * query value.
     */
    @GET("api/languages?scope=speech")
    Observable<SpeechApiResponse> getS2SLanguages();

    @GET("api/languages?scope=tts")
    Observable<TtsLanguagesResult> getTtsLanguages();
}
