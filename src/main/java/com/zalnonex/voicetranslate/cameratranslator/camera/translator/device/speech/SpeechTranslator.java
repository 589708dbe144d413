/*
 * Streams microphone audio to a Conversation2 session and relays the session's partial and final
 * phrases to a TranslationListener. onSampleRate creates and connects the conversation.
 * startRecording then starts the AudioRecorder at once if a conversation exists, or sets
 * pendingStart so that onConnected starts it. Recorded chunks arrive in onAudioData, are queued in
 * a bounded okio Buffer and sent while the connection is open, and onAutoStop flushes the rest and
 * ends the audio stream. The listener and activity are held weakly, so each callback checks the
 * listener before using it.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.speech;

import android.app.Activity;
import android.os.SystemClock;

import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.conversation.ConnectionStatus;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.conversation.Conversation2;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.AudioFileWriter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.audio.AudioRecorder;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.audio.AudioRecorderListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import okio.Buffer;

public final class SpeechTranslator implements Conversation2.ConversationListener, AudioRecorderListener {
    private int sampleRate;

    private Conversation2 conversation;

    private AudioRecorder recorder;
    private String appKey;
    public boolean autoStopEnabled = true;
    /**
     * Weak, so the translator does not keep the listener alive; once it is collected or cleared by
     * release, results and errors are dropped.
     */
    private WeakReference<TranslationListener> listenerRef;
    private boolean pendingStart;
    private WeakReference<Activity> activityRef;
    private String region;
    private String endpoint;
    private String speakerLang;
    private AudioFileWriter debugAudioWriter;
    protected Buffer audioBuffer;
    private final String clientId;
    /**
     * Bytes discarded from the head of the buffer when the cap was hit; reset with sentBytes
     * whenever a new buffer is created.
     */
    long overflowBytes = 0;
    long sentBytes = 0;
    /**
     * SystemClock.elapsedRealtime() in milliseconds of the latest chunk or start request.
     */
    long lastAudioTime;
    private boolean offlineMode;
    private String sourceLang;
    private String targetLang;

    public SpeechTranslator(Activity activity, String sourceLang, String targetLang, String appKey, TranslationListener listener, String uwsMode, String region, String endpoint, String clientId, boolean offlineMode) {
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
        listenerRef = new WeakReference<TranslationListener>(listener);
        this.appKey = appKey;
        activityRef = new WeakReference<Activity>(activity);
        // The uwsMode argument is kept as speakerLang and later passed to Conversation2.
        this.speakerLang = uwsMode;
        this.region = region;
        this.endpoint = endpoint;
        this.clientId = clientId;
        this.offlineMode = offlineMode;
    }

    @Override
    public void onAudioData(byte[] data) {
        if (audioBuffer == null) {
            audioBuffer = new Buffer();
            overflowBytes = sentBytes = 0L;
        }
        long MAX_AUDIO_BYTES = 256000L;
        // With a 255000-byte buffer and a 3200-byte chunk, 258200 exceeds the cap, so 3200 old
        // bytes are skipped and the write brings it back to 255000. If the chunk is larger than
        // what is buffered, skip throws, the exception is ignored and the chunk is written anyway.
        if (audioBuffer.size() + data.length > MAX_AUDIO_BYTES) {
            // keep the buffer bounded by discarding the oldest audio
            try {
                audioBuffer.skip(data.length);
                overflowBytes += data.length;
            } catch (Exception e) {
            }
        }
        audioBuffer.write(data);

        if (conversation != null) {
            if (conversation.getState() == ConnectionStatus.State.STATE_OPEN) {
                // Sends at most 12800 bytes per call and leaves the remainder queued for later
                // chunks, while a smaller buffer is sent whole. While the connection is not open
                // nothing is read, so audio accumulates up to the cap.
                if (audioBuffer.size() > 1280 * 10) {
                    try {
                        byte[] toSend = audioBuffer.readByteArray(1280 * 10);
                        conversation.sendAudio(toSend);
                        sentBytes += data.length;
                    } catch (IOException e) {
                    }
                } else {
                    conversation.sendAudio(audioBuffer.readByteArray());
                }
            }
            lastAudioTime = SystemClock.elapsedRealtime();
        } else {
            // Without a conversation, before onSampleRate runs, every chunk reports an error and
            // is only buffered.
            TranslationListener listener = listenerRef.get();
            if (listener != null) {
                listener.onError(true);
            }
        }

        if (TranslatorUtils.isDebuggable(activityRef.get())) {
            if (debugAudioWriter != null) {
                AudioFileWriter.writeAudio(data);
            }
        }
    }

    @Override
    public void onAutoStop() {
        // Remaining audio goes out before endAudio so the tail of the utterance is not lost; this
        // needs onSampleRate to have created the conversation.
        if (audioBuffer != null && audioBuffer.size() > 0) {
            DBLogger.d("SpeechTranslator", "onFinishedRecording: streaming final " + audioBuffer.size() + " bytes");
            conversation.sendAudio(audioBuffer.readByteArray());
        }

        conversation.endAudio(sampleRate);

        conversation.finish();

        if (TranslatorUtils.isDebuggable(activityRef.get())) {
            if (debugAudioWriter != null) {
                AudioFileWriter.closeFiles();
                debugAudioWriter = null;
            }
        }
    }

    @Override
    public void onFinalResult(final TranslatedPhrase phrase) {
        try {
            // With auto-stop on, a final result ends capture, and recorder failures are swallowed
            // so the listener still receives the phrase.
            if (autoStopEnabled) {
                if (recorder != null) {
                    recorder.finishRecording();
                    recorder.releaseRecorder();
                }
            }
        } catch (Exception e) {
        }

        TranslationListener listener = listenerRef.get();
        if (listener != null) {
            listener.onTranslation(phrase, true);
        }
    }

    @Override
    public void onPartialResult(final TranslatedPhrase partialPhrase) {
        TranslationListener listener = listenerRef.get();
        if (listener != null) {
            listener.onTranslation(partialPhrase, false);
        }
    }

    @Override
    public void onRecordingError() {
        TranslationListener listener = listenerRef.get();
        if (listener != null) {
            listener.onError(false);
        }
    }

    @Override
    public void onConnected() {
        if (recorder == null) {
            recorder = new AudioRecorder(sampleRate, this);
        }
        // Starts only when startRecording asked earlier; clearing the flag first keeps a later
        // reconnect from starting capture again.
        if (pendingStart) {
            pendingStart = false;
            try {
                if (conversation != null) {
                    recorder.startRecording();
                }
            } catch (Exception e) {
            }
        }
    }

    public void startRecording() {
        // Prepares the conversation when onSampleRate has already created it.
        if (conversation != null) {
            conversation.prepare();
        }

        // Always replaces any existing recorder with one at the current sampleRate, which is 0
        // until onSampleRate runs.
        recorder = new AudioRecorder(sampleRate, this);
        if (this.conversation != null) {
            try {
                lastAudioTime = SystemClock.elapsedRealtime();
                recorder.startRecording();
            } catch (SecurityException e) { // microphone permission denied; nothing to start
            } catch (Exception e) {
                // Other start failures are printed and counted as an analytics event instead of
                // being thrown.
                e.printStackTrace();
                Analytics.logEvent("AudioRecorderInitializationError");
            }
        } else {
            // onSampleRate creates and connects the conversation; onConnected then starts recording.
            pendingStart = true;
        }
    }

    public void release() {
        // Requires onSampleRate to have run, since conversation is used without a null check.
        conversation.release();

        // Dropping the buffer makes the next onAudioData start a fresh one and reset the byte
        // counters.
        audioBuffer = null;
        listenerRef.clear();
        if (recorder != null) {
            recorder.releaseRecorder();
            recorder = null;
        }
    }

    public void stopRecording() {
        // Finishes and releases the recorder but keeps the reference; the next startRecording
        // creates a new one.
        if (recorder != null) {
            recorder.finishRecording();
            recorder.releaseRecorder();
        }
    }

    public void onSampleRate(int sampleRate) {
        DBLogger.d("SpeechTranslator", "sampleRate: " + sampleRate);
        // -1 is only logged; it is still stored and used to build the conversation.
        if (sampleRate == -1) {
            Analytics.logEvent("SampleRateError");
        }

        this.sampleRate = sampleRate;

        // Each call replaces the conversation, passing the default locale's country and the stored
        // profanity setting.
        conversation = new Conversation2(sourceLang, targetLang, sampleRate, this, activityRef.get(), speakerLang, region, endpoint, Locale.getDefault().getCountry(), offlineMode, AppPrefs.getStripProfanity(activityRef.get()));
        conversation.connect();
    }

    public void setMuted(boolean muted) {
        // Forwards muted as the recorder's auto-stop setting, and does nothing before a recorder
        // exists.
        if (recorder != null) {
            recorder.setAutoStop(muted);
        }
    }
}
