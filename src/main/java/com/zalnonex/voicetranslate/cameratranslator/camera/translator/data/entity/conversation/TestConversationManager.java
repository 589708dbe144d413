/*
 * Runs conversations through AbstractConversationManager while both persistence hooks discard
 * their arguments, so neither the history nor single entries are stored; getType reports TYPE.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.entity.conversation;

import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.AbstractConversationManager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.AbstractParticipant;

import java.util.List;

/**
 * TestConversationManager, a ConversationManager that saves nothing.
 */
public class TestConversationManager extends AbstractConversationManager {
	/**
	 * Returned by getType to identify this manager.
	 */
	final public static String TYPE = "PHONE_CONVERSATION_MANAGER";

    /**
     * Leaves the manager uninitialized; because it is private, outside code must use the public
     * constructor.
     */
    private TestConversationManager() { super(); }
	public TestConversationManager(Context context, AbstractParticipant localParticipant, ConversationManagerInterface cmi) {
        super();
        // Setup with the context, the local participant and the callback interface happens only
        // here, after the base constructor.
        initializeConversationManager(context, localParticipant, cmi);
    }

	@Override
	protected void saveConversationHistory(Conversation conversation, List<Entry> conversationEntries) {
		// Nothing...
	}

	@Override
	protected void saveConversationData(final Conversation conversation, final Entry entry) {
		// Nothing...
	}

	@Override
	protected String getType() { return TYPE; }
}
