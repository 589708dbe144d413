/*
 * Plugs the phone's coordinator into the inherited ConversationMessageParser: its one override
 * fills the inherited processor field.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.conversation;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.entity.conversation.PhoneConversationCoordinator;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.coordinator.ConversationCoordinator;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.coordinator.ConversationMessageParser;

/**
 * The phone's conversation coordinator service: the messages PhoneToLocalConversationCoordinatorProxy
 * sends are processed by a PhoneConversationCoordinator.
 */
public class ConversationService extends ConversationMessageParser {
    /**
     * Builds a new PhoneConversationCoordinator on each call, replacing any processor held before;
     * this service is passed in, and the coordinator is tagged TYPE_ANDROID_PHONE.
     */
    @Override
    public void initializeProcessor() {
        processor = new PhoneConversationCoordinator(this, ConversationCoordinator.TYPE_ANDROID_PHONE);
    }
}
