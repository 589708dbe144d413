/*
 * Gives Gson the full generic type of the stored conversation map, a String-keyed map of
 * Conversation, for deserialization.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;

import java.util.Map;

final class ConversationMapTypeToken extends com.google.gson.reflect.TypeToken<Map<String, Conversation>> { }
