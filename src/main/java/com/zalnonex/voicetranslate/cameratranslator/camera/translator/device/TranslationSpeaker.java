package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.microsoft.androidhelperlibrary.utility.StringUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.translation.TranslationApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.network.RequestSigner;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This is a Text to Speech Helper class.
 */
public class TranslationSpeaker {
    private static final String TAG = "a";

    private static MediaPlayer player;
    private static WeakReference<SpeakerCallback> callbackRef = new WeakReference<>(null);

    /**
     * Saves audio for a TranslatedPhrase and speaks the translation.
     *
     * @param translatedPhrase the phrase
     * @param speedRate        rate to speak the phrase
     * @param callback         coming back to caller
     */
    public static void speakPhrase(final Context context, final TranslatedPhrase
            translatedPhrase, float speedRate, final SpeakerCallback callback) {
        // Nothing is requested unless id, target language and translated text are all non-empty;
        // otherwise the callback is never called.
        String id = translatedPhrase.getId();
        String ttsLang = translatedPhrase.getToLangCode();
        String toPhrase = translatedPhrase.getToPhrase();
        if (!TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(ttsLang) && !TextUtils.isEmpty(toPhrase)) {
            if (!AppPrefs.isRawPhraseEnabled(context)) {
                // Replace masked words with a short beep.
                toPhrase = toPhrase.replace("***", "<prosody pitch=\"2000Hz\" " +
                        "duration=\"200ms\" > <phoneme alphabet=\"ipa\" ph=\"bi\u02d0p\"> </phoneme> </prosody>");
            }
            // Trimming runs after the beep substitution, so the inserted markup is kept whole.
            toPhrase = StringUtil.trimSpacePunctuationOnBothEnds(toPhrase);
            saveSpeechAudio(context, id, ttsLang, toPhrase, speedRate, callback);
        }
    }

    /**
     * Format the speak api.
     *
     * @param fromLanguage the param language code
     * @return the X-MT-Signature of the generated url
     */
    private static String buildSpeakUrl(Context context, String fromLanguage) {
        // Chinese codes keep their region, e.g. "zh-Hans" stays as it is while "pt-BR" becomes
        // "pt".
        if (!fromLanguage.toLowerCase().contains("zh") && (fromLanguage.contains("-"))) {
            // Strip the region for non-Chinese languages.
            fromLanguage = fromLanguage.split("-")[0];
        }
        // Gender setting 0 means male; any other value means female, matching the
        // voiceGenderFemale test used elsewhere.
        String gender = (0 == AppPrefs.getVoiceGender(context)) ? "male" : "female";
        String browserUrl = AppPrefs.applyServerOverride("https://dev.microsofttranslator.com/speak?api-version=2.0")
                + "&language=" + fromLanguage
                + "&voice=" + CompactLanguageMaps.getVoiceForLanguage(context,
                fromLanguage, (0 != AppPrefs.getVoiceGender(context)))
                + "&gender=" + gender
                + "&format=mp3";
        DBLogger.d(TAG, browserUrl);
        return RequestSigner.sign(browserUrl, TranslatorUtils.getServerTimeMillis());
    }

    /**
     * Saves audio for the phrase and speaks.
     *
     * @param fileName     file name
     * @param languageCode translate language
     * @param speedRate    rate to speak the phrase
     * @param callback     triggered after completed
     */
    public static void saveSpeechAudio(final Context context, final String fileName, String
            languageCode, final String text, float speedRate, SpeakerCallback callback) {

        // Unavailable language reports onError then onStopped at once and sends no request.
        if (!TranslatorUtils.isLanguageAvailable(context, languageCode)) {
            if (null != callback) {
                callback.onError();
                callback.onStopped();
            }
            return;
        }

        // Only a weak reference is kept, so a callback the caller no longer holds is dropped and
        // its results go unreported.
        if (null != callback) {
            callbackRef = new WeakReference<>(callback);
        }
        final WeakReference<SpeakerCallback> requestRef = callbackRef;

        boolean voiceGenderFemale = (0 != AppPrefs.getVoiceGender(context));
        String voiceName = CompactLanguageMaps.getVoiceForLanguage(context,
                languageCode.toLowerCase(), voiceGenderFemale);

        Observable<byte[]> response =
                TranslationApi.speak2(context,
                        buildSpeakUrl(context, languageCode),
                        TranslatorUtils.randomUuid(), "application/ssml+xml", text,
                        languageCode.toLowerCase(), voiceName, speedRate)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        // Network work runs on the io scheduler; these handlers run on the main thread.
        response.subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SpeakerCallback callback = requestRef.get();
                if (null != callback) {
                    callback.onError();
                    callback.onStopped();
                }
            }

            @Override
            public void onNext(byte[] data) {
                SpeakerCallback callback = requestRef.get();
                try {
                    // The phrase id is the file name, so a later playPhrase finds this file and
                    // plays it without downloading.
                    FileUtil.saveFile(fileName, data, context, true);
                    if (null != callback) {
                        callback.onFileSaved(fileName);
                    }
                } catch (IOException e) {
                    if (null != callback) {
                        callback.onError();
                        callback.onStopped();
                    }
                }
            }

        });
    }

    /**
     * Plays the audio for a TranslatedPhrase, downloading it first if needed.
     *
     * @param translatedPhrase the phrase
     */
    public static void playPhrase(Context context, TranslatedPhrase translatedPhrase) {
        String id = translatedPhrase.getId();

        if (TextUtils.isEmpty(id)) {
            return;
        }

        // Any current playback is stopped first, which also notifies and clears the previous
        // callback.
        stopPlayback();
        if (FileUtil.fileExists(id, context)) {
            // File exists, play it.
            playFile(context, id, null);
        } else {
            // The file doesn't exist, so download it first, then play.
            boolean voiceGenderFemale = (0 != AppPrefs.getVoiceGender(context));
            // A null voice means the language cannot be spoken; return quietly without a request
            // or a message.
            if (null == CompactLanguageMaps.getVoiceForLanguage(context,
                    translatedPhrase.getToLangCode(), voiceGenderFemale)) {
                // Speak is not supported for this language.
                return;
            }
            final String TTS_URL = buildSpeakUrl(context, translatedPhrase.getToLangCode());

            // Removes a leading or trailing double quote and every single quote anywhere in the
            // text.
            String toPhrase = translatedPhrase.getToPhrase().replaceAll("^\"|'|\"$", "");

            String voiceName = CompactLanguageMaps.getVoiceForLanguage(context,
                    translatedPhrase.getToLangCode(), voiceGenderFemale);

            Observable<byte[]> response =
                    TranslationApi.speak2(context, TTS_URL,
                            TranslatorUtils.randomUuid(), "application/ssml+xml", toPhrase,
                            translatedPhrase.getToLangCode().toLowerCase(), voiceName, 1.0f)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());

            final String finalId = id;
            final Context finalContext = context;
            response.subscribe(new Subscriber<byte[]>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(finalContext,
                            finalContext.getString(R.string.msg_error_could_not_play_translation_audio),
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(byte[] data) {
                    try {
                        FileUtil.saveFile(finalId, data, finalContext, true);
                        playFile(finalContext, finalId, null);
                    } catch (IOException e) {
                        Toast.makeText(finalContext,
                                finalContext.getString(R.string.msg_error_could_not_play_translation_audio),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            });


        }
    }

    /**
     * Plays an audio file for a TranslatedPhrase from a local path.
     *
     * @param fileName        file name
     * @param speakerCallback listener for speaker callbacks
     */
    public static void playFile(Context context, String fileName, SpeakerCallback speakerCallback) {
        // A null fileName calls speakerCallback.onStopped(), so speakerCallback must not be null
        // on this path.
        if (null == fileName) {
            Toast.makeText(context, context.getString(R.string.
                            msg_error_could_not_play_translation_audio),
                    Toast.LENGTH_SHORT).show();
            speakerCallback.onStopped();
            return;
        }
        try {
            // A missing file does nothing: no message and no callback.
            if (FileUtil.fileExists(fileName, context)) {
                // File exists, play it.

                releasePlayer();
                try {
                    File file = context.getFileStreamPath(fileName);
                    Uri uri = Uri.fromFile(file);
                    // Replaces any earlier callback; a null speakerCallback clears it, so
                    // stopPlayback then notifies no one.
                    callbackRef = new WeakReference<>(speakerCallback);

                    player = new MediaPlayer();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopPlayback();
                        }
                    });

                    player.setDataSource(context, uri);
                    player.setLooping(false);
                    // Synchronous prepare on a local file; an IOException here releases the player
                    // and goes to the outer handler.
                    player.prepare();
                    player.start();

                    if (null != callbackRef.get()) {
                        callbackRef.get().onStarted();
                    }

                } catch (IOException e) {
                    stopPlayback();
                    throw e;
                }
            }
        } catch (IOException e) {
            Toast.makeText(context, context.getString(
                    R.string.msg_error_could_not_play_translation_audio),
                    Toast.LENGTH_SHORT).show();
            stopPlayback();
        }
    }

    /**
     * Stop playing the media.
     */
    public static void stopPlayback() {
        // Stopping also sends onFileSaved(null) so listeners drop the saved file name; clear()
        // keeps them from hearing this twice.
        if (null != callbackRef.get()) {
            callbackRef.get().onStopped();
            callbackRef.get().onFileSaved(null);
            callbackRef.clear();
        }
        releasePlayer();

    }

    /**
     * Release the media player instance.
     */
    private static void releasePlayer() {
        if (null != player) {
            try {
                // isPlaying can throw IllegalStateException in some player states; reset and
                // release still follow.
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                // Ignore
            }

            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Apply a prosody rate to the words of the phrase.
     * Each word is followed by a short break; rates above 0.8 return the phrase unchanged.
     *
     * @param phrase the text to speak
     * @param rate   the prosody rate
     * @return Speech Synthesis Markup Language (SSML) string
     */
    public static String applyProsodyRate(String phrase, float rate) {
        String prosodyRate;

        // Rates above 0.8 count as normal speed and the text is returned unchanged, even when
        // empty.
        if (rate > 0.8f) {
            return phrase;
        }
        if (TextUtils.isEmpty(phrase)) {
            return "";
        }

        String prosody = "<prosody";
        String prosodyEnd = "</prosody>";

        int startTag;
        int endTag;
        ArrayList<String> arr = new ArrayList<>();
        // Splits plain text into words and keeps existing prosody elements whole, then wraps
        // everything in one rate element with a 100ms break after each item.
        while (phrase.length() > 0) {
            // Say each word separately with a break in between.
            startTag = phrase.indexOf(prosody, 0);
            if (-1 != startTag) {
                endTag = phrase.indexOf(prosodyEnd, startTag);
                // Drops the character just before the tag, usually the separating space, so it
                // does not become an empty word.
                int endtxtLen = (startTag > 0 ? startTag - 1 : startTag);
                String txtStr = phrase.substring(0, endtxtLen);
                Collections.addAll(arr, txtStr.split(" "));
                int endI = endTag + prosodyEnd.length();
                txtStr = phrase.substring(startTag, endI);
                arr.add(txtStr);
                phrase = phrase.substring(endI, phrase.length());
            } else {
                String[] wordArr = phrase.split(" ");
                Collections.addAll(arr, wordArr);
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        int phraseSize = arr.size();
        if (phraseSize > 0) {
            prosodyRate = "<prosody rate=\"" + rate + "\">";
            sb.append(prosodyRate);
            for (String aArr : arr) {
                sb.append(aArr);
                sb.append("<break time=\"100ms\"/>");
            }
            sb.append(prosodyEnd);
        }
        return sb.toString();
    }

    /**
     * Get the icon resource for the speaker rate.
     *
     * @param rate    indicating the relative change or constant rate
     * @param pressed indicating button action
     * @return drawable id
     */
    public static int actionbarIconForRate(float rate, boolean pressed) {
        // Rate bands used by every icon method: above 0.8 normal, above 0.6 slow, else very slow.
        if (rate > 0.8f) {
            if (pressed) {
                return R.drawable.ic_actionbar_listen_pressed;
            }
            return R.drawable.ic_actionbar_listen;

        } else if (rate > 0.6f) {
            if (pressed) {
                return R.drawable.ic_actionbar_slow_pressed;
            }
            return R.drawable.ic_actionbar_slow_listen;
        } else {
            if (pressed) {
                return R.drawable.ic_actionbar_veryslow_pressed;
            }
            return R.drawable.ic_actionbar_veryslow_listen;
        }
    }

    /**
     * Get the icon resource for the speaker rate.
     *
     * @param rate    indicating the relative change or constant rate
     * @param pressed indicating button action
     * @return drawable id
     */
    public static int fullscreenIconForRate(float rate, boolean pressed) {
        if (rate > 0.8f) {
            if (pressed) {
                return R.drawable.ic_fullscreen_listen_pressed;
            }
            return R.drawable.ic_fullscreen_listen;
        } else if (rate > 0.6f) {
            if (pressed) {
                return R.drawable.ic_fullscreen_slow_pressed;
            }
            return R.drawable.ic_fullscreen_slow_listen;
        } else {
            if (pressed) {
                return R.drawable.ic_fullscreen_veryslow_pressed;
            }
            return R.drawable.ic_fullscreen_veryslow_listen;
        }
    }

    /**
     * Return the slower rate.
     *
     * @param rate full rate
     * @return float decreased rate
     */
    public static float slowerRate(float rate) {
        // Steps through the rates 1.0, 0.8, 0.6 and back to 1.0. Float error means 1.0 - 0.2 - 0.2
        // may land just above 0.6, so an extra step is possible.
        if (rate <= 0.6f) {
            return 1.0f;
        }
        return rate - 0.2f;
    }

    /**
     * Get the icon resource for the speaker rate.
     *
     * @param rate indicating the relative change or constant rate
     * @return drawable id
     */
    public static int listenIconForRate(float rate) {
        if (rate > 0.8f) {
            return R.drawable.selector_ic_translation_listen;
        } else if (rate > 0.6f) {
            return R.drawable.selector_ic_translation_listen_slow;
        } else {
            return R.drawable.selector_ic_translation_listen_veryslow;
        }
    }

    /**
     * Get the icon resource for the speaker rate.
     *
     * @param rate    indicating the relative change or constant rate
     * @param pressed indicating button action
     * @return drawable id
     */
    public static int listenIconForRateState(float rate, boolean pressed) {
        if (rate > 0.8f) {
            return pressed ? R.drawable.ic_translation_listen_pressed :
                    R.drawable.ic_translation_listen;
        } else if (rate > 0.6f) {
            return pressed ? R.drawable.ic_translation_slow_pressed :
                    R.drawable.ic_translation_slow_listen;
        } else {
            return pressed ? R.drawable.ic_translation_veryslow_pressed :
                    R.drawable.ic_translation_veryslow_listen;
        }
    }

    /**
     * Translation Speaker callback
     */
    public interface SpeakerCallback {

        void onFileSaved(String fileName);

        void onStopped();

        void onError();

        void onStarted();
    }

}
