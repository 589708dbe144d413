package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import c.c.a_2;
import c.c.f;
import c.c.i;
import c.c.o;
import c.c.t;

import java.util.List;

import okhttp3.ab;
import okhttp3.ad;

import rx.e_2;

/**
 * Retrofit-style service for the version 2.0 translator endpoints; each call returns an e_2
 * stream, and paths are resolved against END_POINT, so its trailing slash must stay.
 */
public interface TranslatorApi {
    String END_POINT = "https://dev.microsofttranslator.com/";

    @f(a = "api/languages")
    e_2<TransliterationLanguagesResult> getLanguages();

    /**
     * The body is sent as a plain string array, while the header, query and script values travel
     * separately; the caller supplies the Content-Type header.
     */
    @o(a = "transliterate?api-version=2.0")
    e_2<List<String>> getTransliteration(
            @i(a = "X-MT-Signature") String signature,
            @i(a = "Content-Type") String type,
            @i(a = "X-ClientTraceId") String guid,
            @t(a = "language") String language,
            @t(a = "fromScript") String fromScript,
            @t(a = "toScript") String toScript,
            @a_2 String[] body
    );

    @f(a = "languages?api-version=2.0&scope=dictionary")
    e_2<DictionaryLanguagesResult> getDictLanguages();

    @f(a = "dictionary/lookup?api-version=2.0")
    e_2<DictionaryResult> getDictionary(
            @i(a = "X-MT-Signature") String signature,
            @i(a = "X-ClientTraceId") String guid,
            @t(a = "text") String text,
            @t(a = "from") String srcLang,
            @t(a = "to") String destLang
    );

    /**
     * The body is passed explicitly as ab even though the request data travels in the query,
     * because this is a POST; the response is returned as a raw ad so audio bytes are not parsed.
     */
    @o(a = "speak?api-version=2.0")
    e_2<ad> speak(
            @i(a = "X-MT-Signature") String signature,
            @i(a = "X-ClientTraceId") String guid,
            @i(a = "Content-Type") String type,
            @a_2 ab emptyBody,
            @t(a = "language") String language,
            @t(a = "voice") String voice,
            @t(a = "gender") String gender,
            @t(a = "format") String format,
            @t(a = "flight") String bestQuality);

    /**
     * Speech and text-to-speech languages share the languages path and differ only in the scope
     * query value.
     */
    @f(a = "api/languages?scope=speech")
    e_2<S2sLanguagesResult> getS2SLanguages();

    @f(a = "api/languages?scope=tts")
    e_2<TtsLanguagesResult> getTtsLanguages();
}
