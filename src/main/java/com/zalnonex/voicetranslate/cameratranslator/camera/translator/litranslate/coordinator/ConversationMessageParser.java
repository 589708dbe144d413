/*
 * Turns a handler message into a conversation message by deserializing the string stored under
 * MESSAGE_DATA_KEY in the message's data bundle. The method is final, so subclasses supply only
 * initializeProcessor.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.coordinator;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.AbstractConversationMessage;

public abstract class ConversationMessageParser extends ConversationService {
    @Override
    public final AbstractConversationMessage parseMessage(Message message) {
        Bundle messageData = message.getData();
        if (messageData == null) {
            return null;
        }

        // A missing bundle, missing key or empty string yields null, which the service's handler
        // ignores.
        if (messageData.getString("MESSAGE_DATA_KEY") == null) {
            return null;
        }

        String messageString = messageData.getString("MESSAGE_DATA_KEY");
        if (TextUtils.isEmpty(messageString)) {
            return null;
        }

        AbstractConversationMessage conversationMessage = AbstractConversationMessage.deserialize(messageString);
        return conversationMessage;
    }
}
