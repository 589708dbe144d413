package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.AbstractConversationMessage;

/**
 * A participant on this phone: its messages go out as a local broadcast of ACTION_CONVERSATION_MESSAGE
 * carrying the serialized message under MESSAGE_DATA_KEY.
 */
public class PhoneParticipant extends AbstractParticipant {
    public static final String ACTION_CONVERSATION_MESSAGE = "ACTION_CONVERSATION_MESSAGE";

    public PhoneParticipant() {
        deviceType = "DEVICE_TYPE_PHONE";
    }

    @Override
    public void sendMessage(Context context, AbstractConversationMessage message) {
        // Only receivers registered with LocalBroadcastManager in this process hear it.
        Intent intent = new Intent(ACTION_CONVERSATION_MESSAGE);
        // The key is a literal, so receivers must read the message with the same string.
        intent.putExtra("MESSAGE_DATA_KEY", AbstractConversationMessage.serializeMessage(message));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
