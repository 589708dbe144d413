package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The settings the watch sync keeps: the stored history and conversations as JSON, the node ids,
 * and the voice languages sent to the watch. Kept in the default SharedPreferences, beside AppPrefs.
 */
public final class AppSettings {
    private static final String KEY_TRANSLATED_PHRASES = "KEY_DATA_TRANSLATED_PHRASES";
    private static final String KEY_CONVERSATIONS = "KEY_DATA_CONVERSATIONS";
    /**
     * A prefix: the conversation id is appended, for example KEY_DATA_CONVERSATION_ENTRIES_42.
     */
    private static final String KEY_CONVERSATION_ENTRIES = "KEY_DATA_CONVERSATION_ENTRIES_";
    private static final String KEY_NODE_ID = "KEY_DATA_NODE_ID";
    private static final String KEY_CAPABLE_NODE_ID = "KEY_DATA_CAPABLE_NODE_ID";
    private static final String KEY_SPEECH_RECOGNITION_LANG = "KEY_DATA_LANG_SPEECH_RECOGNITION";
    private static final String KEY_TRANSLATE_TO_LANG = "KEY_DATA_LANG_TRANSLATE_TO";

    private AppSettings() {
    }

    /**
     * This is the same default file that AppPrefs uses, so these keys must not clash with its
     * keys.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getTranslatedPhrasesJson(Context context) {
        // Null when nothing has been stored yet.
        return prefs(context).getString(KEY_TRANSLATED_PHRASES, null);
    }

    public static void setTranslatedPhrasesJson(Context context, String json) {
        // apply writes to disk later, but a read right after it already sees the new value.
        prefs(context).edit().putString(KEY_TRANSLATED_PHRASES, json).apply();
    }

    public static String getConversationsJson(Context context) {
        return prefs(context).getString(KEY_CONVERSATIONS, null);
    }

    public static void setConversationsJson(Context context, String json) {
        prefs(context).edit().putString(KEY_CONVERSATIONS, json).apply();
    }

    /** The entries of one conversation, stored under a key of their own. */
    public static String getConversationEntriesJson(Context context, String conversationId) {
        // Null when this conversation has no stored entries.
        return prefs(context).getString(KEY_CONVERSATION_ENTRIES + conversationId, null);
    }

    public static void setConversationEntriesJson(Context context, String conversationId, String json) {
        prefs(context).edit().putString(KEY_CONVERSATION_ENTRIES + conversationId, json).apply();
    }

    public static void removeConversationEntries(Context context, String conversationId) {
        // Removes only this conversation's entries; the conversations JSON stays as it is.
        prefs(context).edit().remove(KEY_CONVERSATION_ENTRIES + conversationId).apply();
    }

    /** This device's own node id in the wearable network; null until it was fetched. */
    public static String getNodeId(Context context) {
        return prefs(context).getString(KEY_NODE_ID, null);
    }

    public static void setNodeId(Context context, String nodeId) {
        prefs(context).edit().putString(KEY_NODE_ID, nodeId).apply();
    }

    /** The node that declares the translation capability; null when none was found. */
    public static String getCapableNodeId(Context context) {
        return prefs(context).getString(KEY_CAPABLE_NODE_ID, null);
    }

    public static void setCapableNodeId(Context context, String nodeId) {
        prefs(context).edit().putString(KEY_CAPABLE_NODE_ID, nodeId).apply();
    }

    /** The voice screen's source language, the one speech is recognized in; English until one is picked. */
    public static String getSpeechRecognitionLangCode(Context context) {
        return prefs(context).getString(KEY_SPEECH_RECOGNITION_LANG, "en");
    }

    /** The voice screen's target language; Spanish until one is picked. */
    public static String getTranslateToLangCode(Context context) {
        return prefs(context).getString(KEY_TRANSLATE_TO_LANG, "es");
    }
}
