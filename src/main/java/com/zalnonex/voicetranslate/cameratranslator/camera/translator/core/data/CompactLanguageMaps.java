/*
 * Builds language lookups from the compact language result that CompactLanguageStore caches. Each
 * method fetches that parsed result and walks its languageMap. It then either builds a new
 * code-to-name HashMap filtered by a capability flag, or resolves a voice name or dictionary
 * presence for one code. When no result is cached, the map methods return an empty map,
 * getVoiceForLanguage returns null and hasDictionary returns false. Nothing is kept between calls,
 * so every call reads the store's current cache.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data;

import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.CompactAPIResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.LanguageItem;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.VoiceItem;

import java.util.HashMap;
import java.util.Map;

public final class CompactLanguageMaps {
    /**
     * Keeps only entries whose speech flag is Boolean.TRUE; a null or false flag drops the entry,
     * because Boolean.TRUE.equals(null) is false.
     */
    public static Map<String, String> getSpeechLanguages(Context context) {
        CompactAPIResult compactAPIResult = CompactLanguageStore.getCompactLanguageResult(context);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (compactAPIResult != null) {
            Map<String, LanguageItem> languageItemMap = compactAPIResult.languageMap;
            for (String str : languageItemMap.keySet()) {
                LanguageItem languageItem = languageItemMap.get(str);
                if (Boolean.TRUE.equals(languageItem.getSpeech()))
                    hashMap.put(str, languageItem.getName());
            }
        }
        return hashMap;
    }

    /**
     * Copies every code and its display name without looking at any capability flag.
     */
    public static Map<String, String> getAllLanguageNames(Context context) {
        CompactAPIResult compactAPIResult = CompactLanguageStore.getCompactLanguageResult(context);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (compactAPIResult != null) {
            Map<String, LanguageItem> languageItemMap = compactAPIResult.languageMap;
            for (String str : languageItemMap.keySet())
                hashMap.put(str, languageItemMap.get(str).getName());
        }
        return hashMap;
    }

    /**
     * An entry needs both conversationalSpeech and speech set to TRUE, and null items are skipped.
     * For example, an item with speech TRUE but conversationalSpeech null is left out.
     */
    public static Map<String, String> getConversationalVoiceLanguages(Context context) {
        CompactAPIResult compactAPIResult = CompactLanguageStore.getCompactLanguageResult(context);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (compactAPIResult != null) {
            Map<String, LanguageItem> languageItemMap = compactAPIResult.languageMap;
            for (String str : languageItemMap.keySet()) {
                LanguageItem languageItem = languageItemMap.get(str);
                if (languageItem != null && Boolean.TRUE.equals(languageItem.getConversationalSpeech()) && Boolean.TRUE.equals(languageItem.getSpeech()))
                    hashMap.put(str, languageItem.getName());
            }
        }
        return hashMap;
    }

    /**
     * Same filtering as getSpeechLanguages, but on the translation flag.
     */
    public static Map<String, String> getTranslationLanguages(Context context) {
        CompactAPIResult compactAPIResult = CompactLanguageStore.getCompactLanguageResult(context);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (compactAPIResult != null) {
            Map<String, LanguageItem> languageItemMap = compactAPIResult.languageMap;
            for (String str : languageItemMap.keySet()) {
                LanguageItem languageItem = languageItemMap.get(str);
                if (Boolean.TRUE.equals(languageItem.getTranslation()))
                    hashMap.put(str, languageItem.getName());
            }
        }
        return hashMap;
    }

    /**
     * Returns a voice name for the code, preferring a female voice when female is true and a male
     * one otherwise. Returns null when no result is cached or no language matches.
     */
    public static String getVoiceForLanguage(Context context, String languageCode, boolean female) {
        CompactAPIResult compactAPIResult = CompactLanguageStore.getCompactLanguageResult(context);
        // Chinese variants are keyed by script, everything else by the bare language code
        String baseCode;
        if (languageCode.equalsIgnoreCase("zh-CN") || languageCode.equalsIgnoreCase("zh-CHS")) {
            baseCode = "zh-Hans";
        } else if (languageCode.equalsIgnoreCase("zh-TW") || languageCode.equalsIgnoreCase("zh-CHT")) {
            baseCode = "zh-Hant";
        } else {
            // Takes the part before the first dash, so "pt-BR" becomes "pt"; a code with no dash,
            // such as "en", stays whole because split returns the entire string.
            baseCode = languageCode.split("-")[0];
        }
        String voice = null;
        if (compactAPIResult != null) {
            Map<String, LanguageItem> languageItemMap = compactAPIResult.languageMap;
            String anyVoice = null;
            // Any key equal to either the full code or the base code contributes voices. With two
            // such keys, HashMap iteration order decides which match sets voice last.
            for (String str : languageItemMap.keySet()) {
                if (!str.equalsIgnoreCase(languageCode) && !str.equalsIgnoreCase(baseCode))
                    continue;
                LanguageItem languageItem = languageItemMap.get(str);
                if (languageItem != null && languageItem.getVoices() != null)
                    for (VoiceItem voiceItem : languageItem.getVoices()) {
                        // Records every visited voice, so that after the loops anyVoice holds the
                        // last voice seen. For a female request over [male A, female B], anyVoice
                        // goes A then B, and voice is set to B.
                        anyVoice = voiceItem.getVoice();
                        if (voiceItem.getGender().equalsIgnoreCase("female") && female) {
                            voice = voiceItem.getVoice();
                            // Break only leaves the inner voice loop; another matching key may
                            // still overwrite voice.
                            break;
                        }
                        if (voiceItem.getGender().equalsIgnoreCase("male") && !female) {
                            voice = voiceItem.getVoice();
                            break;
                        }
                    }
            }
            // fall back to the last voice seen when no voice of the requested gender exists
            if (voice == null)
                voice = anyVoice;
        }
        return voice;
    }

    /**
     * True when any key matching languageCode, ignoring case, has a non-empty dictionary list.
     */
    public static boolean hasDictionary(Context context, String languageCode) {
        boolean found = false;
        CompactAPIResult compactAPIResult = CompactLanguageStore.getCompactLanguageResult(context);
        if (compactAPIResult != null) {
            Map<String, LanguageItem> languageItemMap = compactAPIResult.languageMap;
            for (String str : languageItemMap.keySet()) {
                // Compares codes ignoring case, and stops at the first matching key whose
                // dictionary list is non-empty.
                if (languageCode.equalsIgnoreCase(str)) {
                    LanguageItem languageItem = languageItemMap.get(str);
                    if (languageItem.getDictionaries() != null && languageItem.getDictionaries().size() > 0) {
                        found = true;
                        break;
                    }
                }
            }
        }
        return found;
    }
}
