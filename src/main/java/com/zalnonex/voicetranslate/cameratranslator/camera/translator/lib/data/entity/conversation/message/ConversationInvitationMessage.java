/*
 * Invitation to join a conversation, carrying a suggested language code and a coordinator type as
 * plain strings.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

/**
 * 会話招待メッセージ
 */
public class ConversationInvitationMessage extends AbstractConversationMessage {

    // Type
    public static final String MESSAGE_TYPE = "CONVERSATION_INVITATION";

    // 言語コード
    private String suggestedLanguageCode;
    // 指揮者タイプ
    private String coordinatorType;

    /**
     * 言語コード取得
     */
    public String getSuggestedLanguageCode() {
        return suggestedLanguageCode;
    }

    /**
     * 言語コード設定
     */
    public void setSuggestedLanguageCode(String suggestedLanguageCode) {
        // Stored as given, with no check on format or emptiness; null until set.
        this.suggestedLanguageCode = suggestedLanguageCode;
    }

    /**
     * 指揮者タイプ取得
     */
    public String getCoordinatorType() {
        return coordinatorType;
    }

    /**
     * 指揮者タイプ設定
     */
    public void setCoordinatorType(String coordinatorType) {
        this.coordinatorType = coordinatorType;
    }

    /**
     * コンストラクタ
     */
    public ConversationInvitationMessage() {
        // This type is the only one getMessageCategory maps to MSG_CATEGORY_INVITATION.
        super(MESSAGE_TYPE);
    }
}
