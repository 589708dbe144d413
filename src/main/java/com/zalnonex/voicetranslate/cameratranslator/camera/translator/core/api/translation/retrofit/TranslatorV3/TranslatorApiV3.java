package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3;

import c.b_2;
import c.c.a_2;
import c.c.i;
import c.c.o;
import c.c.t;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.DictionaryResult;

import java.util.List;

import rx.e_2;

/**
 * Version 3.0 service; every call has a blocking b_2 form and an e_2 stream form with the same
 * parameters, so the two must be kept in step.
 */
public interface TranslatorApiV3 {
    boolean isExperimental = false;
    String END_POINT = "https://api.cognitive.microsofttranslator.com/";
    /**
     * These paths already carry the api-version query, so any further query parameters are
     * appended after it.
     */
    String baseDictionary = "dictionary/lookup?api-version=3.0";
    String baseTransliterate = "transliterate?api-version=3.0";
    String baseTranslate = "translate?api-version=3.0";
    String arguments = "?api-version=3.0";

    /**
     * The signature here is a long header value, unlike the string signature of the 2.0 interface.
     */
    @o(a = baseDictionary)
    b_2<List<DictionaryResult>> getDictionary(
            @i(a = "X-ClientTraceId") String clientId,
            @t(a = "from") String fromLang,
            @t(a = "to") String toLang,
            @a_2 List<TextItem> textsWrapped,
            @i(a = "X-MT-Signature") long signature);

    @o(a = baseDictionary)
    e_2<List<DictionaryResult>> getDictionaryRx(
            @i(a = "X-ClientTraceId") String clientId,
            @t(a = "from") String fromLang,
            @t(a = "to") String toLang,
            @a_2 List<TextItem> textsWrapped,
            @i(a = "X-MT-Signature") long signature);

    @o(a = baseTransliterate)
    b_2<List<TransliterationItem>> getTransliteration(
            @i(a = "X-ClientTraceId") String clientId,
            @t(a = "language") String language,
            @t(a = "fromScript") String fromScript,
            @t(a = "toScript") String toScript,
            @a_2 List<TextItem> textsWrapped,
            @i(a = "X-MT-Signature") long signature);

    @o(a = baseTransliterate)
    e_2<List<TransliterationItem>> getTransliterationRx(
            @i(a = "X-ClientTraceId") String clientId,
            @t(a = "language") String language,
            @t(a = "fromScript") String fromScript,
            @t(a = "toScript") String toScript,
            @a_2 List<TextItem> textsWrapped,
            @i(a = "X-MT-Signature") long signature);

    /**
     * The body is a list of TextItem so several texts can be translated in one request; the
     * response list is expected in the same order.
     */
    @o(a = baseTranslate)
    b_2<List<TranslatedTextResponse>> translate(
            @i(a = "X-ClientTraceId") String clientId,
            @t(a = "from") String fromlanguage,
            @t(a = "to") String toLanguages,
            @a_2 List<TextItem> textsWrapped,
            @i(a = "X-MT-Signature") long signature
    );

    @o(a = baseTranslate)
    e_2<List<TranslatedTextResponse>> translateRx(
            @i(a = "X-ClientTraceId") String clientId,
            @t(a = "from") String fromlanguage,
            @t(a = "to") String toLanguages,
            @a_2 List<TextItem> textsWrapped,
            @i(a = "X-MT-Signature") long signature
    );

    // Using Microsoft API Key
    @o(a = baseTranslate)
    b_2<List<TranslatedTextResponse>> translateWithKey(
            @i(a = "Ocp-Apim-Subscription-Key") String subscriptionKey,
            @t(a = "category") String category,
            @t(a = "from") String fromlanguage,
            @t(a = "to") String toLanguages,
            @a_2 List<TextItem> textsWrapped
    );

}
