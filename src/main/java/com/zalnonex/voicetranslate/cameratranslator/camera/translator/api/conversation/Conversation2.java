/*
 * Tracks an open/closed state and one growing audio buffer per utterance. Call connect or prepare
 * first, so that the state is open; sendAudio then appends chunks, and endAudio takes the buffer
 * and starts one network request for it. The buffer is guarded by the object's monitor, so a
 * recording thread can keep sending while endAudio takes its snapshot. The Rx chain has no
 * observeOn, so listener methods are called on whatever thread the network calls emit on, not
 * necessarily the main thread. finish and release close the state; only release also silences and
 * cancels the pending request.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.conversation;

import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.translation.TranslationApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition.SpeechRecognitionApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition.SpeechRecognitionResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.SingleTextResponse;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One speech translation session: the audio of an utterance is collected as it is recorded; when
 * it ends, the speech service (SpeechRecognitionApi, Recognize) recognises it in the source
 * language and the recognised text is translated to the target language, which is reported as a
 * final result. A failed or unrecognised utterance is reported as a recording error.
 */
public class Conversation2 {

    /**
     * connect calls onConnected; a request started by endAudio ends in either onFinalResult or
     * onRecordingError.
     */
    public interface ConversationListener {
        void onFinalResult(TranslatedPhrase phrase);

        void onPartialResult(TranslatedPhrase phrase);

        void onRecordingError();

        void onConnected();
    }

    private final String sourceLang;
    private final String targetLang;
    private final String userId;
    private final String appId;
    private final boolean stripProfanity;
    /**
     * Set to null by release, which stops later callbacks.
     */
    private ConversationListener listener;
    /**
     * Starts closed, so sendAudio drops audio until connect or prepare opens the session.
     */
    private ConnectionStatus.State state = ConnectionStatus.State.STATE_CLOSED;
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    /**
     * Only the most recently started request is held, and release cancels that one.
     */
    private Subscription request;

    public Conversation2(String sourceLang, String targetLang, int sampleRate, ConversationListener listener,
                         Context context, String userId, String appVersion, String appId, String country,
                         boolean connected, boolean stripProfanity) {
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
        this.listener = listener;
        this.userId = userId;
        this.appId = appId;
        this.stripProfanity = stripProfanity;
    }

    public ConnectionStatus.State getState() {
        return state;
    }

    /** The service is reached per utterance, so the session is ready at once. */
    public void connect() {
        state = ConnectionStatus.State.STATE_OPEN;
        if (listener != null) {
            listener.onConnected();
        }
    }

    /** Starts a new utterance. */
    public synchronized void prepare() {
        // Clears any audio left over from an earlier utterance that never reached endAudio.
        audio.reset();
        state = ConnectionStatus.State.STATE_OPEN;
    }

    public synchronized void sendAudio(byte[] data) {
        if (state == ConnectionStatus.State.STATE_OPEN) {
            // The buffer grows without limit until endAudio or prepare resets it.
            audio.write(data, 0, data.length);
        }
    }

    /** The utterance is complete: its audio, as 16-bit mono PCM WAV, goes to the service. */
    public void endAudio(int sampleRate) {
        final byte[] pcm;
        // The snapshot and the reset happen under the same lock as sendAudio, so a chunk arriving
        // at the same moment goes into either this utterance or the next one, and is never lost
        // between them.
        synchronized (this) {
            pcm = audio.toByteArray();
            audio.reset();
        }
        // An empty utterance sends no request and reports nothing to the listener.
        if (pcm.length == 0) {
            return;
        }
        // The body is the header followed by the raw samples. At 16000 Hz, 16-bit mono, one second
        // of speech is 32000 PCM bytes, so the array is header.length + 32000 bytes long.
        byte[] header = TranslatorUtils.createWavHeader(sampleRate);
        byte[] wav = new byte[header.length + pcm.length];
        System.arraycopy(header, 0, wav, 0, header.length);
        System.arraycopy(pcm, 0, wav, header.length, pcm.length);

        // A new client is built for each utterance. Its base URL passes through
        // AppPrefs.applyServerOverride, and the response is parsed as XML.
        SpeechRecognitionApi api = new Retrofit.Builder()
                .baseUrl(AppPrefs.applyServerOverride(SpeechRecognitionApi.END_POINT))
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(SpeechRecognitionApi.class);
        // The request goes out when subscribe is called at the end of this chain. The 16 is the
        // bit depth, matching the header's sample format.
        request = api.recognizeSpeech(appId, "audio/wav", userId, sourceLang, "default", "general",
                sampleRate, 16, "true", "audio/pcm", RequestBody.create(MediaType.parse("audio/wav"), wav))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<SpeechRecognitionResult, Observable<TranslatedPhrase>>() {
                    @Override
                    public Observable<TranslatedPhrase> call(SpeechRecognitionResult result) {
                        // The status is compared without regard to case. Any other status,
                        // including a null one, becomes an error, and the error reaches
                        // onRecordingError.
                        if (!"Success".equalsIgnoreCase(result.statusCode)) {
                            return Observable.error(new Exception(result.statusCode + ": " + result.statusDetails));
                        }
                        // Profanity is filtered before translation, so both the shown source text
                        // and the text sent for translation are the filtered version.
                        final String text = TranslatorUtils.filterProfanity(stripProfanity, result.text, 1);
                        // Each translate call gets a fresh random id.
                        return TranslationApi.translate(AppUtils.randomUuid(), text, sourceLang, targetLang)
                                .map(new Func1<SingleTextResponse, TranslatedPhrase>() {
                                    @Override
                                    public TranslatedPhrase call(SingleTextResponse response) {
                                        TranslatedPhrase phrase = new TranslatedPhrase();
                                        phrase.setFromLangCode(sourceLang);
                                        phrase.setToLangCode(targetLang);
                                        phrase.setFromPhrase(text);
                                        phrase.setToPhrase(TranslatorUtils.filterProfanity(stripProfanity, response.getText(), 1));
                                        return phrase;
                                    }
                                });
                    }
                })
                .subscribe(new Subscriber<TranslatedPhrase>() {
                    @Override
                    public void onNext(TranslatedPhrase phrase) {
                        if (listener != null) {
                            listener.onFinalResult(phrase);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, whether network, parsing, status or translation, ends
                        // here, and the cause is not passed on.
                        if (listener != null) {
                            listener.onRecordingError();
                        }
                    }
                });
    }

    /** No more audio follows in this session. */
    public void finish() {
        // Only new audio is refused; a request already started still reports its result.
        state = ConnectionStatus.State.STATE_CLOSED;
    }

    /** Drops the session: a pending answer is not reported. */
    public void release() {
        state = ConnectionStatus.State.STATE_CLOSED;
        // The listener is cleared before unsubscribing, so an answer already being delivered is
        // not passed to a listener that was dropped.
        listener = null;
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }
}
