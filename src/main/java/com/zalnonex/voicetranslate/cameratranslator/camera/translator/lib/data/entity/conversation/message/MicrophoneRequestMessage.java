/*
 * Message asking for the microphone in a conversation, built in one call by its static factory.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.AbstractParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;

public class MicrophoneRequestMessage extends AbstractConversationMessage {

    public static final String MESSAGE_TYPE = "MICROPHONE_REQUEST";

    public MicrophoneRequestMessage() {
        super(MESSAGE_TYPE);
    }

    /**
     * Reads id and device type from sender, so sender must be non-null; no session id is set,
     * unlike MicrophoneReleaseMessage.
     */
    public static MicrophoneRequestMessage buildMicrophoneRequestMessage(AbstractParticipant sender, String conversationId) {
        MicrophoneRequestMessage microphoneRequestMessage = new MicrophoneRequestMessage();
        // Each call sets a new id from AppUtils.randomUuid().
        microphoneRequestMessage.setId(AppUtils.randomUuid());
        microphoneRequestMessage.setConversationId(conversationId);
        microphoneRequestMessage.setSenderId(sender.getId());
        microphoneRequestMessage.setSenderDeviceType(sender.getDeviceType());
        return microphoneRequestMessage;
    }

}
