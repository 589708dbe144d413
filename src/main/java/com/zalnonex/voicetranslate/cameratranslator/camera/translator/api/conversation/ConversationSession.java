package com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.conversation;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;

import java.util.concurrent.locks.ReentrantLock;

import okhttp3.WebSocket;
import okio.ByteString;

/**
 * A streaming speech session over a web socket: a WAV header opens the audio stream, PCM chunks
 * follow as binary frames, and an empty binary frame ends it. Holds only what StreamingTranslator
 * uses; nothing in the app opens such a socket.
 */
public class ConversationSession {

    public interface SocketCallback {
        void onConnected();

        void onSessionError();

        void onFinalResult(TranslatedPhrase phrase);

        void onPartialResult(TranslatedPhrase phrase);
    }

    /** Idle checks since the last audio was sent; any outgoing audio resets it. */
    public int idleCount;
    public WebSocket webSocket;
    /**
     * Sends and disconnect hold this lock, so no frame is written to a socket while it is being
     * closed.
     */
    public final ReentrantLock sendLock = new ReentrantLock();
    /**
     * This is the rate written into the WAV header, so it must be set before startAudio.
     */
    public int sampleRate = 16000;

    public void startAudio() {
        send(ByteString.of(TranslatorUtils.createWavHeader(sampleRate)));
    }

    public void endAudio() {
        send(ByteString.EMPTY);
    }

    public void disconnect() {
        sendLock.lock();
        try {
            if (webSocket != null) {
                // 1000 is the normal-closure code of the WebSocket standard.
                webSocket.close(1000, null);
                webSocket = null;
            }
        } finally {
            sendLock.unlock();
        }
    }

    private void send(ByteString frame) {
        sendLock.lock();
        try {
            // Before a socket is set, or after disconnect, frames are dropped silently.
            if (webSocket != null) {
                webSocket.send(frame);
            }
        } finally {
            sendLock.unlock();
        }
    }
}
