/*
 * Wraps the remote translation service in RxJava observables for single-text translation, batched
 * translation, transliteration, dictionary lookup and speech audio. Each text call builds an
 * analytics parameter map, sends the request through a service interface, refreshes the server
 * clock offset when the request ends, checks the response shape in doOnNext and logs a success or
 * failure event. It then reduces the list response to the one value the caller wants. Batches
 * larger than MAX_BATCH_SIZE are split into requests that run one after another, and their results
 * are joined in input order. Every returned observable subscribes on the io scheduler, so network
 * work runs off the caller's thread.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.translation;

import android.content.Context;
import android.text.Html;

import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.network.RetrofitFactory;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.ResponseBodyToBytes;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.TranslatorApiProvider;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.DictionaryResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.TranslatorApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.SingleTextResponse;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.TextItem;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.TranslatedTextResponse;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.TranslatorApiV3;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.TransliterationItem;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.ElapsedTimer;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.schedulers.TimeInterval;

import com.app.analytics.events.Analytics;

public class TranslationApi {
    /**
     * Log tag passed to every DBLogger.e call in this class.
     */
    private static final String TAG = "a";

    /**
     * Translates one text and emits a single combined response. The params map is shared by the
     * success and failure callbacks, and each adds elapsedMs from the ElapsedTimer created when
     * this method runs before logging its event.
     */
    public static Observable<SingleTextResponse> translate(final String locale, final String text, final String fromLang, final String toLang) {
        final Map<String, String> params = new HashMap<>();
        params.put("fromLang", fromLang);
        params.put("toLang", toLang);
        final ElapsedTimer elapsedTimer = new ElapsedTimer();
        params.put("arrayCount", "1");
        // A null text is recorded as charCount -1; for example "hello" is recorded as 5.
        params.put("charCount", text == null ? "-1" : text.length() + "");

        // A new service instance is obtained for each call rather than kept in a field.
        final TranslatorApiV3 translatorApi = TranslatorApiProvider.createTranslatorApi();
        return translatorApi
                .translateRx(locale, fromLang, toLang, TextItem.from(text), TranslatorUtils.getServerTimeMillis())
                .doOnTerminate(new Action0() {
                    @Override
                    public final void call() {
                        // doOnTerminate runs on both completion and error, so the offset is
                        // refreshed from RetrofitFactory's server date however the request ends.
                        TranslatorUtils.updateServerOffset(RetrofitFactory.getServerDate());
                    }
                }).doOnNext(new Action1<List<TranslatedTextResponse>>() {
                    public final void call(List<TranslatedTextResponse> response) {
                        // Exceptions.propagate throws the RuntimeException, which turns an empty
                        // list or a null first entry into an onError. The success event below is
                        // then skipped, and the downstream doOnError reports the failure instead.
                        if(response.size() == 0 || response.get(0) == null) {
                            Exceptions.propagate(new RuntimeException("0 text results"));
                        }
                        params.put("elapsedMs", elapsedTimer.getElapsedTime());
                        Analytics.logEvent("TextApiSuccess", params);
                    }
                }).doOnError(new Action1<Throwable>() {
                    public final void call(Throwable error) {
                        DBLogger.e(TAG, "translate error: " + error.getMessage());
                        params.put("elapsedMs", elapsedTimer.getElapsedTime());
                        TranslatorUtils.reportError(error, "TextApiFailure", params, locale);
                    }
                })
                .flatMap(new Func1<List<TranslatedTextResponse>, Observable<SingleTextResponse>>() {
                    public final Observable<SingleTextResponse> call(List<TranslatedTextResponse> response) {
                        // SingleTextResponse.from collapses the list into the single value emitted
                        // to subscribers.
                        return Observable.just(SingleTextResponse.from(response));
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Largest number of texts sent in one request; translateBatch splits any larger list.
     */
    public static final int MAX_BATCH_SIZE = 25;
    /**
     * Emits one list of translated strings in the same order as texts. A null list, or one of 25
     * or fewer texts, goes straight to translateBatchRequest. A larger list is split by
     * translateInChunks and timed as a whole, with one TextBatchApiSuccess or TextBatchApiFailure
     * event covering all chunks, while each chunk still logs its own per-request events.
     */
    public static Observable<List<String>> translateBatch(final String locale, final List<String> texts, final String fromLang, final String toLang) {
        if(texts != null && texts.size() > MAX_BATCH_SIZE) {
            final Map<String, String> params = new HashMap<>();
            params.put("fromLang", fromLang);
            params.put("toLang", toLang);
            params.put("arrayCount", texts.size() + "");
            int i = 0;
            for(String text : texts) {
                i += text == null ? 0 : text.length();
            }
            return translateInChunks(locale, texts, fromLang, toLang)
                    .timeInterval()
                    .doOnError(new Action1<Throwable>() {
                        public final void call(Throwable error) {
                            DBLogger.e(TAG, "translate error: " + error.getMessage());
                            TranslatorUtils.reportError(error, "TextBatchApiFailure", params, locale);
                        }
                    })
                    .flatMap(new Func1<TimeInterval<List<String>>, Observable<List<String>>>() {
                        public final Observable<List<String>> call(TimeInterval<List<String>> response) {
                            // For the first emission, timeInterval measures from subscription, so
                            // for a chunked batch elapsedMs spans every chunk request up to the
                            // reduced result.
                            params.put("elapsedMs", response.getIntervalInMilliseconds() + "");
                            Analytics.logEvent("TextBatchApiSuccess", params);
                            return Observable.just(response.getValue());
                        }
                    });

        } else {
            return translateBatchRequest(locale, texts, fromLang, toLang);
        }
    }


    /**
     * Splits texts into consecutive sublists of MAX_BATCH_SIZE, sends one request per sublist and
     * folds the per-chunk lists into one list.
     */
    private static Observable<List<String>> translateInChunks(final String locale, final List<String> texts, final String fromLang, final String toLang) {
        if(texts.size() > MAX_BATCH_SIZE) {
            final List<Observable<List<String>>> calls = new ArrayList<>();
            int i = 0;
            // every chunk except the last gets its own request id
            while((texts.size() - i) > MAX_BATCH_SIZE) {
                final String newLocale = TranslatorUtils.randomUuid();
                // subList is half-open, so the chunks [i, i + 25) never overlap and no text is
                // skipped.
                calls.add(translateBatchRequest(newLocale, texts.subList(i, i + MAX_BATCH_SIZE), fromLang, toLang));
                i += MAX_BATCH_SIZE;
            }
            // The final chunk keeps the caller's locale value, while every earlier chunk gets a
            // fresh value from randomUuid. With 60 texts, the chunks are [0,25) and [25,50)
            // with new ids, then [50,60) with the caller's value.
            calls.add(translateBatchRequest(locale, texts.subList(i, texts.size()), fromLang, toLang));
            // concat subscribes to each chunk only after the previous one completes, so requests
            // run one at a time, results keep input order, and any chunk error ends the whole
            // batch. reduce has no seed, so it starts from the first chunk's list. With 60 texts
            // the folded list holds 25 + 25 + 10 = 60 entries. The 30-second timeout covers the
            // whole chain, not each chunk.
            return Observable.concat(calls).reduce(
                    new Func2<List<String>, List<String>, List<String>>() {
                        public final List<String> call(List<String> lstA, List<String> lstB) {
                            // Presized to the sum of both lists so addAll does not need to grow
                            // it.
                            final List<String> combined = new ArrayList<>(lstA.size() + lstB.size());
                            combined.addAll(lstA);
                            combined.addAll(lstB);
                            return combined;
                        }
                    })
                    .timeout(30, TimeUnit.SECONDS, Schedulers.computation());
        } else {
            // Lists of 25 or fewer texts need only one request.
            return translateBatchRequest(locale, texts, fromLang, toLang);
        }
    }

    /**
     * Sends one request for the given texts and emits the first translation of each item, in
     * response order. The response is checked before extraction: it must be non-empty, match the
     * input count and have a non-null first translation text in every item. That lets the last map
     * call get(0).getText() with no further checks.
     */
    private static Observable<List<String>> translateBatchRequest(final String locale, final List<String> texts, final String fromLang, final String toLang) {
        final Map<String, String> params = new HashMap<>();
        params.put("fromLang", fromLang);
        params.put("toLang", toLang);
        // A null list is recorded with -1 for both counts and still goes to the request.
        if(texts == null) {
            params.put("arrayCount", "-1");
            params.put("charCount", "-1");
        } else {
            params.put("arrayCount", texts.size() + "");
            int i = 0;
            for(String text : texts) {
                // Null entries count as zero characters; for example ["ab", null, "cde"] gives
                // charCount 5.
                i += (text == null ? 0 : text.length());
            }
            params.put("charCount", String.valueOf(i));
        }

        final TranslatorApiV3 translatorApi = TranslatorApiProvider.createTranslatorApi();
        return translatorApi
                .translateRx(locale, fromLang, toLang, TextItem.from(texts), TranslatorUtils.getServerTimeMillis())
                .doOnTerminate(new Action0() {
                    @Override
                    public final void call() {
                        TranslatorUtils.updateServerOffset(RetrofitFactory.getServerDate());
                    }
                })
                .timeInterval()
                .doOnNext(new Action1<TimeInterval<List<TranslatedTextResponse>>>() {
                    // timeInterval wraps the response with the time since subscription, which
                    // becomes elapsedMs for this single request.
                    public final void call(TimeInterval<List<TranslatedTextResponse>> resultWithElapsedTime) {
                        final List<TranslatedTextResponse> a3Results = resultWithElapsedTime.getValue();
                        if(a3Results.size() == 0 || a3Results.get(0) == null) {
                            Exceptions.propagate(new RuntimeException("0 text results"));
                        }
                        // Skipped when texts is null. For 3 texts in and 2 results out, the error
                        // message reads "in:3 out:2".
                        if(texts != null && a3Results.size() != texts.size()) {
                            Exceptions.propagate(new RuntimeException(String.format("text array sizes don't match in:%d out:%d", texts.size(), a3Results.size())));
                        }
                        for(TranslatedTextResponse translatedText : a3Results) {
                            if(translatedText == null
                                    || translatedText.getTranslations() == null
                                    || translatedText.getTranslations().size() == 0
                                    || translatedText.getTranslations().get(0) == null
                                    || translatedText.getTranslations().get(0).getText() == null) {
                                Exceptions.propagate(new RuntimeException("text missing in array response"));
                            }
                        }
                        // Logged only when every check above passed, because each failed check
                        // throws before reaching this line.
                        params.put("elapsedMs", resultWithElapsedTime.getIntervalInMilliseconds() + "");
                        Analytics.logEvent("TextApiSuccess", params);
                    }
                })
                .flatMap(new Func1<TimeInterval<List<TranslatedTextResponse>>, Observable<List<TranslatedTextResponse>>>() {
                    public final Observable<List<TranslatedTextResponse>> call(TimeInterval<List<TranslatedTextResponse>> resultWithElapsedTime) {
                        // Removes the TimeInterval wrapper so later steps see the plain response
                        // list.
                        return Observable.just(resultWithElapsedTime.getValue());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    public final void call(Throwable error) {
                        DBLogger.e(TAG, "translate error: " + error.getMessage());
                        // Errors thrown by the checks in doOnNext also reach this callback,
                        // because it sits downstream of them.
                        TranslatorUtils.reportError(error, "TextApiFailure", params, locale);
                        Exceptions.propagate(error);
                    }
                })
                .flatMap(new Func1<List<TranslatedTextResponse>, Observable<List<String>>>() {
                    public final Observable<List<String>> call(List<TranslatedTextResponse> response) {
                        // Presized to the response count, which the size check has already tied to
                        // the input count when texts was non-null.
                        final List<String> out = new ArrayList<>(response.size());
                        for(TranslatedTextResponse item : response) {
                            out.add(item.getTranslations().get(0).getText());
                        }
                        return Observable.just(out);
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Converts one text of lang from fromScript to toScript and emits the first item's text. Its
     * analytics key for the language is "Lang", unlike the fromLang and toLang keys used by the
     * translation calls.
     */
    public static Observable<String> transliterate(final String locale, final String text, final String lang, final String fromScript, final String toScript) {
        final Map<String, String> params = new HashMap<>();
        params.put("Lang", lang);
        params.put("fromScript", fromScript);
        params.put("toScript", toScript);
        final ElapsedTimer elapsedTimer = new ElapsedTimer();
        params.put("charCount", text == null ? "-1" : text.length() + "");

        final TranslatorApiV3 translatorApi = TranslatorApiProvider.createTranslatorApi();
        return translatorApi
                .getTransliterationRx(locale, lang, fromScript, toScript, TextItem.from(text), TranslatorUtils.getServerTimeMillis())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        TranslatorUtils.updateServerOffset(RetrofitFactory.getServerDate());
                    }
                }).doOnNext(new Action1<List<TransliterationItem>>() {
                    public void call(List<TransliterationItem> response) {
                        // An empty list or a null first entry becomes an onError here, which keeps
                        // response.get(0) in the map below from failing.
                        if(response.size() == 0 || response.get(0) == null) {
                            Exceptions.propagate(new RuntimeException("0 transliteration results"));
                        }
                        params.put("elapsedMs", elapsedTimer.getElapsedTime());
                        Analytics.logEvent("TransliterationApiSuccess", params);
                    }
                }).doOnError(new Action1<Throwable>() {
                    public final void call(Throwable error) {
                        DBLogger.e(TAG, "transliterate error: " + error.getMessage());
                        params.put("elapsedMs", elapsedTimer.getElapsedTime());
                        TranslatorUtils.reportError(error, "TransliterationApiFailure", params, locale);
                    }
                })
                .flatMap(new Func1<List<TransliterationItem>, Observable<String>>() {
                      public final Observable<String> call(List<TransliterationItem> response) {
                              // The list has already been checked to be non-empty with a non-null
                              // first entry.
                              return Observable.just(response.get(0).getText());
                      }
                  }
                )
                .subscribeOn(Schedulers.io());
    }

    /**
     * Looks up one text and emits the first DictionaryResult. Its parameters put text first and
     * locale last, unlike the other methods in this class, so callers must pass them in this
     * order.
     */
    public static Observable<DictionaryResult> lookupDictionary(final String text, final String fromLang, final String toLang, final String locale) {
        final Map<String, String> params = new HashMap<>();
        params.put("fromLang", fromLang);
        params.put("toLang", toLang);
        final ElapsedTimer elapsedTimer = new ElapsedTimer();
        params.put("charCount", text == null ? "-1" : text.length() + "");

        final TranslatorApiV3 translatorApi = TranslatorApiProvider.createTranslatorApi();
        return translatorApi
                .getDictionaryRx(locale, fromLang, toLang, TextItem.from(text), TranslatorUtils.getServerTimeMillis())
                .doOnTerminate(new Action0() {
                    @Override
                    public final void call() {
                        TranslatorUtils.updateServerOffset(RetrofitFactory.getServerDate());
                    }
                }).doOnNext(new Action1<List<DictionaryResult>>() {
                    public final void call(List<DictionaryResult> response) {
                        if(response.size() == 0 || response.get(0) == null) {
                            // Throwing here turns an empty or null-first response into an onError
                            // before the map below reads element 0.
                            Exceptions.propagate(new RuntimeException("0 dictionary results"));
                        }
                        params.put("elapsedMs", elapsedTimer.getElapsedTime());
                        Analytics.logEvent("DictionaryApiSuccess", params);
                    }
                }).doOnError(new Action1<Throwable>() {
                    public final void call(Throwable error) {
                        DBLogger.e(TAG, "dictionary error: " + error.getMessage());
                        params.put("elapsedMs", elapsedTimer.getElapsedTime());
                        TranslatorUtils.reportError(error, "DictionaryApiFailure", params, locale);
                    }
                })
                .flatMap(new Func1<List<DictionaryResult>, Observable<DictionaryResult>>() {
                          public final Observable<DictionaryResult> call(List<DictionaryResult> response) {
                              // Only the first result is emitted; any further entries in the list
                              // are dropped.
                              return Observable.just(response.get(0));
                          }
                      }
                )
                .subscribeOn(Schedulers.io());
    }



    private static String MASK = "***";
    /**
     * Opening part of the beep markup. speak2 writes the whole element, closing tags included, as
     * its own literal.
     */
    private static String PROSODY_SSML = "<prosody pitch=\"2000Hz\" duration=\"200ms\" > <phoneme alphabet=\"ipa\" ph=\"bi\u02d0p\"> ";
    /**
     * Sends text for speech synthesis and emits the audio as mp3 bytes. The text is trimmed of
     * edge spaces and punctuation, its whitespace runs are collapsed, and it is HTML-escaped. The
     * beep markup is then restored, a rate is applied when prosodyTempo is 0.8 or less, and the
     * result is sent as a UTF-8 plain-text body. Voice gender comes from AppPrefs: 0 selects
     * "male" and any other value "female".
     */
    public static Observable<byte[]> speak2(final Context context, final String locale, final String clientId, final String smlLang, final String text, final String sessionId, final String traceToken, final float prosodyTempo) {
        final int gender = AppPrefs.getVoiceGender(context);//0:male
        final String mp3Format = "mp3";

        String voiceText = com.microsoft.androidhelperlibrary.utility.StringUtil.removeMultipleWhitespace(com.microsoft.androidhelperlibrary.utility.StringUtil.trimSpacePunctuationOnBothEnds(text));
        // escapeHtml also turns non-ASCII characters into numeric entities, which is why the match
        // below uses the entity form of the whole markup.
        voiceText = Html.escapeHtml(voiceText); //escape the text before it goes into the SSML request
        // restore the prosody markup that the escaping above turned into plain text
        if(voiceText.contains("&lt;prosody pitch=\"2000Hz\" duration=\"200ms\" &gt; &lt;phoneme alphabet=\"ipa\" ph=\"bi&#720;p\"&gt; &lt;/phoneme&gt; &lt;/prosody&gt;")) {
            // replaceAll treats its first argument as a regular expression; this pattern has no
            // regex metacharacters, so it matches literally and every occurrence is restored.
            voiceText = voiceText.replaceAll("&lt;prosody pitch=\"2000Hz\" duration=\"200ms\" &gt; &lt;phoneme alphabet=\"ipa\" ph=\"bi&#720;p\"&gt; &lt;/phoneme&gt; &lt;/prosody&gt;",
                    "<prosody pitch=\"2000Hz\" duration=\"200ms\" > <phoneme alphabet=\"ipa\" ph=\"bi\u02d0p\"> </phoneme> </prosody>");
        }
        // A tempo of 0.8 applies the rate and 0.9 leaves the text unchanged. Applying it after
        // escaping keeps any markup it adds from being escaped.
        if(prosodyTempo <= 0.8F) {
            voiceText = TranslationSpeaker.applyProsodyRate(voiceText, prosodyTempo);
        }
        RequestBody body = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch does not run in
            // practice and body is set.
            final byte[] data = voiceText.getBytes("UTF-8");
            body = RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), data);
        } catch (UnsupportedEncodingException ignored) {}

        final TranslatorApi api = RetrofitFactory.createService("https://dev.microsofttranslator.com/", TranslatorApi.class);
        return api.speak(locale, clientId, smlLang, body, sessionId, traceToken, (gender == 0? "male" : "female"), mp3Format, null)
                .map(new ResponseBodyToBytes())
                .doOnNext(new Action1<byte[]>() {
                    public final void call(byte[] response) {
                        // The success event carries no parameters, unlike the text calls, which
                        // log counts and timing.
                        Analytics.logEvent("TRANSLATION_AUDIO_API_SUCCESS");
                    }
                }).doOnError(new Action1<Throwable>() {
                    public final void call(Throwable e1) {
                        final Map<String, String> params = new HashMap<String, String>();
                        // Only the failure message is recorded for audio errors; no language or
                        // timing values are added.
                        params.put("API_FAIL_REASON", e1.getMessage());
                        Analytics.logEvent("TRANSLATION_AUDIO_API_FAIL", params);
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
