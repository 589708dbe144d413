/*
 * Base for consumers of conversation messages. It holds the conversation id that the service
 * compares incoming messages against, plus a helper that sends one message to each given
 * participant in turn.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.coordinator;

import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.AbstractConversationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.AbstractParticipant;

import java.util.Collection;

public abstract class ConversationProcessor {
    protected String conversationId;

    /**
     * Returning false tells the service to stop itself for the start that delivered this message.
     */
    public abstract boolean processMessage(Context context, AbstractConversationMessage abstractConversationMessage);

    public abstract void finish();

    protected void sendMessageToAllParticipants(Context context, AbstractConversationMessage conversationMessage, Collection<AbstractParticipant> participants) {
        for (AbstractParticipant participant : participants) {
            participant.sendMessage(context, conversationMessage);
        }
    }
}
