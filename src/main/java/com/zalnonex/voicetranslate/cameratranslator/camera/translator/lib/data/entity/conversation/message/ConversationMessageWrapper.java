/*
 * Package-private holder with one field declared as AbstractConversationMessage, used by
 * serializeMessage and deserialize so Gson applies the adapter registered for that abstract type
 * to the wrapped message.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

/**
 * 会話メッセージのラッパークラス
 */
class ConversationMessageWrapper {

    // 会話メッセージ
    private AbstractConversationMessage conversationMessage;

    /**
     * 会話メッセージを取得
     *
     * @return ConversationMessage
     */
    public AbstractConversationMessage getConversationMessage() {
        return conversationMessage;
    }

    /**
     * 会話メッセージを設定
     *
     * @param conversationMessage 会話メッセージ
     */
    public void setConversationMessage(AbstractConversationMessage conversationMessage) {
        this.conversationMessage = conversationMessage;
    }
}
