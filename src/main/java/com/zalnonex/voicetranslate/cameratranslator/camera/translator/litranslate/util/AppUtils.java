/*
 * Static helpers that order language entries for display, probe a supported recording sample rate,
 * make a random id string and derive a short language tag from the default locale. sortEntries
 * rebuilds the shared collator that the comparator reads, so the comparator's ordering follows
 * that call.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AppUtils {
    private static final String TAG = "c";
    private static Collator collator = null;

    static {
        collator = Collator.getInstance(Locale.getDefault());
    }

    /**
     * Puts the DETECT_LANGUAGE key first, then orders by value with the collator; values must be
     * Strings because Collator.compare(Object, Object) casts them.
     */
    private static final class LanguageComparator<K, V extends Comparable> implements Comparator {
        public final int compare(Object o1, Object o2) {
            Map.Entry entry1 = (Map.Entry) o1;
            Map.Entry entry2 = (Map.Entry) o2;
            if (entry1 == entry2) { return 0; }
            if (entry1 == null) { return -1; }
            if (entry2 == null) { return 1; }

            if (entry1.getKey().equals("DETECT_LANGUAGE")) { return -1; }
            if (entry2.getKey().equals("DETECT_LANGUAGE")) { return 1; }

            return collator.compare(entry1.getValue(), entry2.getValue());
        }

        private LanguageComparator() { }
    }

    @SuppressWarnings("unused")
    public static <K, V extends Comparable> Map.Entry<K, V>[] sortEntries(Map<K, V> mapEntries) {
        if (mapEntries == null) { return null; }
        // Rebuilt on each call so it follows the current default locale; PRIMARY strength ignores
        // case and accent differences when ordering.
        collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.PRIMARY);
        // Copy the entries into an array and sort it
        Map.Entry[] entriesTemp = new Map.Entry[mapEntries.size()];
        mapEntries.entrySet().toArray(entriesTemp);
        Arrays.sort(entriesTemp, new LanguageComparator());
        return entriesTemp;
    }
    /**
     * Tries 16000, then 8000. getMinBufferSize returns a negative error code for unsupported
     * settings, so the first positive size wins, and -1 means neither rate works.
     */
    public static int findSampleRate() {
        int[] sampleRates = { 16000, 8000 };
        for (int rate : sampleRates) {
            int minSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (minSize > 0) {
                return rate;
            }
        }
        return -1;
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString()
                .replace(":", "")
                .replace("[", "")
                .replace("]", "")
                .replace("<", "")
                .replace(">", "");
    }

    /**
     * Example on API 21 and above: en-US splits into two parts and becomes en, while zh-Hans-CN
     * keeps its first two parts as zh-Hans. Below API 21 the locale string is used with
     * underscores turned into hyphens, so en_US gives en-US.
     */
    public static String getLanguageCode() {
        Locale cl = Locale.getDefault();
        String langTag = cl.toString().replace("_", "-");
        if (Build.VERSION.SDK_INT >= 21) {
            langTag = cl.toLanguageTag();
            String []arrLang = langTag.split("-");
            if (arrLang != null && arrLang.length > 2) {
                langTag = arrLang[0] + "-" + arrLang[1];
            } else if (arrLang != null && arrLang.length == 2) {
                langTag = arrLang[0];
            }
        }
        // When the language code is in, every occurrence of in in the tag becomes id, so in_ID
        // below API 21 gives id-ID.
        if ("in".equals(cl.getLanguage())) {
            langTag = langTag.replace("in", "id");
        }
        return langTag;
    }
}
