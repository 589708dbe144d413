/*
 * Streams recorder audio straight to a ConversationSession web socket and relays its partial and
 * final phrases to a TranslationListener. Callers assign the public socket and sampleRate fields.
 * onConnected then creates the AudioRecorder and, on the first connection only, starts the
 * session's audio and the recorder. Each recorded chunk goes through sendChunk, and auto-stop or
 * finishSession disconnects the socket, sending endAudio first when recordingDone is set.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.speech;

import android.app.Activity;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.conversation.ConversationSession;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.audio.AudioRecorder;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.audio.AudioRecorderListener;

import java.lang.ref.WeakReference;

import okio.Buffer;

public class StreamingTranslator implements ConversationSession.SocketCallback, AudioRecorderListener {

    private static final String logTag = StreamingTranslator.class.getSimpleName();
    public final WeakReference<TranslationListener> listenerRef;

    public ConversationSession socket;
    public WeakReference<Activity> activityRef;
    /**
     * When true, a final result stops the recorder, and finishSession may send endAudio.
     */
    private boolean autoStop=true;

    public String apiKey;
    public String region;
    public String serviceUrl;
    public String sourceLang;
    public String targetLang;
    public String voiceName;
    public boolean recordingDone;
    public int sampleRate;


    private AudioRecorder recorder = null;
    /**
     * Starts true so only the first onConnected begins recording; any later connection is
     * disconnected at once.
     */
    private boolean pendingStart = true;
    private String clientId;
    public boolean offlineMode;


    public StreamingTranslator(String apiKey, String region, String serviceUrl, TranslationListener listener, String sourceLang, String targetLang, String voiceName, String clientId, boolean offlineMode) {
        this.apiKey = apiKey;
        this.region = region;
        this.listenerRef = new WeakReference<TranslationListener>(listener);
        this.serviceUrl = serviceUrl;
        // The activity reference starts with a null referent.
        this.activityRef = new WeakReference<Activity>(null);
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
        this.voiceName = voiceName;
        this.clientId = clientId;
        this.offlineMode = offlineMode;
    }

    @Override
    public final void onAudioData(byte[] audioData) {
        sendChunk(audioData);
    }

    @Override
    public final void onAutoStop() {
        finishSession();
    }

    public final void finishSession() {
        // Requires socket to be set; endAudio is sent only while recordingDone is true, and
        // onFinalResult clears it.
        if (autoStop && this.recordingDone) {
            this.socket.endAudio();
        }

        this.socket.disconnect();
    }

    public final void sendChunk(byte[] buffer) {
        if (this.socket != null) {
            ConversationSession session = this.socket;
            // Every chunk resets the session's idle counter, even when the socket is closed and
            // nothing is sent.
            session.idleCount = 0;
            if (session.webSocket != null && buffer != null) {
                Buffer chunk = new Buffer();
                chunk.write(buffer);
                session.sendLock.lock();
                try {
                    // Rechecked while holding sendLock, since the first test ran without it; send
                    // failures are ignored and the lock is always released.
                    if (session.webSocket != null) {
                        session.webSocket.send(chunk.readByteString());
                    }
                } catch (Exception e) {
                } finally {
                    session.sendLock.unlock();
                }
            }
        }
    }

    @Override
    public final void onConnected() {
        if (recorder == null) {
            recorder = new AudioRecorder(sampleRate, this);
        }
        if (pendingStart) {
            pendingStart = false;
            try {
                if (socket != null){
                    this.socket.startAudio();
                    recorder.startRecording();
                }
            } catch (Exception e) {
            }
        } else {
            if (this.socket != null) {
                this.socket.disconnect();
            }
        }
    }

    @Override
    public final void onSessionError() {
        TranslationListener listener = this.listenerRef.get();

        if (listener != null) {
            listener.onError(true);
        }
    }

    @Override
    public final void onFinalResult(final TranslatedPhrase phrase) {

        if (autoStop) {
            // Clearing recordingDone here means a later finishSession disconnects without sending
            // endAudio.
            recordingDone = false;
            this.releaseRecorder();
        }

        TranslationListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onTranslation(phrase, true);
        }
    }

    @Override
    public final void onPartialResult(final TranslatedPhrase phrase) {
        TranslationListener listener = this.listenerRef.get();
        if (listener != null) {
            listener.onTranslation(phrase, false);
        }
    }

    public final void releaseRecorder() {
        if (this.recorder != null) {
            // Stops and drops the recorder, and the next onConnected creates a new one.
            this.recorder.stopRecording();
            this.recorder = null;
        }
    }

}
