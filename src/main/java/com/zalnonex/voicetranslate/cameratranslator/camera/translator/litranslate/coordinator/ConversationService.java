/*
 * Android service that receives serialized conversation messages as start intents and processes
 * them one at a time on a background HandlerThread at audio priority. onStartCommand copies the
 * MESSAGE_DATA_KEY string into a handler message tagged with the start id. The handler parses it
 * through parseMessage, creates a processor through initializeProcessor when needed, and passes
 * the message on. A false result stops the service. onCreate must run before any start command
 * because it creates the handler.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.coordinator;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.ConversationLibrary;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.AbstractConversationMessage;

public abstract class ConversationService extends Service {
    private static final String LOG_TAG = ConversationLibrary.class.getSimpleName();
    protected ConversationProcessor processor;
    private MessageHandler handler;

    protected abstract AbstractConversationMessage parseMessage(Message message);

    @Override
    public void onCreate() {
        // One looper thread means processor calls never overlap and run in arrival order.
        HandlerThread thread = new HandlerThread("CONVERSATION_COORDINATOR_THREAD", Process.THREAD_PRIORITY_AUDIO);
        thread.start();
        processor = null;
        Looper looper = thread.getLooper();
        handler = new MessageHandler(looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String data = intent.getStringExtra("MESSAGE_DATA_KEY");
            if (!TextUtils.isEmpty(data)) {
                Bundle messageData = new Bundle();
                messageData.putString("MESSAGE_DATA_KEY", data);

                Message message = handler.obtainMessage();
                // The start id travels with the message so stopSelf(int) can later stop the
                // service only if no newer start has arrived.
                message.arg1 = startId;
                message.setData(messageData);

                handler.sendMessage(message);
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        processor = null;
        // quitSafely lets messages already due finish before the looper stops.
        handler.getLooper().quitSafely();
    }

    /**
     * Must assign processor, because handleMessage calls it right after this returns.
     */
    public abstract void initializeProcessor();

    private final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            AbstractConversationMessage message = parseMessage(msg);
            if (message != null) {
                // A new processor is created when none exists, or when a new conversation is started
                if (processor == null || !processor.conversationId.equals(message.getConversationId())
                        && message.getMessageType().equals("START_CONVERSATION")) {
                    initializeProcessor();
                }

                boolean processed = processor.processMessage(ConversationService.this, message);
                if (!processed) {
                    stopSelf(msg.arg1);
                }
            }
        }
    }
}
