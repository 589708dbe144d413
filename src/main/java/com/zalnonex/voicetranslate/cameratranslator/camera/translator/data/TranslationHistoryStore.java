/*
 * Stores two collections as Gson JSON in app preferences: PendingPack entries keyed by string, and
 * OCRTranslation entries keyed by id. Every conversation method synchronizes on lock and reads
 * through loadConversations, which parses the stored JSON once into conversationCache; methods
 * that change the map write the whole map back. OCR methods take no lock and re-parse the stored
 * JSON on each call through loadOcrHistory, which drops entries whose image file is gone.
 * getOcrHistory also fills a 25-entry LRU cache, which savePhrases and clearUnpinnedOcrHistory
 * evict from.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.app.analytics.events.Analytics;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.PendingPack;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class TranslationHistoryStore extends HistoryRepository {

    /**
     * Guards every conversation method, including each read of conversationCache; the OCR methods
     * below do not take it.
     */
    private static final Object lock = new Object();

    /**
     * Compares each pack's size field with createdTimeStamp and returns the first match in HashMap
     * iteration order, or null when nothing matches or the map is empty.
     */
    public static PendingPack findConversationByTimestamp(Context context, long createdTimeStamp) {
        synchronized (lock) {
            for (Map.Entry<String, PendingPack> stringConversationEntry : loadConversations(context).entrySet()) {
                if (stringConversationEntry.getValue().size == createdTimeStamp) {
                    return stringConversationEntry.getValue();
                }
            }
            return null;
        }
    }

    public static void saveConversation(Context context, PendingPack conversation) {
        synchronized (lock) {
            Map<String, PendingPack> importantConversations = loadConversations(context);
            // The map key is the pack's path, so saving a pack whose path is already present
            // replaces the stored pack rather than adding a second one.
            importantConversations.put(conversation.path, conversation);
            AppPrefs.setConversations(context, new Gson().toJson(importantConversations));
            conversationCache = importantConversations;
        }
    }

    /**
     * Sets completed on the first pack whose size equals createdTimeStamp and returns that pack;
     * the flag changes the cached object itself.
     */
    public static PendingPack activateConversation(Context context, long createdTimeStamp) {
        synchronized (lock) {
            Map<String, PendingPack> importantConversations = loadConversations(context);
            PendingPack activatedConversation = null;
            for (Map.Entry<String, PendingPack> stringConversationEntry : importantConversations.entrySet()) {
                if (stringConversationEntry.getValue() != null && stringConversationEntry.getValue().size == createdTimeStamp) {
                    activatedConversation = stringConversationEntry.getValue();
                    activatedConversation.completed = true;
                    break;
                }
            }
            // Preferences are written only when a pack matched; with no match, nothing is
            // persisted and the method returns null.
            if (activatedConversation != null) {
                AppPrefs.setConversations(context, new Gson().toJson(importantConversations));
                conversationCache = importantConversations;
                return activatedConversation;
            } else {
                return null;
            }
        }
    }

    /**
     * The argument is used as a map key, which saveConversation sets to the pack's path; an
     * unknown key returns null and leaves storage untouched.
     */
    public static PendingPack removeConversation(Context context, String createdTimeStamp) {
        synchronized (lock) {
            Map<String, PendingPack> conversationList = loadConversations(context);
            PendingPack pack = conversationList.remove(createdTimeStamp);
            if (pack != null) {
                AppPrefs.setConversations(context, new Gson().toJson(conversationList));
                conversationCache = conversationList;
            }
            return pack;
        }
    }

    // returns (size, key) pairs; when the flag is set, only default entries are listed
    public static List<Pair<Long, String>> listConversations(Context context, boolean userConversations) {
        synchronized (lock) {
            Map<String, PendingPack> importantConversations = loadConversations(context);

            List<Pair<Long, String>> result = new ArrayList<Pair<Long, String>>(importantConversations.size());

            for (Map.Entry<String, PendingPack> stringConversationEntry : importantConversations.entrySet()) {
                if (stringConversationEntry != null) {
                    PendingPack pack = stringConversationEntry.getValue();
                    String key = stringConversationEntry.getKey();
                    // In both modes, entries with a null pack, an empty key or a null size are
                    // skipped.
                    if (pack != null && !TextUtils.isEmpty(key) && pack.size != null) {
                        // Equivalent to !userConversations || pack.isDefault: with the flag false,
                        // every valid entry is added; with it true, a pack whose isDefault is
                        // false is skipped.
                        if (!(userConversations && !pack.isDefault)) {
                            result.add(new Pair<Long, String>(pack.size, key));
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Returns the keys of valid packs whose completed flag is set, such as those marked by
     * activateConversation.
     */
    public static List<String> loadConversationMap(Context context) {
        synchronized (lock) {
            Map<String, PendingPack> importantConversations = loadConversations(context);

            List<String> result = new ArrayList<String>();

            for (Map.Entry<String, PendingPack> stringConversationEntry : importantConversations.entrySet()) {
                if (stringConversationEntry != null) {
                    PendingPack pack = stringConversationEntry.getValue();
                    String key = stringConversationEntry.getKey();
                    if (pack != null && !TextUtils.isEmpty(key) && pack.size != null && pack.completed) {
                        result.add(key);
                    }
                }
            }
            return result;
        }
    }

    public static void removeActiveConversations(Context context) {
        synchronized (lock) {
            Map<String, PendingPack> conversations = loadConversations(context);
            // Keys are gathered first and removed after the loop, because removing from the map
            // while iterating its entrySet would throw ConcurrentModificationException.
            List<String> activeConversationsKeys = new ArrayList<String>();
            for (Map.Entry<String, PendingPack> stringConversationEntry : conversations.entrySet()) {
                if (stringConversationEntry != null) {
                    PendingPack entry = stringConversationEntry.getValue();
                    if (entry.completed) {
                        activeConversationsKeys.add(stringConversationEntry.getKey());
                    }
                }
            }
            if (activeConversationsKeys.size() > 0) {
                for (String activeConversationsKey : activeConversationsKeys) {
                    conversations.remove(activeConversationsKey);
                }
                AppPrefs.setConversations(context, new Gson().toJson(conversations));
                conversationCache = conversations;
            }
        }
    }

    public static void clearConversations(Context context) {
        synchronized (lock) {
            // The cache is replaced rather than cleared, and the empty map is stored as JSON, so
            // later loads see no packs.
            conversationCache = new HashMap<String, PendingPack>();
            AppPrefs.setConversations(context, new Gson().toJson(conversationCache));
        }
    }

    /**
     * Null until the first loadConversations call. After that it is the working copy that every
     * conversation method reads and changes, and preferences are not read again.
     */
    private static Map<String, PendingPack> conversationCache;
    /**
     * Holds at most 25 OCR entries flagged as history; once it is full, each put evicts the least
     * recently used entry.
     */
    private static LruCache<String, OCRTranslation> ocrHistoryCache = new LruCache<>(25);

    /**
     * The cleanup below changes only the returned map; the stored JSON keeps missing-image entries
     * until a later save rewrites it.
     */
    private static Map<String, OCRTranslation> loadOcrHistory(Context context) {
        String prefString = AppPrefs.getOcrHistory(context);
        Map<String, OCRTranslation> ocrHistory = new HashMap<String, OCRTranslation>();
        if (!TextUtils.isEmpty(prefString)) {
            Type mapType = new TypeToken<Map<String, OCRTranslation>>() {
            }.getType();
            try {
                ocrHistory = new Gson().fromJson(prefString, mapType);
                // Drop entries whose image file is missing.
                for (String s : new HashSet<String>(ocrHistory.keySet())) {
                    OCRTranslation translation = ocrHistory.get(s);
                    // Iterating a copy of the key set lets entries be removed inside the loop;
                    // entries with a null value or a null image path are dropped as well.
                    if (translation == null || translation.getImagePath() == null || !new File(translation.getImagePath()).exists()) {
                        ocrHistory.remove(s);
                    }
                }
            } catch (Exception ex) {
                // A failure is logged with the exception's class and message, and the stored
                // string is reset to empty, so the next load starts with an empty history.
                Map<String, String> args = new HashMap<String, String>();
                args.put("OCRParamError", ex.getClass().getName());
                args.put("OCREventError", ex.getMessage());
                Analytics.logEvent("OCRHistoryClearedOnUpdate", args);
                AppPrefs.setOcrHistory(context, "");
            }
        }
        return ocrHistory;
    }

    /**
     * Puts history-flagged entries into the shared LRU cache and returns a copy of the cache, so
     * the result can also hold entries cached by earlier calls; with more than 25 flagged entries,
     * only the 25 put last remain.
     */
    public static Map<String, OCRTranslation> getOcrHistory(Context context) {
        Map<String, OCRTranslation> translations = loadOcrHistory(context);
        for (String key : translations.keySet()) {
            OCRTranslation ocrTranslation = translations.get(key);
            if (ocrTranslation.isHistory()) {
                ocrHistoryCache.put(key, ocrTranslation);
            }
        }
        return ocrHistoryCache.snapshot();
    }

    /**
     * Removes entries whose image file no longer exists from the caller's own map, then serializes
     * it; a null map stores an empty string, which loadOcrHistory reads as an empty history.
     */
    private static void saveConversationMap(Context context, Map<String, OCRTranslation> map) {
        String prefString = "";
        if (map != null) {
            for (final String key : new HashSet<String>(map.keySet())) {
                OCRTranslation translation = map.get(key);
                if (!new File(translation.getImagePath()).exists()) {
                    map.remove(key);
                }
            }
            prefString = new Gson().toJson(map);
        }
        AppPrefs.setOcrHistory(context, prefString);
    }

    public static void clearUnpinnedOcrHistory(Context context) {
        String prefString = "";
        Map<String, OCRTranslation> ocrConversations = loadOcrHistory(context);
        Map<String, OCRTranslation> unpinnedTranslations = new HashMap<String, OCRTranslation>();
        // The whole LRU cache is emptied, pinned entries included; getOcrHistory refills it from
        // the entries that survive.
        ocrHistoryCache.evictAll();
        if (ocrConversations != null) {
            for (final String translationKey : ocrConversations.keySet()) {
                OCRTranslation translation = ocrConversations.get(translationKey);

                // if the translation isn't pinned, remove it
                if (!translation.isPinned()) {
                    // Unpinned keys are collected in a second map and removed afterwards, so the
                    // key set being iterated is not changed during the loop.
                    unpinnedTranslations.put(translationKey, translation);
                } else {
                    // Pinned entries are kept but lose their history timestamp.
                    translation.removeHistoryTimeStamp();
                }
            }

            for (String translationKey : unpinnedTranslations.keySet()) {
                ocrConversations.remove(translationKey);
            }
            prefString = new Gson().toJson(ocrConversations);
        }
        AppPrefs.setOcrHistory(context, prefString);
    }

    public static OCRTranslation getOcrTranslation(Context context, String key) {
        // A null key returns null without reading preferences; any other key parses the full
        // history to look up one entry.
        if (key == null) {
            return null;
        }
        Map<String, OCRTranslation> ocrConversations = loadOcrHistory(context);
        return ocrConversations.get(key);
    }

    public static void saveOcrTranslation(Context context, OCRTranslation translation) {
        if (translation == null) {
            return;
        }

        Map<String, OCRTranslation> ocrConversations = loadOcrHistory(context);
        // Entries are keyed by getId, so a translation with an existing id replaces the old one;
        // if its image file is missing, saveConversationMap drops it before writing.
        ocrConversations.put(translation.getId(), translation);
        saveConversationMap(context, ocrConversations);
    }

    public static void savePhrases(Context context, List<String> idsToUnpin) {
        // An empty list returns before any preference read or write.
        if (idsToUnpin.size() <= 0) {
            return;
        }
        Map<String, OCRTranslation> ocrTranslations = loadOcrHistory(context);

        for (String id : idsToUnpin) {
            // Ids absent from the history are skipped; for each id that is present, the image file
            // is deleted and the entry is removed from both the map and the LRU cache.
            if (ocrTranslations.get(id) != null) {
                OCRTranslation ocrTranslation = ocrTranslations.get(id);
                if (ocrTranslation != null) {
                    File img = new File(ocrTranslation.getImagePath());
                    if (img.exists()) {
                        img.delete();
                    }
                }
                ocrTranslations.remove(id);
                ocrHistoryCache.remove(id);
            }
        }

        // Persists the filtered ocrTranslations map, so uncached entries are kept.
        saveConversationMap(context, ocrTranslations);
    }

    public static Map<String, OCRTranslation> getPinnedOcrTranslations(Context context) {
        Map<String, OCRTranslation> translations = loadOcrHistory(context);
        Map<String, OCRTranslation> pinnedTranslations = new HashMap<String, OCRTranslation>();

        for (String key : translations.keySet()) {
            OCRTranslation ocrTranslation = translations.get(key);
            if (ocrTranslation.isPinned()) {
                pinnedTranslations.put(key, ocrTranslation);
            }
        }
        return pinnedTranslations;
    }

    /**
     * Callers must hold lock, because this reads and assigns the shared conversationCache; every
     * shown caller does. It returns the cache itself, so changes made by callers land in it
     * directly.
     */
    private static Map<String, PendingPack> loadConversations(Context context) {
        if (conversationCache == null) {
            String prefString = AppPrefs.getConversations(context);
            Type hashMapType = new TypeToken<HashMap<String, PendingPack>>() {
            }.getType();
            conversationCache = new Gson().fromJson(prefString, hashMapType);
            // When parsing yields null, an empty map is used, so callers never receive null.
            if (conversationCache == null) {
                conversationCache = new HashMap<String, PendingPack>();
            }
        }
        return conversationCache;
    }
}
