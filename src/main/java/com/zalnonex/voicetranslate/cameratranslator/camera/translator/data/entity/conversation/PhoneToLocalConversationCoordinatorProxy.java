/*
 * Delivers conversation messages to the local coordinator by starting ConversationService, so the
 * hand-off is asynchronous and nothing is returned to the caller.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.entity.conversation;

import android.content.Context;
import android.content.Intent;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.AbstractConversationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.proxy.AbstractConversationCoordinatorProxy;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.conversation.ConversationService;

/**
 * PhoneToLocalConversationCoordinatorProxy forwards serialized conversation messages to the ConversationService.
 */
public class PhoneToLocalConversationCoordinatorProxy extends AbstractConversationCoordinatorProxy {
	final public static String TYPE = "PHONE_TO_LOCAL_CONVERSATION_COORDINATOR_PROXY";

	@Override
	public void sendMessageToCoordinator(final Context ctx, final AbstractConversationMessage message) {
		final String messageData = AbstractConversationMessage.serializeMessage(message);
		final Intent i = new Intent(ctx, ConversationService.class);
		// The serialized string travels as a String extra, and the receiving service must read
		// this same key.
		i.putExtra("MESSAGE_DATA_KEY", messageData);
		// If the service is already running, Android delivers another start command to it rather
		// than creating a second instance.
		ctx.startService(i);
	}
}
