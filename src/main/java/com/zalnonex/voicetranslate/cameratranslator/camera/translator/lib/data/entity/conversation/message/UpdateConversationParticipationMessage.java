/*
 * Message asking to join or leave a conversation, with REQUEST_TYPE_JOIN or REQUEST_TYPE_LEAVE as
 * its request type. The static builder copies the sender's id, language code and device type, sets
 * a fresh id and the conversation id, and stores the request type.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.AbstractParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;

/**
 * 会話への参加状態を更新するメッセージ
 *
 */
public class UpdateConversationParticipationMessage extends AbstractConversationMessage {

    // メッセージタイプ
    public static final String MESSAGE_TYPE = "UPDATE_CONVERSATION_PARTICIPATION";

    // 会話参加
    public static final int REQUEST_TYPE_JOIN = 1;
    // 会話退出
    public static final int REQUEST_TYPE_LEAVE = 2;

    // 送信者の言語コード
    private String senderLanguageCode;

    // リクエストタイプ
    private int requestType;
    // 参加者ID
    private String participantId;


    /**
     * コンストラクタ
     */
    public UpdateConversationParticipationMessage() {
        super(MESSAGE_TYPE);
    }

    /**
     * requestType is stored without checking, so any int other than 1 or 2 passes through; sender
     * must be non-null because its fields are read directly.
     */
    public static UpdateConversationParticipationMessage buildUpdateConversationParticipationMessage(AbstractParticipant sender,
                                                                                                    String conversationId,
                                                                                                    int requestType) {
        UpdateConversationParticipationMessage updateConversationParticipationMessage = new UpdateConversationParticipationMessage();
        // Each call sets a new id from AppUtils.randomUuid().
        updateConversationParticipationMessage.setId(AppUtils.randomUuid());
        updateConversationParticipationMessage.setSenderId(sender.getId());
        updateConversationParticipationMessage.setConversationId(conversationId);
        updateConversationParticipationMessage.setRequestType(requestType);
        updateConversationParticipationMessage.setSenderLanguageCode(sender.getLanguageCode());
        updateConversationParticipationMessage.setSenderDeviceType(sender.getDeviceType());
        return updateConversationParticipationMessage;
    }

    /**
     * A primitive int, so a message whose requestType was never set reports 0, matching neither
     * constant.
     */
    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Null unless set directly or filled from sender.getLanguageCode() by the builder.
     */
    public String getSenderLanguageCode() {
        return senderLanguageCode;
    }

    public void setSenderLanguageCode(String senderLanguageCode) {
        this.senderLanguageCode = senderLanguageCode;
    }
}
