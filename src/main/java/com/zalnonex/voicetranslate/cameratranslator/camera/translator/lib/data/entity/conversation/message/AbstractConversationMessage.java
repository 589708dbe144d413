/*
 * Gives each conversation message a fixed type string, a sender device type and a conversation id,
 * and holds static helpers shared by every subclass. Subclasses pass their MESSAGE_TYPE to the
 * protected constructor, and getMessageCategory compares against those constants. serializeMessage
 * and deserialize both wrap the message in ConversationMessageWrapper and build the same Gson
 * setup, so a round trip works only while the two stay alike.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

import android.net.Uri;
import android.text.TextUtils;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.AbstractClassAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.AbstractParticipant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 会話用メッセージの抽象クラス
 */
public abstract class AbstractConversationMessage extends AbstractMessage {

    // メッセージタイプのクエリパラメータ名
    private static final String QUERY_PARAM_MESSAGE_TYPE = "QUERY_PARAM_MESSAGE_TYPE";

    public static final String MSG_CATEGORY_INVITATION = "MSG_CATEGORY_INVITATION";
    public static final String MSG_CATEGORY_UPDATE = "MSG_CATEGORY_UPDATE";
    public static final String MSG_CATEGORY_END = "MSG_CATEGORY_END";

    // メッセージタイプ
    private final String messageType;
    // 送信元の端末タイプ
    private String senderDeviceType;
    // 会話IDを識別する
    private String conversationId;

    // 保護されたコンストラクタ
    protected AbstractConversationMessage(String messageType) {
        // Final and set only here, so the type cannot change after construction.
        this.messageType = messageType;
    }

    // メッセージのカテゴリを取得する
    public static String getMessageCategory(AbstractConversationMessage message) {

        // The cast below relies on the type string: a message is treated as a state message only
        // when its type equals ConversationStateMessage.MESSAGE_TYPE.
        if (message.getMessageType().equals(ConversationInvitationMessage.MESSAGE_TYPE)) {
            return MSG_CATEGORY_INVITATION;
        } else if (message.getMessageType().equals(ConversationStateMessage.MESSAGE_TYPE) &&
                ((ConversationStateMessage) message).getState() == ConversationStateMessage.ENDED) {
            return MSG_CATEGORY_END;
        }

        // Every other type falls through to here, including state messages in SETUP, IDLE or BUSY.
        return MSG_CATEGORY_UPDATE;
    }

    // パスからメッセージタイプを取得する
    public static String getMessageTypeFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Uri uri = Uri.parse(path);
        // Returns null when the parameter is absent from the parsed URI.
        return uri.getQueryParameter(QUERY_PARAM_MESSAGE_TYPE);
    }

    // パスにメッセージタイプを組み込む
    public static String buildMessageTypeIntoPath(String path, String messageType) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(messageType)) {
            return null;
        }

        Uri.Builder builder = new Uri.Builder();
        // The path becomes the URI authority, not its path; for example "abc" with "HISTORY" gives
        // "//abc?QUERY_PARAM_MESSAGE_TYPE=HISTORY", which getMessageTypeFromPath reads back as
        // "HISTORY".
        builder.authority(path).appendQueryParameter(QUERY_PARAM_MESSAGE_TYPE, messageType);
        return builder.toString();
    }

    public static AbstractConversationMessage deserialize(String message) {
        GsonBuilder builder = new GsonBuilder();
        // Gson cannot build abstract types on its own, so both abstract types are handed to
        // AbstractClassAdapter; serializeMessage registers the same pair.
        builder.registerTypeAdapter(AbstractParticipant.class, new AbstractClassAdapter());
        builder.registerTypeAdapter(AbstractConversationMessage.class, new AbstractClassAdapter());
        Gson gson = builder.create();
        return gson.fromJson(message, ConversationMessageWrapper.class).getConversationMessage();
    }

    public static String serializeMessage(AbstractConversationMessage message) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(AbstractParticipant.class, new AbstractClassAdapter());
        builder.registerTypeAdapter(AbstractConversationMessage.class, new AbstractClassAdapter());
        Gson gson = builder.create();

        // The wrapper's field is declared as the abstract type, so Gson uses the adapter
        // registered for it instead of looking up the concrete class.
        ConversationMessageWrapper wrapper = new ConversationMessageWrapper();
        wrapper.setConversationMessage(message);
        return gson.toJson(wrapper);
    }

    public String getSenderDeviceType() {
        return this.senderDeviceType;
    }

    public void setSenderDeviceType(String senderDeviceType) {
        this.senderDeviceType = senderDeviceType;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMessageType() {
        return messageType;
    }
}
