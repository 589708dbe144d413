package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition;

import c.c.a_2;
import c.c.f;
import c.c.i;
import c.c.o;
import c.c.t;

import okhttp3.RequestBody;

import rx.e_2;

/**
 * Speech service endpoints relative to END_POINT. Each call sends the audio as the request body
 * and describes its format in query parameters.
 */
public interface SpeechRecognitionApi {

    /**
     * Authenticates with the appId query value instead of an Authorization header.
     */
    @o(a = "Recognize")
    e_2<SpeechRecognitionResult> recognizeSpeech(
            @t(a = "appId") String appId,
            @i(a = "Content-Type") String contentType,
            @t(a = "userId") String userId,
            @t(a = "language") String language,
            @t(a = "acousticType") String acousticType,
            @t(a = "category") String category,
            @t(a = "samplesPerSecond") int samplesPerSecond,
            @t(a = "bitsPerSample") int bitsPerSample,
            @t(a = "IsMono") String isMono,
            @t(a = "Codec") String codec,
            @a_2 RequestBody streamBody
    );

    /**
     * Authenticates with a bearer value in the Authorization header.
     */
    @o(a = "TranslateSpeech")
    e_2<SpeechTranslationResult> translateSpeech(
            @i(a = "Authorization") String bearerToken,
            @i(a = "Content-Type") String contentType,
            @t(a = "userId") String userId,
            @t(a = "from") String fromLang,
            @t(a = "to") String toLang,
            @t(a = "acousticType") String acousticType,
            @t(a = "category") String category,
            @t(a = "samplesPerSecond") int samplesPerSecond,
            @t(a = "bitsPerSample") int bitsPerSample,
            @t(a = "IsMono") String isMono,
            @t(a = "Codec") String codec,
            @a_2 RequestBody streamBody
    );

    @f(a = "GetLanguages")
    e_2<SpeechSupportedLanguages> getLanguages(
            @t(a = "appId") String eTag);
    String END_POINT = "https://api.labs.microsofttranslator.com/V3/prototype/SpeechService/rest.svc/";
}
