package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.CapitoMessageParser;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.CapitoSessionState;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoExitMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoMessageBase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The room's live connection, driven by the command intents of the room screens (ACTION_KEY): a
 * WebSocket to the rooms host opened with the session token (ACTION_START) that carries typed
 * messages as JSON text frames and the microphone's 16-bit PCM as binary frames. Each frame the host
 * sends is parsed, queued in CapitoSessionState and announced by the local broadcast
 * "CAPITO_MSG_FILTER"; a connection that fails or that the host closes queues an exit message
 * (the failure also flags the broadcast with SOCKET_ERROR). The connection stays open while the
 * chat screen is paused.
 */
public class CapitoService extends Service {
    private static final String TAG = "CapitoService";
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Volatile because the listener's callbacks run on OkHttp's threads while commands arrive on
     * the main thread.
     */
    private volatile WebSocket webSocket;
    /**
     * Also sizes the silence frame: sampleRate bytes of 16-bit PCM, so 16000 bytes are 8000
     * samples. The rate outlives a connection and is reused by the next ACTION_START that gives
     * none.
     */
    private int sampleRate = 16000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields no action, so the command is ignored.
        String action = intent == null ? null : intent.getStringExtra("ACTION_KEY");
        DBLogger.d(TAG, "command " + action);
        if ("ACTION_START".equals(action)) {
            connect(intent);
        } else if ("ACTION_STREAM_TEXT".equals(action)) {
            // Text and audio that arrive before ACTION_START, or after the connection ended, are
            // dropped.
            if (webSocket != null) {
                webSocket.send(intent.getStringExtra("TEXT_KEY"));
            }
        } else if ("ACTION_STREAM_AUDIO".equals(action)) {
            sendAudio(intent.getByteArrayExtra("AUDIO_BYTES_KEY"));
        } else if ("ACTION_STREAM_SILENCE".equals(action)) {
            // Half a second of silence ends the utterance being recognised.
            sendAudio(new byte[sampleRate]);
        } else if ("ACTION_END".equals(action)) {
            disconnect();
            stopSelf();
        }
        // A killed service is not restarted; the connection only returns with a new ACTION_START.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    private void connect(Intent intent) {
        // Closing and clearing the old socket first means its later onClosing or onFailure no
        // longer matches webSocket and queues no exit message.
        disconnect();
        // A missing or non-positive SAMPLE_RATE keeps the rate already held.
        if (intent.getIntExtra("SAMPLE_RATE", -1) > 0) {
            sampleRate = intent.getIntExtra("SAMPLE_RATE", -1);
        }
        String voice = intent.getStringExtra("VOICE");
        // The voice parameter is added only when VOICE is given; sampleRate is the value just
        // settled above.
        String url = AppPrefs.applyServerOverride("wss://dev.microsofttranslator.com/capito/translate?api-version=1.0&token="
                + intent.getStringExtra("TOKEN") + "&language=" + intent.getStringExtra("FROM_LANG_CODE")
                + "&sampleRate=" + sampleRate + (voice == null ? "" : "&voice=" + voice));
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new Listener());
    }

    private void disconnect() {
        if (webSocket != null) {
            // Normal closure. The listener's later callbacks for this socket stay silent because
            // webSocket is cleared right after.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    private void sendAudio(byte[] audio) {
        if (webSocket != null && audio != null) {
            webSocket.send(ByteString.of(audio));
        }
    }

    private void announce(boolean socketError) {
        Intent intent = new Intent("CAPITO_MSG_FILTER");
        if (socketError) {
            intent.putExtra("SOCKET_ERROR", true);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * onClosing and onFailure act only for the current socket; onMessage queues frames from any
     * socket.
     */
    private final class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            CapitoMessageBase message = CapitoMessageParser.parseMessage(text);
            // Frames the parser cannot turn into a message are dropped without a broadcast.
            if (message != null) {
                CapitoSessionState.enqueueMessage(message);
                announce(false);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the host's close so the closing handshake completes.
            socket.close(1000, null);
            if (socket == webSocket) {
                webSocket = null;
                CapitoSessionState.enqueueMessage(new CapitoExitMessage(R.string.room_expired));
                announce(false);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            DBLogger.e(TAG, "connection failed: " + t);
            if (socket == webSocket) {
                webSocket = null;
                CapitoSessionState.enqueueMessage(new CapitoExitMessage(R.string.network_disconnected));
                // Only a failure sets SOCKET_ERROR; a close by the host is announced as a plain
                // message.
                announce(true);
            }
        }
    }
}
