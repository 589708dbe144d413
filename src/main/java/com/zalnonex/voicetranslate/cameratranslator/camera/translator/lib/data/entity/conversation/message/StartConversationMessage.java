/*
 * Message that starts a conversation, carrying the sender's language code, an invite flag and a
 * map of participants. The static builder copies the sender's id, device type and language code
 * and attaches the given map. The map's values are abstract participants, so JSON round trips rely
 * on the AbstractClassAdapter set up in AbstractConversationMessage.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.AbstractParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 会話開始メッセージ
 *
 */
public class StartConversationMessage extends AbstractConversationMessage {

    // type
    public static final String MESSAGE_TYPE = "START_CONVERSATION";
    // 送信者言語コード
    private String senderLanguageCode;
    // 招待者フラグ
    private boolean inviteSender;
    // 参加者リスト
    private Map<String, AbstractParticipant> participants;

    /**
     * コンストラクタ
     * */
    public StartConversationMessage() {
        super(MESSAGE_TYPE);
    }

    /**
     * The builder leaves conversationId null and inviteSender false, and these stay at those
     * defaults unless set afterwards; sender must be non-null.
     */
    public static StartConversationMessage buildStartConversationMessage(AbstractParticipant sender,
                                                                         HashMap<String, AbstractParticipant> participants) {
        StartConversationMessage startConversationMessage = new StartConversationMessage();
        startConversationMessage.setId(AppUtils.randomUuid());
        startConversationMessage.setSenderId(sender.getId());
        startConversationMessage.setSenderDeviceType(sender.getDeviceType());
        startConversationMessage.setSenderLanguageCode(sender.getLanguageCode());
        // The HashMap is stored by reference, so later changes to it show in the message.
        startConversationMessage.setParticipants(participants);
        return startConversationMessage;
    }

    /**
     * 招待者フラグを取得
     */
    public boolean isInviteSender() {
        return inviteSender;
    }

    /**
     * 招待者フラグを設定
     */
    public void setInviteSender(boolean inviteSender) {
        this.inviteSender = inviteSender;
    }

    /**
     * リストを取得
     */
    public Map<String, AbstractParticipant> getParticipants() {
        return participants;
    }

    /**
     * リストを設定
     */
    public void setParticipants(Map<String, AbstractParticipant> participants) {
        this.participants = participants;
    }

    /**
     * 送信者言語コードを取得
     */
    public String getSenderLanguageCode() {
        // Null unless set directly or copied from the sender by the builder.
        return senderLanguageCode;
    }

    /**
     * 送信者言語コードを設定
     */
    public void setSenderLanguageCode(String senderLanguageCode) {
        this.senderLanguageCode = senderLanguageCode;
    }
}
