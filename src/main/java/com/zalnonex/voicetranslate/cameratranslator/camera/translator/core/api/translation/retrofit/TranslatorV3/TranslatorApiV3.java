/*
 * Retrofit declarations for the version 3.0 dictionary, transliteration and translate calls, each
 * a POST whose relative path resolves against END_POINT. Every request sends its texts as a List
 * of TextItem, which TextItem.from builds from one string or a list of strings. Apart from the
 * key-based translate, each call has a Call form, run with execute or enqueue, and an Observable
 * form, which needs an RxJava call adapter on the Retrofit instance.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.DictionaryResult;

import java.util.List;

import rx.Observable;

/**
 * Version 3.0 service; every call has a blocking Call form and an Observable stream form with the same
 * parameters, so the two must be kept in step.
 */
public interface TranslatorApiV3 {
    boolean isExperimental = false;
    /**
     * Relative paths resolve against this base URL; its trailing slash must stay so that they are
     * appended rather than replacing the last segment.
     */
    String END_POINT = "https://api.cognitive.microsofttranslator.com/";
    /**
     * Annotation values must be compile-time constants, so the shared paths are constant strings
     * reused by both forms of each call.
     */
    String baseDictionary = "dictionary/lookup?api-version=3.0";
    String baseTransliterate = "transliterate?api-version=3.0";
    String baseTranslate = "translate?api-version=3.0";
    String arguments = "?api-version=3.0";

    /**
     * from and to are appended after the api-version already in the path; Retrofit leaves a null
     * query value out of the URL.
     */
    @POST(baseDictionary)
    Call<List<DictionaryResult>> getDictionary(
            @Header("X-ClientTraceId") String clientId,
            @Query("from") String fromLang,
            @Query("to") String toLang,
            @Body List<TextItem> textsWrapped,
            @Header("X-MT-Signature") long signature);

    /**
     * Nothing is sent until the Observable is subscribed; it then emits the same list the Call
     * form returns.
     */
    @POST(baseDictionary)
    Observable<List<DictionaryResult>> getDictionaryRx(
            @Header("X-ClientTraceId") String clientId,
            @Query("from") String fromLang,
            @Query("to") String toLang,
            @Body List<TextItem> textsWrapped,
            @Header("X-MT-Signature") long signature);

    /**
     * language, fromScript and toScript become query parameters beside api-version, and the body
     * is serialized as objects with a single Text property.
     */
    @POST(baseTransliterate)
    Call<List<TransliterationItem>> getTransliteration(
            @Header("X-ClientTraceId") String clientId,
            @Query("language") String language,
            @Query("fromScript") String fromScript,
            @Query("toScript") String toScript,
            @Body List<TextItem> textsWrapped,
            @Header("X-MT-Signature") long signature);

    @POST(baseTransliterate)
    Observable<List<TransliterationItem>> getTransliterationRx(
            @Header("X-ClientTraceId") String clientId,
            @Query("language") String language,
            @Query("fromScript") String fromScript,
            @Query("toScript") String toScript,
            @Body List<TextItem> textsWrapped,
            @Header("X-MT-Signature") long signature);

    /**
     * toLanguages is sent as one to value exactly as given; SingleTextResponse.from reduces the
     * returned list to its first text.
     */
    @POST(baseTranslate)
    Call<List<TranslatedTextResponse>> translate(
            @Header("X-ClientTraceId") String clientId,
            @Query("from") String fromlanguage,
            @Query("to") String toLanguages,
            @Body List<TextItem> textsWrapped,
            @Header("X-MT-Signature") long signature
    );

    @POST(baseTranslate)
    Observable<List<TranslatedTextResponse>> translateRx(
            @Header("X-ClientTraceId") String clientId,
            @Query("from") String fromlanguage,
            @Query("to") String toLanguages,
            @Body List<TextItem> textsWrapped,
            @Header("X-MT-Signature") long signature
    );

    // Using Microsoft API Key
    @POST(baseTranslate)
    Call<List<TranslatedTextResponse>> translateWithKey(
            @Header("Ocp-Apim-Subscription-Key") String subscriptionKey,
            @Query("category") String category,
            @Query("from") String fromlanguage,
            @Query("to") String toLanguages,
            @Body List<TextItem> textsWrapped
    );

}
