/*
 * Message giving up the microphone for a conversation; unlike a request it names the microphone
 * session being released. The static builder fills in id, conversation, sender and session in one
 * call.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.AbstractParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;

public class MicrophoneReleaseMessage extends AbstractConversationMessage {

    public static final String MESSAGE_TYPE = "MICROPHONE_RELEASE";
    /**
     * Null until set; the builder fills it from sessionId.
     */
    private String microphoneSessionId;

    public MicrophoneReleaseMessage() {
        super(MESSAGE_TYPE);
    }

    /**
     * sender must be non-null, since its id and device type are read directly; conversationId and
     * sessionId are copied as given, null included.
     */
    public static MicrophoneReleaseMessage buildMicrophoneReleaseMessage(AbstractParticipant sender, String conversationId, String sessionId) {
        MicrophoneReleaseMessage microphoneRequestMessage = new MicrophoneReleaseMessage();
        // Each built message gets a fresh id from AppUtils.randomUuid().
        microphoneRequestMessage.setId(AppUtils.randomUuid());
        microphoneRequestMessage.setConversationId(conversationId);
        microphoneRequestMessage.setSenderId(sender.getId());
        microphoneRequestMessage.setSenderDeviceType(sender.getDeviceType());
        microphoneRequestMessage.setMicrophoneSessionId(sessionId);
        return microphoneRequestMessage;
    }

    /**
     * マイクセッションIDを取得する
     *
     * @return マイクセッション
     */
    public String getMicrophoneSessionId() {
        return microphoneSessionId;
    }

    /**
     * マイクセッションIDを設定する
     *
     * @param microphoneSessionId マイクセッションID
     */
    public void setMicrophoneSessionId(String microphoneSessionId) {
        this.microphoneSessionId = microphoneSessionId;
    }
}
