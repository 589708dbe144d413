/*
 * Packages translator settings, phrase history and conversations into PutDataRequest items under
 * fixed paths, passes them to p.a.a, and reads the same keys back out of g events. Inside the app,
 * configurations travel as a String map keyed by DATA_MAP_KEY_ names, built by
 * buildConfigurationMap. pushConfigurations and readConfigurations translate between those names
 * and the WEAR_DATA_MAP_ keys stored in the data item. Every push also stores the current time
 * under TIMESTAMP_KEY, which readTimestamp returns. A push returns silently when the client is
 * null, its d() is false or the main payload is null.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrorel.android.gms.common.api.f;
import com.fenrorel.android.gms.wearable.PutDataRequest;
import com.fenrorel.android.gms.wearable.g;
import com.fenrorel.android.gms.wearable.j;
import com.fenrorel.android.gms.wearable.k;
import com.fenrorel.android.gms.wearable.o;
import com.fenrorel.android.gms.wearable.p;

import java.util.HashMap;
import java.util.Map;

public class WearDataSync {
    private static final String TAG = "c";

    /**
     * These are the paths the read methods compare against; readConfigurations and readHistory
     * return null for events on any other path.
     */
    private static final String CONFIGURATIONS_PATH = "/configurations";
    private static final String HISTORY_PATH = "/history";
    private static final String CONVERSATION_PATH = "/conversation_and_entry";

    /**
     * Every push writes this key with System.currentTimeMillis, so each request carries a new
     * value; readTimestamp reads it back.
     */
    private static final String TIMESTAMP_KEY = "WEAR_DATA_MAP_TIMESTAMP";

    private static final String SPEECH_RECOGNITION_LANG_LIST_JSON_KEY = "WEAR_DATA_MAP_LANG_LIST_SPEECH_RECOGNITION";
    private static final String TRANSLATION_LANG_LIST_JSON_KEY = "WEAR_DATA_MAP_LANG_LIST_TRANSLATION";
    private static final String S2S_LANG_MAP_JSON_KEY = "WEAR_DATA_MAP_S2S_LANG_MAP";

    //Language codes for speech recognition and text translation
    private static final String SPEECH_RECOGNITION_LANG_CODE_KEY = "WEAR_DATA_MAP_LANG_SPEECH_RECOGNITION";
    private static final String TRANSLATE_LANG_CODE_TO_KEY = "WEAR_DATA_MAP_LANG_TRANSLATE_TO";

    private static final String TRANSLATED_PHRASES_KEY = "WEAR_DATA_MAP_TRANSLATED_PHRASES";

    /**
     * These are the keys of the in-app configuration map from buildConfigurationMap, distinct from
     * the WEAR_DATA_MAP_ keys stored in the data item, so renaming either set means updating both
     * translation methods.
     */
    private static final String DATA_MAP_KEY_SPEECH_RECOGNITION_LANG_LIST_JSON = "DATA_MAP_KEY_SPEECH_RECOGNITION_LANG_LIST_JSON";
    private static final String DATA_MAP_KEY_TRANSLATION_LANG_LIST_JSON = "DATA_MAP_KEY_TRANSLATION_LANG_LIST_JSON";
    private static final String DATA_MAP_KEY_S2S_LANG_MAP_JSON = "DATA_MAP_KEY_S2S_LANG_MAP_JSON";
    private static final String DATA_MAP_KEY_LANG_CODE_SPEECH_RECOGNITION = "DATA_MAP_KEY_LANG_CODE_SPEECH_RECOGNITION";
    private static final String DATA_MAP_KEY_LANG_CODE_TO = "DATA_MAP_KEY_LANG_CODE_TO";

    private static final String CONVERSATION_KEY = "WEAR_DATA_MAP_CONVERSATION";
    private static final String CONVERSATION_ENTRY_KEY = "WEAR_DATA_MAP_CONVERSATION_ENTRY";

    private WearDataSync() {
        throw new UnsupportedOperationException("Don't instantiate; Static methods only.");
    }

    /**
     * Null map values are put into the request as they are; only a null client, a false d() or a
     * null map stops the push.
     */
    public static void pushConfigurations(@NonNull final f googleApiClient, @Nullable final Map<String, String> configurations) {
        if (googleApiClient == null || !googleApiClient.d() || configurations == null) {
            return;
        }

        //Unpack data transfer object and save off
        final String speechRecognitionLangList = configurations.get(DATA_MAP_KEY_SPEECH_RECOGNITION_LANG_LIST_JSON);
        final String translationLangList = configurations.get(DATA_MAP_KEY_TRANSLATION_LANG_LIST_JSON);
        final String s2sLangMap = configurations.get(DATA_MAP_KEY_S2S_LANG_MAP_JSON);
        final String speechRecognitionLangCode = configurations.get(DATA_MAP_KEY_LANG_CODE_SPEECH_RECOGNITION);
        final String translateToLangCode = configurations.get(DATA_MAP_KEY_LANG_CODE_TO);

        // Build data map
        final o putDataMapRequest = o.a(CONFIGURATIONS_PATH);
        // Each value is copied from its DATA_MAP_KEY_ entry to the matching WEAR_DATA_MAP_ key.
        putDataMapRequest.a.a(SPEECH_RECOGNITION_LANG_LIST_JSON_KEY, speechRecognitionLangList);
        putDataMapRequest.a.a(TRANSLATION_LANG_LIST_JSON_KEY, translationLangList);
        putDataMapRequest.a.a(S2S_LANG_MAP_JSON_KEY, s2sLangMap);
        putDataMapRequest.a.a(SPEECH_RECOGNITION_LANG_CODE_KEY, speechRecognitionLangCode);
        putDataMapRequest.a.a(TRANSLATE_LANG_CODE_TO_KEY, translateToLangCode);
        putDataMapRequest.a.a(TIMESTAMP_KEY, System.currentTimeMillis());

        // Push data via GoogleApiClient
        final PutDataRequest request = putDataMapRequest.a();
        p.a.a(googleApiClient, request);
    }

    @Nullable
    public static Map<String, String> readConfigurations(@Nullable final g dataEvent) {
        // Reverses pushConfigurations: it reads the five WEAR_DATA_MAP_ values and repacks them
        // under DATA_MAP_KEY_ names, and it returns null for a null event or one whose
        // b().getPath() is not the configurations path.
        if (dataEvent != null && dataEvent.b().getPath().equals(CONFIGURATIONS_PATH)) {
            final k dataMapItem = k.a(dataEvent);
            final j dataMap = dataMapItem.a;
            return buildConfigurationMap(dataMap.c(SPEECH_RECOGNITION_LANG_LIST_JSON_KEY),
                    dataMap.c(TRANSLATION_LANG_LIST_JSON_KEY),
                    dataMap.c(S2S_LANG_MAP_JSON_KEY),
                    dataMap.c(SPEECH_RECOGNITION_LANG_CODE_KEY),
                    dataMap.c(TRANSLATE_LANG_CODE_TO_KEY));
        }

        return null;
    }

    public static void pushHistory(@Nullable final f googleApiClient, @Nullable final String json) {
        // Sends the phrase JSON string as is under TRANSLATED_PHRASES_KEY; a null string sends
        // nothing.
        if (googleApiClient == null || !googleApiClient.d() || json == null) {
            return;
        }

        // Build data map
        final o putDataMapRequest = o.a(HISTORY_PATH);
        putDataMapRequest.a.a(TRANSLATED_PHRASES_KEY, json);
        putDataMapRequest.a.a(TIMESTAMP_KEY, System.currentTimeMillis());

        // Push data via GoogleApiClient
        final PutDataRequest request = putDataMapRequest.a();
        p.a.a(googleApiClient, request);
    }

    public static void pushConversationEntry(@Nullable final f googleApiClient, @Nullable final String conversationJson, @Nullable final String conversationEntryJson) {
        // Only conversationJson is required; a null conversationEntryJson is still put into the
        // request.
        if (googleApiClient == null || !googleApiClient.d() || conversationJson == null) {
            return;
        }

        // Build data map
        final o putDataMapRequest = o.a(CONVERSATION_PATH);
        putDataMapRequest.a.a(CONVERSATION_KEY, conversationJson);
        putDataMapRequest.a.a(CONVERSATION_ENTRY_KEY, conversationEntryJson);
        putDataMapRequest.a.a(TIMESTAMP_KEY, System.currentTimeMillis());

        // Push data via GoogleApiClient
        final PutDataRequest request = putDataMapRequest.a();
        p.a.a(googleApiClient, request);
    }

    @Nullable
    public static String readHistory(@Nullable final g dataEvent) {
        // Returns the phrase JSON for events on the history path and null for every other event,
        // including a null one.
        if (dataEvent != null && dataEvent.b().getPath().equals(HISTORY_PATH)) {
            final k dataMapItem = k.a(dataEvent);
            return dataMapItem.a.d(TRANSLATED_PHRASES_KEY);
        } else {
            return null;
        }
    }

    public static long readTimestamp(@Nullable final g dataEvent) {
        // Returns -1 for a null event; otherwise it reads TIMESTAMP_KEY without checking the path,
        // and each of the three push methods writes that key.
        if (dataEvent != null) {
            final k dataMapItem = k.a(dataEvent);

            return dataMapItem.a.b(TIMESTAMP_KEY);
        } else {
            return -1;
        }
    }

    @NonNull
    static Map<String, String> buildConfigurationMap(String speechRecognitionLangListJson,
                                                     String translationLangListJson,
                                                     String s2sLangMapJson,
                                                     String speechRecognitionLangCode,
                                                     String translateToLangCode)
    {
        // Packs the five values under the DATA_MAP_KEY_ names that pushConfigurations reads; null
        // values become null entries, which HashMap allows.
        final Map<String, String> configurations = new HashMap<>(8);
        configurations.put(DATA_MAP_KEY_SPEECH_RECOGNITION_LANG_LIST_JSON, speechRecognitionLangListJson);
        configurations.put(DATA_MAP_KEY_TRANSLATION_LANG_LIST_JSON, translationLangListJson);
        configurations.put(DATA_MAP_KEY_S2S_LANG_MAP_JSON, s2sLangMapJson);
        configurations.put(DATA_MAP_KEY_LANG_CODE_SPEECH_RECOGNITION, speechRecognitionLangCode);
        configurations.put(DATA_MAP_KEY_LANG_CODE_TO, translateToLangCode);

        return configurations;
    }
}
