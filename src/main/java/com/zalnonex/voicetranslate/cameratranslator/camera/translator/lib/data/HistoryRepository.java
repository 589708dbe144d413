/*
 * Keeps translated-phrase history and conversations as Gson JSON strings in AppSettings, and hands
 * stored data to WearDataSync for sending. Each operation loads the whole JSON into fresh objects,
 * changes them in memory and writes the whole collection back, so there is no cache between calls.
 * Phrases pass through loadPhrases and savePhrases, which sorts with
 * TranslatedPhrase.sortHistoryList before every write. Conversations pass through
 * loadConversationMap and saveConversationMap, keyed by conversation id, while each conversation's
 * entries are stored separately under that id. Pinning and history are separate timestamps on each
 * item, and the clearing operations strip the history stamp from pinned items instead of deleting
 * them.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;
import com.fenrorel.android.gms.common.api.f;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryRepository {
    private static final String TAG = "b";
    /**
     * Upper bound on phrases with a history stamp that addPhrase keeps; pinned phrases past the
     * bound lose only their history stamp and stay stored.
     */
    private static final int MAX_HISTORY_TRANSLATIONS = 50;

    /**
     * Throws even when reached from a subclass constructor, so neither this class nor a subclass
     * can be instantiated; every member is static.
     */
    protected HistoryRepository() {
        throw new UnsupportedOperationException("Don't instantiate; Static methods only.");
    }

    /**
     * Builds a wear-scheme URI whose single path segment has the same name as WearDataSync's
     * configurations path.
     */
    @NonNull
    public static Uri getConfigurationsUri() {
        return new Uri.Builder().scheme("wear").appendPath("configurations").build();
    }

    /**
     * Builds a wear-scheme URI whose single path segment has the same name as WearDataSync's
     * history path.
     */
    @NonNull
    public static Uri getHistoryUri() {
        return new Uri.Builder().scheme("wear").appendPath("history").build();
    }

    /**
     * Returns the history phrases when bFilterPinned is false and the pinned phrases when it is
     * true, keeping the order loadPhrases returned.
     */
    @NonNull
    public static List<TranslatedPhrase> getFilteredPhrases(@NonNull final Context context, final boolean bFilterPinned) {
        //Gets the saved phrases and removes unsaved/non-pinned ones. Also, the list is already sorted.
        List<TranslatedPhrase> phraseList = loadPhrases(context);

        // Removing in place shifts later items left, so index is stepped back and size shrunk to
        // recheck the same slot; for example, in [A, B, C] with B removed at index 1, index
        // returns to 0 and then advances to 1, which now holds C.
        for (int index = 0, size = phraseList.size(); index < size; index++) {
            // Remove phrases that don't match the filter.
            if (!phraseList.get(index).isHistory() && !bFilterPinned ||
                    (!phraseList.get(index).isPinned() && bFilterPinned)) {
                phraseList.remove(index--);
                size--;
            }
        }

        return phraseList;
    }

    /**
     * Deserializes the stored phrase JSON into a new list on each call; with no stored JSON, or a
     * null result from Gson, it returns a new empty ArrayList, so callers can modify the result
     * and later pass it to savePhrases.
     */
    @NonNull
    public static List<TranslatedPhrase> loadPhrases(@NonNull final Context context) {
        final String json = AppSettings.getTranslatedPhrasesJson(context);

        List<TranslatedPhrase> phraseList = null;
        if (json != null) {
            // PhraseListTypeToken carries the element type that a plain class literal would lose
            // to erasure, so the elements come back as TranslatedPhrase.
            final Type collectionType = new PhraseListTypeToken().getType();
            final Gson gson = new Gson();
            phraseList = gson.fromJson(json, collectionType);
        }

        return phraseList != null ? phraseList : new ArrayList<TranslatedPhrase>();
    }

    /**
     * Does a linear search over a fresh load and returns the first phrase whose id matches, or
     * null when none does.
     */
    @Nullable
    public static TranslatedPhrase findPhrase(@NonNull final Context context, @NonNull final String id) {
        // Slowly get individual translations since we do not maintain a hash map based on the id.
        final List<TranslatedPhrase> phraseList = loadPhrases(context);
        for (TranslatedPhrase phrase : phraseList) {
            if (phrase.getId().equals(id)) {
                return phrase;
            }
        }
        return null;
    }

    //Returns boolean indicating whether status has been updated or not
    public static boolean saveHistoryJson(@NonNull final Context context, @NonNull final String jsonString) {
        String currentJson = AppSettings.getTranslatedPhrasesJson(context);
        if (jsonString != null && !jsonString.equals(currentJson)) {
            //Also don't update underlying storage so long as the new duplicate is identical
            AppSettings.setTranslatedPhrasesJson(context, jsonString);
            return true;
        }

        return false;
    }

    //Returns boolean indicating whether operation was successful
    private static boolean savePhrases(@NonNull final Context context, @NonNull final List<TranslatedPhrase> phraseList) {
        TranslatedPhrase.sortHistoryList(phraseList);
        final Gson gson = new Gson();
        final String updatedJsonString = gson.toJson(phraseList);
        return saveHistoryJson(context, updatedJsonString);
    }

    //Returns newly added or found phrase
    @NonNull
    public static TranslatedPhrase addPhrase(@NonNull final Context context, @NonNull final TranslatedPhrase phrase) {
        // Loads a fresh copy, takes out any stored copies of the phrase, trims history to the
        // limit, then inserts the phrase and saves.
        final List<TranslatedPhrase> phraseList = loadPhrases(context);

        //Ensure no duplicate translations and new phrase isn't already saved
        int phrasesInHistory = 0;
        List<TranslatedPhrase> duplicateTranslatedPhrases = new ArrayList<>();
        // A saved phrase is a duplicate when its id matches, or when both texts and both language
        // codes match; each duplicate's pinned timestamp is copied onto the new phrase so
        // re-adding keeps the pin, and with several duplicates the last one seen wins.
        for (int index = 0; index < phraseList.size(); index++) {
            TranslatedPhrase savedPhrase = phraseList.get(index);
            if (savedPhrase.getId().equals(phrase.getId())) {
                phrase.setPinnedTimeStamp(savedPhrase.getPinnedTimeStamp());
                duplicateTranslatedPhrases.add(savedPhrase);
            } else if (savedPhrase.getFromPhrase().equals(phrase.getFromPhrase()) &&
                    savedPhrase.getToPhrase().equals(phrase.getToPhrase())
                    && savedPhrase.getFromLangCode().equals(phrase.getFromLangCode())
                    && savedPhrase.getToLangCode().equals(phrase.getToLangCode())) {
                phrase.setPinnedTimeStamp(savedPhrase.getPinnedTimeStamp());
                duplicateTranslatedPhrases.add(savedPhrase);
            } else if (savedPhrase.isHistory()) {
                // Only non-duplicate history phrases are counted, since the duplicates are about
                // to be replaced by the new phrase.
                phrasesInHistory++;
            }
        }

        // Duplicates are removed after the scan, so the indexed loop above never sees the list
        // shrink.
        for (TranslatedPhrase duplicatePhrase : duplicateTranslatedPhrases) {
            phraseList.remove(duplicatePhrase);
        }
        // The same list is reused below to collect the phrases dropped by the history limit.
        duplicateTranslatedPhrases.clear();

        //Include the new phrase we're adding to the overall number of history phrases stored
        phrasesInHistory += 1;

        //Remove phrases from history in the event we reach or exceed the max
        int phrasesToRemove = phrasesInHistory - MAX_HISTORY_TRANSLATIONS;
        // Walks from the end of the stored order, and each visited phrase uses up one removal,
        // whether it is dropped or, if pinned, only loses its history stamp. Example: 50 stored
        // history phrases and no duplicate give 51 - 50 = 1, so only the last phrase is affected;
        // with 49 or fewer the count is zero or negative and nothing is touched.
        for (int index = phraseList.size() - 1; index >= 0 && phrasesToRemove > 0; index--, phrasesToRemove--) {
            TranslatedPhrase savedPhrase = phraseList.get(index);
            if (savedPhrase.isPinned()) {
                //Keep the pinned phrase but drop it from history
                savedPhrase.removeHistoryTimeStamp();
            } else {
                duplicateTranslatedPhrases.add(savedPhrase);
            }
        }
        // Unpinned phrases are removed only after the walk, so the index arithmetic above stays
        // valid.
        for (TranslatedPhrase duplicatePhrase : duplicateTranslatedPhrases) {
            phraseList.remove(duplicatePhrase);
        }

        // The front insertion is followed by the sort in savePhrases, which decides where the
        // phrase is finally stored.
        phraseList.add(0, phrase);
        savePhrases(context, phraseList);

        // The phrase is returned, with any copied pin stamp, even when savePhrases reports no
        // change.
        return phrase;
    }

    /**
     * Returns false without loading anything when idList is empty; otherwise it returns
     * savePhrases' result, which is false when the JSON did not change.
     */
    public static boolean deletePhrases(@NonNull final Context context, @NonNull final List<String> idList, final boolean includePinnedPhrases) {
        if (idList.isEmpty()) {
            return false;
        }

        List<TranslatedPhrase> phraseList = loadPhrases(context);
        if (phraseList.size() > 0) {
            //Convert list to Hash map to make filtering quicker
            Map<String, TranslatedPhrase> phraseMap = new HashMap<>(phraseList.size());
            for (TranslatedPhrase phrase : phraseList) {
                phraseMap.put(phrase.getId(), phrase);
            }

            for (String id : idList) {
                // Ids with no stored phrase are skipped.
                TranslatedPhrase phraseToRemove = phraseMap.get(id);
                if (phraseToRemove != null) {
                    // Every matched phrase loses its history stamp, including a pinned one that
                    // stays stored when includePinnedPhrases is false.
                    phraseToRemove.removeHistoryTimeStamp();

                    //Only remove phrase from dictionary if we're including pinned phrases or the phrase isn't pinned
                    if (includePinnedPhrases) {
                        phraseMap.remove(phraseToRemove.getId());

                        //Delete any file saved on disk for this phrase
                        FileUtil.deleteFileIfExists(id, context);
                    } else if (!phraseToRemove.isPinned()) {
                        phraseMap.remove(phraseToRemove.getId());

                        //Delete any file saved on disk for this phrase
                        FileUtil.deleteFileIfExists(id, context);
                    }
                }
            }

            // The loaded list is refilled from the map, so savePhrases writes only the phrases
            // that remain.
            phraseList.clear();
            phraseList.addAll(phraseMap.values());
        }

        return savePhrases(context, phraseList);
    }

    //Clears history, keeping only pinned phrases
    public static boolean removeUnpinnedPhrases(@NonNull final Context context) {
        // Uses two passes so the list is not changed while the for-each walks it, which would
        // throw ConcurrentModificationException.
        List<TranslatedPhrase> phraseList = loadPhrases(context);
        List<TranslatedPhrase> matchedPhrases = new ArrayList<>();
        for (TranslatedPhrase phrase : phraseList) {
            if (!phrase.isPinned()) {
                matchedPhrases.add(phrase);
            } else {
                //Keep the pinned phrase but drop it from history
                phrase.removeHistoryTimeStamp();
            }
        }

        for (TranslatedPhrase phrase : matchedPhrases) {
            phraseList.remove(phrase);
        }

        return savePhrases(context, phraseList);
    }

    /**
     * Adds a pin stamp to the first phrase with the id and saves at once, returning the updated
     * phrase; it returns null without writing when no phrase matches, and it never inserts a
     * phrase.
     */
    public static TranslatedPhrase pinPhrase(@NonNull final Context context, @NonNull final String id) {
        List<TranslatedPhrase> phraseList = loadPhrases(context);
        for (TranslatedPhrase phrase : phraseList) {
            if (phrase.getId().equals(id)) {
                phrase.addPinnedTimeStamp();
                savePhrases(context, phraseList);
                return phrase;
            }
        }

        //Failed to find phrase to pin and set timestamp of
        return null;
    }

    /**
     * A matched phrase that is not in history is there only for its pin, so it is deleted along
     * with its file and null is returned; a history phrase only loses its pin stamp and is
     * returned. Null is also returned when the id is not found.
     */
    public static TranslatedPhrase unpinPhrase(@NonNull final Context context, @NonNull final String id) {
        List<TranslatedPhrase> phraseList = loadPhrases(context);
        for (TranslatedPhrase phrase : phraseList) {
            if (phrase.getId().equals(id)) {
                if (!phrase.isHistory()) {
                    //Remove if this was just here for a pin action and it wasn't previously in our history
                    phraseList = loadPhrases(context);
                    for (TranslatedPhrase candidatePhrase : phraseList) {
                        if (candidatePhrase.getId().equals(id)) {
                            phraseList.remove(candidatePhrase);

                            //Delete any file saved on disk for this phrase
                            FileUtil.deleteFileIfExists(candidatePhrase.getId(), context);

                            savePhrases(context, phraseList);
                            break;
                        }
                    }

                    return null;
                } else {
                    phrase.removePinnedTimeStamp();
                    savePhrases(context, phraseList);
                    return phrase;
                }
            }
        }

        //Failed to find phrase to unpin
        return null;
    }

    /**
     * Reads the same AppSettings value that setDefaultLangCode writes, through getNodeId.
     */
    @Nullable
    public static String getDefaultLangCode(@NonNull final Context context) {
        return AppSettings.getNodeId(context);
    }

    public static void setDefaultLangCode(@NonNull final Context context, @NonNull final String langCode) {
        AppSettings.setNodeId(context, langCode);
    }

    /**
     * Collects the two language-list strings from CompactLanguageStore, the s2s language map JSON
     * and the two selected codes, packs them with buildConfigurationMap and pushes them; the
     * preference reads default to null, and null values are passed on as they are.
     */
    public static void sendConfigurations(@NonNull final Context context, @NonNull final f googleApiClient) {
        final String speechRecognitionLangList = CompactLanguageStore.getPreferences(context).getString("KEY_DATA_LANG_LIST_TRANSLATE_SPEECH_RECOGNITION", null);
        final String translateLangList = CompactLanguageStore.getPreferences(context).getString("KEY_DATA_LANG_LIST_TRANSLATE_TRANSLATION", null);
        final String s2sLanguageMapJson = CompactLanguageStore.getS2sLanguageMapJson(context);
        final String speechRecognitionLangCode = AppSettings.getSpeechRecognitionLangCode(context);
        final String translateLangCode = AppSettings.getTranslateToLangCode(context);
        final Map<String, String> configurations =
                WearDataSync.buildConfigurationMap(speechRecognitionLangList, translateLangList, s2sLanguageMapJson, speechRecognitionLangCode, translateLangCode);

        WearDataSync.pushConfigurations(googleApiClient, configurations);
    }

    /**
     * Reads the stored copy before saving, so the pair holds the previous conversation first, or
     * null if there was none, and the given one second; the second is not necessarily what got
     * stored, since saveConversation may skip the write.
     */
    public static Pair<Conversation, Conversation> replaceConversation(@NonNull final Context context, @NonNull final Conversation conversation) {
        Conversation oldConversation = getConversation(context, conversation.getId());

        saveConversation(context, conversation);

        return new Pair<>(oldConversation, conversation);
    }

    public static void saveConversation(@NonNull final Context context, @NonNull final Conversation conversation) {
        if (conversation == null) {
            return;
        }

        Map<String, Conversation> conversationMap = loadConversationMap(context);

        //Only update existing conversation if passed in copy has more or equal entries than current stored copy
        Conversation currentlyStoredConversation = conversationMap.get(conversation.getId());
        // Equal counts overwrite, so the stored copy is kept only when it has strictly more
        // entries than the one passed in.
        if (currentlyStoredConversation != null &&
                currentlyStoredConversation.getNumOfEntries() > conversation.getNumOfEntries()) {
            return;
        }

        conversationMap.put(conversation.getId(), conversation);
        saveConversationMap(context, conversationMap);
    }

    /**
     * Pushes the stored phrase JSON unchanged; when that JSON is null, pushHistory returns without
     * sending.
     */
    public static void sendHistory(@NonNull final Context context, @NonNull final f googleApiClient) {
        final String historyJson = AppSettings.getTranslatedPhrasesJson(context);

        WearDataSync.pushHistory(googleApiClient, historyJson);
    }

    /**
     * With bIsRemovalPinStamp true each listed conversation loses its pin stamp, otherwise its
     * history stamp; ids with no conversation are ignored, an empty list returns before any load
     * or save, and no conversation is deleted here.
     */
    public static void updateConversationStamps(@NonNull final Context context, @NonNull final List<String> phraseIdList, boolean bIsRemovalPinStamp) {
        if (phraseIdList.isEmpty()) {
            return;
        }

        Map<String, Conversation> conversationMap = loadConversationMap(context);
        for (String id : phraseIdList) {
            Conversation conversation = conversationMap.get(id);
            if (conversation != null) {
                if (bIsRemovalPinStamp) {
                    conversation.removePinnedTimeStamp();
                } else {
                    conversation.removeHistoryTimeStamp();
                }
            }
        }

        saveConversationMap(context, conversationMap);
    }

    @Nullable
    public static Conversation getConversation(@NonNull final Context context, @NonNull final String id) {
        // Loads the whole map to look up one id and returns null when the id is absent.
        return loadConversationMap(context).get(id);
    }

    @NonNull
    private static Map<String, Conversation> loadConversationMap(@NonNull final Context context) {
        final String json = AppSettings.getConversationsJson(context);

        Map<String, Conversation> conversationMap = null;
        if (json != null) {
            final Type collectionType = new ConversationMapTypeToken().getType();
            final Gson gson = new Gson();
            conversationMap = gson.fromJson(json, collectionType);
        }

        return conversationMap != null ? conversationMap : new HashMap<String, Conversation>();
    }

    @NonNull
    public static Map<String, Conversation> getHistoryConversations(@NonNull final Context context) {
        // Returns a filtered copy holding only conversations with a history stamp, and nothing is
        // written back; keys are collected first and removed afterwards so the entry-set walk is
        // not disturbed.
        final Map<String, Conversation> conversationMap = loadConversationMap(context);
        final List<String> removalKeyList = new ArrayList<>();
        for (Map.Entry<String, Conversation> conversation : conversationMap.entrySet()) {
            if (!conversation.getValue().isHistory()) {
                removalKeyList.add(conversation.getKey());
            }
        }

        for (String key : removalKeyList) {
            conversationMap.remove(key);
        }

        return conversationMap;
    }

    @NonNull
    public static Map<String, Conversation> getPinnedConversations(@NonNull final Context context) {
        // Uses the same two-pass filtering as getHistoryConversations but keeps the pinned
        // conversations, again without writing anything.
        final Map<String, Conversation> conversationMap = loadConversationMap(context);
        final List<String> removalKeyList = new ArrayList<>();
        for (Map.Entry<String, Conversation> conversation : conversationMap.entrySet()) {
            if (!conversation.getValue().isPinned()) {
                removalKeyList.add(conversation.getKey());
            }
        }

        for (String key : removalKeyList) {
            conversationMap.remove(key);
        }

        return conversationMap;
    }

    public static void removeUnpinnedConversations(@NonNull final Context context) {
        // Deletes unpinned conversations and strips the history stamp from pinned ones, then
        // writes the map JSON through AppSettings.setConversationsJson itself rather than through
        // saveConversationMap.
        Map<String, Conversation> conversationMap = loadConversationMap(context);

        // Split into 2 loops to avoid concurrent modification exception
        Map<String, Conversation> removableConversationMap = new HashMap<>();

        String json = "";
        if (conversationMap != null) {
            for (String key : conversationMap.keySet()) {
                Conversation conversation = conversationMap.get(key);
                if (!conversation.isPinned()) {
                    removableConversationMap.put(key, conversation);
                } else {
                    // Clear history
                    conversation.removeHistoryTimeStamp();
                }
            }

            for (String key : removableConversationMap.keySet()) {
                conversationMap.remove(key);
            }

            final Gson gson = new Gson();
            json = gson.toJson(conversationMap);
        }

        AppSettings.setConversationsJson(context, json);
    }

    public static void removeStaleConversations(@NonNull final Context context) {
        Map<String, Conversation> conversationMap = loadConversationMap(context);
        // Walks a copy of the values so the map can be changed afterwards. A conversation with
        // neither a pin nor a history stamp is dropped together with its stored entries through
        // AppSettings.removeConversationEntries.
        List<Conversation> conversations = new ArrayList<>(conversationMap.values());
        List<String> removableConversations = new ArrayList<>();

        for (Conversation conversation : conversations) {
            if (!conversation.isPinned() && !conversation.isHistory()) {
                removableConversations.add(conversation.getId());
            }
        }

        //Only save copy of current conversations if some conversations have been removed
        if (removableConversations.size() > 0) {
            for (String conversationToRemove : removableConversations) {
                conversationMap.remove(conversationToRemove);
                AppSettings.removeConversationEntries(context, conversationToRemove);
            }

            saveConversationMap(context, conversationMap);
        }
    }

    //Add entry to conversation and determine if it was actually added, ie not a duplicate
    public static boolean addEntry(@NonNull final Context context, @NonNull final String conversationId, @NonNull final Entry entry) {
        //If this entry is not a duplicate in this conversation, add it
        final List<Entry> entryList = loadEntries(context, conversationId);
        // Duplicates are judged by entry id alone; a duplicate returns false and nothing is
        // written.
        for (Entry candidateEntry : entryList) {
            if (candidateEntry.getId().equals(entry.getId())) {
                return false;
            }
        }

        //This entry wasn't a duplicate, add it
        entryList.add(entry);
        // The whole entry list, with the new entry appended, is rewritten under the conversation
        // id.
        final Gson gson = new Gson();
        String json = gson.toJson(entryList);
        AppSettings.setConversationEntriesJson(context, conversationId, json);

        return true;
    }

    @NonNull
    public static List<Entry> loadEntries(@NonNull final Context context, @NonNull final String conversationId) {
        // Entries are stored under a key for each conversation id, apart from the conversation
        // map; missing JSON or a null Gson result gives a new empty list.
        final String json = AppSettings.getConversationEntriesJson(context, conversationId);

        List<Entry> entryList = null;
        if (json != null) {
            final Type collectionType = new EntryListTypeToken().getType();
            final Gson gson = new Gson();
            entryList = gson.fromJson(json, collectionType);
        }

        return entryList != null ? entryList : new ArrayList<Entry>();
    }

    private static void saveConversationMap(@NonNull final Context context, @NonNull final Map<String, Conversation> conversationMap) {
        // Overwrites the whole stored map with the given one, so any conversation missing from it
        // is gone from storage.
        final Gson gson = new Gson();
        final String json = gson.toJson(conversationMap);
        AppSettings.setConversationsJson(context, json);
    }

    public static boolean isValidInput(@Nullable final Context context, @Nullable final Map<String, String> configurations) {
        // Returns true only when both arguments are non-null; the map's contents are not examined.
        if (context == null || configurations == null) {
            return false;
        }

        return true;
    }
}
