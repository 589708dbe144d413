/*
 * Message for a finished conversation, carrying a Conversation summary and the list of its
 * entries, with no logic beyond its accessors.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;

import java.util.List;

/**
 * 会話終了用メッセージ
 */
public class ConversationEndedMessage extends AbstractConversationMessage {

    // タイプ
    public static final String MESSAGE_TYPE = "CONVERSATION_ENDED";
    // 会話情報
    private Conversation conversationSummary;
    // entries
    private List<Entry> conversationEntries;

    /**
     * コンストラクタ
     */
    public ConversationEndedMessage() {
        // Fixes the type to CONVERSATION_ENDED; getMessageCategory checks only invitation and
        // state types, so this message is categorized as an update.
        super(MESSAGE_TYPE);
    }

    /**
     * 会話情報取得
     */
    public Conversation getConversationSummary() {
        return conversationSummary;
    }

    /**
     * 会話情報設定
     */
    public void setConversationSummary(Conversation conversationSummary) {
        this.conversationSummary = conversationSummary;
    }

    /**
     * 会話エントリ取得
     */
    public List<Entry> getConversationEntries() {
        return conversationEntries;
    }

    /**
     * エントリ設定
     */
    public void setConversationEntries(List<Entry> conversationEntries) {
        // Stores the given list reference, not a copy.
        this.conversationEntries = conversationEntries;
    }
}
