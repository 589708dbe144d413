package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences (the settings screen's keys live there too).
 */
public class AppPrefs {

    /** The application, kept from the latest call, for the settings read where no Context is at hand. */
    private static Context appContext;

    /**
     * Every read and write stores the application context here. Until some setting has been
     * touched, applyServerOverride, getSignatureKey and getSubscriptionKey see no stored values
     * and fall back to their defaults.
     */
    private static SharedPreferences prefs(Context context) {
        appContext = context.getApplicationContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isOptionalServicesEnabled(Context context) {
        return prefs(context).getBoolean("KEY_OPTIONAL_SERVICES", false);
    }

    /** A user who agreed in an earlier run. */
    public static boolean isReturningUser(Context context) {
        // Reads the same key as isPermissionAgreed.
        return isPermissionAgreed(context);
    }

    public static boolean isPermissionAgreed(Context context) {
        return prefs(context).getBoolean("KEY_PERMISSION_AGREED", false);
    }

    public static void setPermissionAgreed(Context context) {
        // Only ever sets true; nothing in this class clears the agreement.
        prefs(context).edit().putBoolean("KEY_PERMISSION_AGREED", true).apply();
    }

    /** The settings screen's "send crash logs" box; crash reporting reads the same key. */
    public static boolean isCrashLogsEnabled(Context context) {
        return prefs(context).getBoolean("KEY_PREFS_SEND_CRASH_LOGS", false);
    }

    public static boolean isCrashReportingEnabled(Context context) {
        return isCrashLogsEnabled(context);
    }

    public static void setCrashLogsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("KEY_PREFS_SEND_CRASH_LOGS", enabled).apply();
    }

    /** Writes the crash-log choice at once, so that a crash right after still reads it. */
    public static void commitCrashLogs(Context context) {
        // Reads the current value and writes it back unchanged with the blocking commit() rather
        // than apply(), so it is on disk when this returns.
        prefs(context).edit().putBoolean("KEY_PREFS_SEND_CRASH_LOGS", isCrashLogsEnabled(context)).commit();
    }

    public static boolean isCrashReportPending(Context context) {
        return prefs(context).getBoolean("KEY_CRASH_REPORT_PENDING", false);
    }

    public static int getCrashCount(Context context) {
        return prefs(context).getInt("KEY_CRASH_COUNT", 0);
    }

    public static void markCrashReportSent(Context context) {
        // Clears the pending flag and raises the sent count in one edit, so both are stored
        // together.
        prefs(context).edit().putBoolean("KEY_CRASH_REPORT_PENDING", false)
                .putInt("KEY_CRASH_COUNT", getCrashCount(context) + 1).apply();
    }

    /** The speak-out voice of the settings screen ("male" or "female"): 0 for male, 1 for female. */
    public static int getVoiceGender(Context context) {
        // Any value other than "male" gives 1, including the default "female" when nothing is
        // stored.
        return "male".equals(prefs(context).getString("KEY_PREFS_SPEAK_OUT_VOICE", "female")) ? 0 : 1;
    }

    /** Profanity spoken and shown as it is (the settings screen's profanity box). */
    public static boolean isRawPhraseEnabled(Context context) {
        return prefs(context).getBoolean("KEY_PREFS_PLAY_AUDIO_PROFANITY", false);
    }

    public static boolean getStripProfanity(Context context) {
        // The same key as isRawPhraseEnabled and isProfanityFilterEnabled.
        return isRawPhraseEnabled(context);
    }

    public static String getLanguagesETag(Context context) {
        return prefs(context).getString("KEY_LANGUAGES_ETAG", null);
    }

    public static void setLanguagesETag(Context context, String eTag) {
        prefs(context).edit().putString("KEY_LANGUAGES_ETAG", eTag).apply();
    }

    public static long getLanguagesLastSync(Context context) {
        return prefs(context).getLong("KEY_LANGUAGES_LAST_SYNC", 0);
    }

    public static void setLanguagesLastSync(Context context, long time) {
        prefs(context).edit().putLong("KEY_LANGUAGES_LAST_SYNC", time).apply();
    }

    /** The locale the language names were fetched in. */
    public static void setLanguagesLocale(Context context, String locale) {
        prefs(context).edit().putString("KEY_LANGUAGES_LOCALE", locale).apply();
    }

    public static String getAppLocale(Context context) {
        return prefs(context).getString("KEY_LANGUAGES_LOCALE", null);
    }

    public static boolean isEuPromoEnabled(Context context) {
        return prefs(context).getBoolean("KEY_EU_PROMO_ENABLED", false);
    }

    public static boolean isFirstPromoCompleted(Context context) {
        return prefs(context).getBoolean("KEY_FIRST_PROMO_COMPLETED", false);
    }

    public static boolean isFirstPromoDisabled(Context context) {
        return prefs(context).getBoolean("KEY_FIRST_PROMO_DISABLED", false);
    }

    public static long getFirstPromoShownTime(Context context) {
        return prefs(context).getLong("KEY_FIRST_PROMO_SHOWN_TIME", 0);
    }

    public static boolean isSecondPromoCompleted(Context context) {
        return prefs(context).getBoolean("KEY_SECOND_PROMO_COMPLETED", false);
    }

    public static boolean isSecondPromoDisabled(Context context) {
        return prefs(context).getBoolean("KEY_SECOND_PROMO_DISABLED", false);
    }

    public static long getSecondPromoShownTime(Context context) {
        return prefs(context).getLong("KEY_SECOND_PROMO_SHOWN_TIME", 0);
    }

    /** A base URL (e.g. "http://127.0.0.1:8080/") every server request goes to instead; "" for none. */
    public static String getServerOverride(Context context) {
        return prefs(context).getString("KEY_SERVER_OVERRIDE", "");
    }

    public static void setServerOverride(Context context, String serverOverride) {
        prefs(context).edit().putString("KEY_SERVER_OVERRIDE", serverOverride).apply();
    }

    /**
     * The URL with its scheme and host (and port) swapped for the server override's when one is
     * set; unchanged otherwise.
     */
    public static String applyServerOverride(String url) {
        // Before any prefs() call, appContext is null and the URL comes back unchanged.
        String override = appContext == null ? "" : getServerOverride(appContext);
        if (override == null || override.length() == 0) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return override.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /** The key requests are signed under (RequestSigner). */
    public static String getSignatureKey() {
        // Falls back to the built-in key both before any context is recorded and when none is
        // stored.
        return appContext == null ? DEFAULT_SIGNATURE_KEY
                : prefs(appContext).getString("KEY_SIGNATURE_KEY", DEFAULT_SIGNATURE_KEY);
    }

    private static final String DEFAULT_SIGNATURE_KEY = "translator-client-signing-key";

    public static boolean isTestServerEnabled(Context context) {
        return prefs(context).getBoolean("KEY_PREFS_USE_TEST_SERVER", false);
    }

    /** Whether the offline packs go on the SD card (the settings' storage choice). */
    public static boolean isUsingSdCard(Context context) {
        return prefs(context).getBoolean("KEY_PREFS_IS_OFFLINE_STORAGE_PREFER_SDCARD", false);
    }

    /** When the offline pack metadata was last fetched, in ms since the epoch; 0 for never. */
    public static long getLastUpdateTime(Context context) {
        return prefs(context).getLong("KEY_LANGUAGE_PACK_LAST_UPDATE_TIME", 0);
    }

    public static void setLastUpdateTime(Context context, long time) {
        prefs(context).edit().putLong("KEY_LANGUAGE_PACK_LAST_UPDATE_TIME", time).apply();
    }

    /** The installed pack's size in MB as recorded at install; 0 when unknown. */
    public static Long getPackSize(String langCode, Context context) {
        // One key per language, e.g. "KEY_LANGUAGE_PACK_SIZE_fr". The long is boxed, so the result
        // is never null.
        return prefs(context).getLong("KEY_LANGUAGE_PACK_SIZE_" + langCode, 0);
    }

    public static void setPackSize(Context context, String langCode, long sizeMb) {
        prefs(context).edit().putLong("KEY_LANGUAGE_PACK_SIZE_" + langCode, sizeMb).apply();
    }

    /** Re-reads the settings file, which the offline pack work may have written meanwhile. */
    public static void refreshOfflineSettings(Context context) {
        // The name is the one the default SharedPreferences file uses. Opening it with
        // MODE_MULTI_PROCESS makes Android reload it from disk if it changed. The returned
        // instance is not kept.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    /** The text screen's source language; "DETECT_LANGUAGE" is automatic detection. */
    public static String getFromLanguage(Context context) {
        return prefs(context).getString("KEY_FROM_LANGUAGE", "DETECT_LANGUAGE");
    }

    public static void setFromLanguage(Context context, String langCode) {
        prefs(context).edit().putString("KEY_FROM_LANGUAGE", langCode).apply();
    }

    public static String getToLanguage(Context context) {
        return prefs(context).getString("KEY_TO_LANGUAGE", "es");
    }

    public static void setToLanguage(Context context, String langCode) {
        prefs(context).edit().putString("KEY_TO_LANGUAGE", langCode).apply();
    }

    /** The camera screen's source and target languages. */
    public static String getSourceLang(Context context) {
        return prefs(context).getString("KEY_OCR_SOURCE_LANGUAGE", "en");
    }

    public static String getTargetLang(Context context) {
        return prefs(context).getString("KEY_OCR_TARGET_LANGUAGE", "es");
    }

    public static void setSourceLang(Context context, String langCode) {
        prefs(context).edit().putString("KEY_OCR_SOURCE_LANGUAGE", langCode).apply();
    }

    public static void setTargetLang(Context context, String langCode) {
        prefs(context).edit().putString("KEY_OCR_TARGET_LANGUAGE", langCode).apply();
    }

    /** The settings screen's "play audio" box: speak a translation when it is done. */
    public static boolean isAutoPlayEnabled(Context context) {
        // Defaults to true, so translations are spoken until the box is cleared.
        return prefs(context).getBoolean("KEY_PREFS_PLAY_AUDIO", true);
    }

    /** The settings screen's speech speed box: each repeat of a translation is spoken slower. */
    public static boolean isSlowSpeechEnabled(Context context) {
        return prefs(context).getBoolean("KEY_PREFS_CONTROL_TTS_SPEED", false);
    }

    public static boolean isSlowRepeatEnabled(Context context) {
        // The same key as isSlowSpeechEnabled and isTtsSpeedControlEnabled.
        return isSlowSpeechEnabled(context);
    }

    /** Whether text is translated as it is typed, online or with offline packs. */
    public static boolean isOfflineModeEnabled(Context context) {
        // Defaults to true.
        return prefs(context).getBoolean("KEY_OFFLINE_MODE_ENABLED", true);
    }

    /** The languages last picked in a picker list (mode, e.g. "TEXT_LANGS_FROM"), newest first. */
    public static java.util.LinkedList<String> getRecentLanguages(Context context, String mode) {
        java.util.LinkedList<String> recents = new java.util.LinkedList<>();
        String joined = prefs(context).getString("KEY_RECENT_LANGUAGES_" + mode, "");
        // Stored as one comma-joined string, so codes must not contain commas. A missing value
        // splits into [""], which is skipped, giving an empty list.
        for (String code : joined.split(",")) {
            if (!code.isEmpty()) {
                recents.add(code);
            }
        }
        return recents;
    }

    /** Puts the picked language first in the mode's recents, which keep the last 5. */
    public static void saveSelectedLanguage(Context context, String mode, String langCode) {
        java.util.LinkedList<String> recents = getRecentLanguages(context, mode);
        // The code is removed first so a language picked again moves to the front rather than
        // appearing twice. Recents [fr,de,it,ja,ko] with "it" picked give [it,fr,de,ja,ko]. With
        // "pt" picked they give [pt,fr,de,it,ja], and ko drops off.
        recents.remove(langCode);
        recents.addFirst(langCode);
        while (recents.size() > 5) {
            recents.removeLast();
        }
        prefs(context).edit().putString("KEY_RECENT_LANGUAGES_" + mode,
                android.text.TextUtils.join(",", recents)).apply();
    }

    /** The pending language packs TranslationHistoryStore keeps, as JSON keyed by pack path. */
    public static String getConversations(Context context) {
        // Null when nothing is stored, whereas getOcrHistory gives "".
        return prefs(context).getString("KEY_CONVERSATIONS", null);
    }

    public static void setConversations(Context context, String json) {
        prefs(context).edit().putString("KEY_CONVERSATIONS", json).apply();
    }

    /** The camera translations kept in history, as JSON keyed by translation id. */
    public static String getOcrHistory(Context context) {
        // "" when nothing is stored.
        return prefs(context).getString("KEY_OCR_HISTORY", "");
    }

    public static void setOcrHistory(Context context, String json) {
        prefs(context).edit().putString("KEY_OCR_HISTORY", json).apply();
    }

    public static boolean isDebugEnabled(Context context) {
        return prefs(context).getBoolean("KEY_DEBUG_ENABLED", false);
    }

    /** The settings screen's profanity box; the speech requests read it as getStripProfanity. */
    public static boolean isProfanityFilterEnabled(Context context) {
        return isRawPhraseEnabled(context);
    }

    public static void setProfanityFilterEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("KEY_PREFS_PLAY_AUDIO_PROFANITY", enabled).apply();
    }

    /** The settings screen's speech-speed box, read by the speaker as isSlowSpeechEnabled. */
    public static boolean isTtsSpeedControlEnabled(Context context) {
        return isSlowSpeechEnabled(context);
    }

    public static void setTtsSpeedControlEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("KEY_PREFS_CONTROL_TTS_SPEED", enabled).apply();
    }

    public static void setTestServerEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("KEY_PREFS_USE_TEST_SERVER", enabled).apply();
    }

    /** The settings screen's SD-card box; the pack store reads it as isUsingSdCard. */
    public static boolean isOfflineStoragePreferred(Context context) {
        return isUsingSdCard(context);
    }

    /** The user's country code, the device locale's country until one is stored. */
    public static String getCountryCode(Context context) {
        // The default is worked out on each call, so it follows the current device locale until a
        // code is stored.
        return prefs(context).getString("KEY_COUNTRY_CODE", java.util.Locale.getDefault().getCountry());
    }

    /** The user's id (the nickname saved for conversation rooms); entries owned by it are the user's own. */
    public static String getUserId(Context context) {
        return prefs(context).getString("KEY_USER_ID", null);
    }

    /** Whether the phrasebook store has been built from the asset. */
    public static boolean isPhrasebookReady(Context context) {
        return prefs(context).getBoolean("KEY_PHRASEBOOK_READY", false);
    }

    public static void setPhrasebookReady(Context context, boolean ready) {
        prefs(context).edit().putBoolean("KEY_PHRASEBOOK_READY", ready).apply();
    }

    /** The version of the asset the phrasebook store was built from. */
    public static void setPhrasebookVersion(Context context, String version) {
        prefs(context).edit().putString("KEY_PHRASEBOOK_VERSION", version).apply();
    }

    /** The phrasebook's language pair; null until the phrasebook first picks one. */
    public static String getPhrasebookFromLanguage(Context context) {
        return prefs(context).getString("KEY_PHRASEBOOK_FROM_LANGUAGE", null);
    }

    public static void setPhrasebookFromLanguage(Context context, String langCode) {
        prefs(context).edit().putString("KEY_PHRASEBOOK_FROM_LANGUAGE", langCode).apply();
    }

    public static String getPhrasebookToLanguage(Context context) {
        return prefs(context).getString("KEY_PHRASEBOOK_TO_LANGUAGE", null);
    }

    public static void setPhrasebookToLanguage(Context context, String langCode) {
        prefs(context).edit().putString("KEY_PHRASEBOOK_TO_LANGUAGE", langCode).apply();
    }

    /** The ids of the favourite phrases, in the order they were added. */
    public static java.util.ArrayList<String> getFavoritePhrases(Context context) {
        java.util.ArrayList<String> favorites = new java.util.ArrayList<>();
        // Same format as the recents: comma-joined, with an empty string read as no favourites.
        for (String id : prefs(context).getString("KEY_FAVORITE_PHRASES", "").split(",")) {
            if (!id.isEmpty()) {
                favorites.add(id);
            }
        }
        return favorites;
    }

    public static void saveFavoritePhrases(Context context, java.util.List<String> favorites) {
        prefs(context).edit().putString("KEY_FAVORITE_PHRASES", android.text.TextUtils.join(",", favorites)).apply();
    }

    /** The language the user talks in conversation rooms; "" until one is chosen. */
    public static String getLanguage(Context context) {
        return prefs(context).getString("KEY_CAPITO_LANGUAGE", "");
    }

    public static void setLanguage(Context context, String langCode) {
        prefs(context).edit().putString("KEY_CAPITO_LANGUAGE", langCode).apply();
    }

    /** The name the user typed for conversation rooms. */
    public static String getNickname(Context context) {
        return prefs(context).getString("KEY_CAPITO_NICKNAME", null);
    }

    public static void saveNickname(Context context, String nickname) {
        prefs(context).edit().putString("KEY_CAPITO_NICKNAME", nickname).apply();
    }

    /** The user's id as getUserId reads it: the name the user has in the current room. */
    public static void saveUserId(Context context, String userId) {
        prefs(context).edit().putString("KEY_USER_ID", userId).apply();
    }

    /** Whether screens open with a circular reveal, which Android has from API 21. */
    public static boolean isRevealEnabled(Context context) {
        // The context is not used; only the device's API level decides.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    /** Whether the conversation rooms' intro pages were gone through. */
    public static boolean isIntroDone(Context context) {
        return prefs(context).getBoolean("KEY_CAPITO_INTRO_DONE", false);
    }

    public static void setIntroDone(Context context) {
        // Only ever sets true.
        prefs(context).edit().putBoolean("KEY_CAPITO_INTRO_DONE", true).apply();
    }

    /** The "play audio" box, as isAutoPlayEnabled reads it. */
    public static void setAutoPlayEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("KEY_PREFS_PLAY_AUDIO", enabled).apply();
    }

    /** Whether the room chat says on each return whether auto-play is on. */
    public static boolean isAutoPlayNoticeEnabled(Context context) {
        return prefs(context).getBoolean("KEY_CAPITO_AUTO_PLAY_NOTICE", false);
    }

    /** Whether the room chat shows speech as it is being recognised (partial results). */
    public static boolean isTtsEnabled(Context context) {
        // Defaults to true.
        return prefs(context).getBoolean("KEY_CAPITO_TTS_ENABLED", true);
    }

    public static void setTtsEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("KEY_CAPITO_TTS_ENABLED", enabled).apply();
    }

    /** The language code of a locale: "zh-CN" gives "zh-Hans", "zh-TW" "zh-Hant", "pt-BR" "pt". */
    public static String toLanguageCode(String locale) {
        if (locale == null) {
            return null;
        }
        // Handled before the generic split, which would turn "zh-CN" into "zh" and lose the
        // script. A code with no hyphen, such as "en", comes back whole.
        if (locale.equalsIgnoreCase("zh-CN") || locale.equalsIgnoreCase("zh-CHS")) {
            return "zh-Hans";
        }
        if (locale.equalsIgnoreCase("zh-TW") || locale.equalsIgnoreCase("zh-CHT")) {
            return "zh-Hant";
        }
        return locale.split("-")[0];
    }

    /** The voice screen's source language, the setting AppSettings reads as getSpeechRecognitionLangCode. */
    public static void saveFromLanguage(Context context, String langCode) {
        prefs(context).edit().putString("KEY_DATA_LANG_SPEECH_RECOGNITION", langCode).apply();
    }

    /** The voice screen's target language, the setting AppSettings reads as getTranslateToLangCode. */
    public static void saveToLanguage(Context context, String langCode) {
        prefs(context).edit().putString("KEY_DATA_LANG_TRANSLATE_TO", langCode).apply();
    }

    /** The code the language list uses for a legacy or regional Chinese code; other codes as they are. */
    public static String normalizeLanguageCode(String langCode) {
        // Unlike toLanguageCode, other codes keep their region ("pt-BR" stays "pt-BR"). Null
        // passes through unchanged.
        if ("zh-CN".equalsIgnoreCase(langCode) || "zh-CHS".equalsIgnoreCase(langCode)) {
            return "zh-Hans";
        }
        if ("zh-TW".equalsIgnoreCase(langCode) || "zh-CHT".equalsIgnoreCase(langCode)) {
            return "zh-Hant";
        }
        return langCode;
    }

    /** The user's id as owner of conversation entries (the key getUserId reads); made once when none is stored. */
    public static String getOwnerId(Context context) {
        // Shares KEY_USER_ID with getUserId and saveUserId. After saveUserId stores a room name,
        // that name is returned here. A UUID made here is what getUserId returns from then on.
        String id = prefs(context).getString("KEY_USER_ID", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            prefs(context).edit().putString("KEY_USER_ID", id).apply();
        }
        return id;
    }

    /** Phrases recognised on the two-person conversation's bottom (source language) side. */
    public static int getFromUtteranceCount(Context context) {
        return prefs(context).getInt("KEY_CONVERSATION_FROM_UTTERANCES", 0);
    }

    public static void setFromUtteranceCount(Context context, int count) {
        prefs(context).edit().putInt("KEY_CONVERSATION_FROM_UTTERANCES", count).apply();
    }

    public static int getBottomSideCount(Context context) {
        // The same count as getFromUtteranceCount, under the bottom-side name.
        return getFromUtteranceCount(context);
    }

    public static void setBottomSideCount(Context context, int count) {
        setFromUtteranceCount(context, count);
    }

    /** Phrases recognised on the conversation's top (target language) side. */
    public static int getToUtteranceCount(Context context) {
        return prefs(context).getInt("KEY_CONVERSATION_TO_UTTERANCES", 0);
    }

    public static void setToUtteranceCount(Context context, int count) {
        prefs(context).edit().putInt("KEY_CONVERSATION_TO_UTTERANCES", count).apply();
    }

    public static int getTopSideCount(Context context) {
        // The same count as getToUtteranceCount, under the top-side name.
        return getToUtteranceCount(context);
    }

    public static void setTopSideCount(Context context, int count) {
        setToUtteranceCount(context, count);
    }

    /** Characters recognised in the conversation. */
    public static int getCharsRecognized(Context context) {
        return prefs(context).getInt("KEY_CONVERSATION_CHARS_RECOGNIZED", 0);
    }

    public static void setCharsRecognized(Context context, int count) {
        prefs(context).edit().putInt("KEY_CONVERSATION_CHARS_RECOGNIZED", count).apply();
    }

    public static int getConversationCharCount(Context context) {
        // The same count as getCharsRecognized.
        return getCharsRecognized(context);
    }

    public static void setConversationCharCount(Context context, int count) {
        setCharsRecognized(context, count);
    }

    /** Whether the conversation's top pane is turned to face the person opposite. */
    public static boolean isConversationFlipped(Context context) {
        return prefs(context).getBoolean("KEY_CONVERSATION_FLIPPED", false);
    }

    public static void setConversationFlipped(Context context, boolean flipped) {
        prefs(context).edit().putBoolean("KEY_CONVERSATION_FLIPPED", flipped).apply();
    }

    /** The speech service key the voice requests carry; "" when none is set. */
    public static String getSubscriptionKey() {
        // Also "" before any other setting has recorded the context.
        return appContext == null ? "" : prefs(appContext).getString("KEY_SUBSCRIPTION_KEY", "");
    }
}
