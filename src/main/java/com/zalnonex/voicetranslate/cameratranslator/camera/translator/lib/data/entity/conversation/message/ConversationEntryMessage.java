/*
 * Message carrying a single conversation Entry through one accessor pair.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;

/**
 * 会話エントリのメッセージ
 */
public class ConversationEntryMessage extends AbstractConversationMessage {

    // メッセージタイプ
    public static final String MESSAGE_TYPE = "CONVERSATION_ENTRY";
    // 会話エントリ
    private Entry conversationEntry;

    /**
     * コンストラクタ
     */
    public ConversationEntryMessage() {
        // Fixes the type to CONVERSATION_ENTRY, which getMessageCategory maps to an update.
        super(MESSAGE_TYPE);
    }

    /**
     * 会話エントリ取得
     */
    public Entry getConversationEntry() {
        return conversationEntry;
    }

    /**
     * 会話エントリ設定
     */
    public void setConversationEntry(Entry conversationEntry) {
        // The entry is kept as the given reference.
        this.conversationEntry = conversationEntry;
    }
}
