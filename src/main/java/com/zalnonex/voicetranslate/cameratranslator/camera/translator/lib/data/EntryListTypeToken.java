/*
 * Gives Gson the full generic type of a conversation's stored entry collection, so it deserializes
 * to Entry objects.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;

import java.util.Collection;

final class EntryListTypeToken extends com.google.gson.reflect.TypeToken<Collection<Entry>> { }
