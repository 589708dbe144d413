/*
 * Message carrying a conversation's history: a Conversation summary plus its list of entries, with
 * the same shape as ConversationEndedMessage but its own type, HISTORY.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;

import java.util.List;

/**
 * 会話履歴用のメッセージ
 *
 */
public class HistoryMessage extends AbstractConversationMessage {

    // type
    public static final String MESSAGE_TYPE = "HISTORY";
    // 会話情報
    private Conversation conversationSummary;
    // 会話エントリ
    private List<Entry> conversationEntries;

    /**
     * コンストラクタ
     */
    public HistoryMessage() {
        // With the type HISTORY, getMessageCategory returns MSG_CATEGORY_UPDATE for this message.
        super(MESSAGE_TYPE);
    }

    /**
     * 会話サマリー取得
     *
     * @return 会話サマリー
     */
    public Conversation getConversationSummary() {
        return conversationSummary;
    }

    /**
     * 会話サマリー設定
     *
     * @param conversationSummary 会話サマリー
     */
    public void setConversationSummary(Conversation conversationSummary) {
        // Summary and entries are set separately; nothing checks that they describe the same
        // conversation.
        this.conversationSummary = conversationSummary;
    }

    /**
     * 会話エントリを取得
     *
     * @return 会話エントリ
     */
    public List<Entry> getConversationEntries() {
        return conversationEntries;
    }

    /**
     * 会話エントリ設定
     *
     * @param conversationEntries 会話エントリ
     */
    public void setConversationEntries(List<Entry> conversationEntries) {
        // The list is kept by reference; null until set, and an empty list is stored as is.
        this.conversationEntries = conversationEntries;
    }
}
