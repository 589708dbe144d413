/*
 * Holds one translation as a history item: source and target codes and phrases, an optional
 * transliteration and an optional dictionary result. It inherits the id and the history and pinned
 * timestamps; addHistoryTimeStamp stamps the current time. The static sorts put lists newest first
 * and, unlike the base class sorts, accept items with null timestamps.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.DictionaryResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TranslatedPhrase extends MSTranslationHistoryItemBase {
    /**
     * Language codes start as null, while transliteration and both phrases start as empty strings,
     * so the getters never return null for text that was never set.
     */
    private String fromLangCode,
            toLangCode,
            transliteration = "";

    private DictionaryResult dictionaryResult;


    private String fromPhrase = "";

    private String toPhrase = "";


    public static void sortHistoryList(List<TranslatedPhrase> phrases) {
        // The inner comparator ranks a null timestamp below any value, and reverseOrder flips
        // that. The newest items therefore come first and items without a timestamp come last:
        // stamps [5, null, 9] sort to [9, 5, null].
        Collections.sort(phrases, Collections.reverseOrder(new Comparator<TranslatedPhrase>() {
            @Override
            public final int compare(TranslatedPhrase first, TranslatedPhrase second) {
                int i;
                if (first.getHistoryTimeStamp() == null) {
                    if (second.getHistoryTimeStamp() == null) {
                        i = 0;
                    } else {
                        i = -1;
                    }
                } else if (second.getHistoryTimeStamp() == null) {
                    i = 1;
                } else {
                    i = first.getHistoryTimeStamp().compareTo(second.getHistoryTimeStamp());
                }
                return i;
            }
        }));
    }

    public static void sortPinnedList(List<TranslatedPhrase> phrases) {
        // Same null-tolerant descending order, applied to the pinned timestamps.
        Collections.sort(phrases, Collections.reverseOrder(new Comparator<TranslatedPhrase>() {
            @Override
            public final int compare(TranslatedPhrase first, TranslatedPhrase second) {
                int i;
                if (first.getPinnedTimeStamp() == null) {
                    if (second.getPinnedTimeStamp() == null) {
                        i = 0;
                    } else {
                        i = -1;
                    }
                } else if (second.getPinnedTimeStamp() == null) {
                    i = 1;
                } else {
                    i = first.getPinnedTimeStamp().compareTo(second.getPinnedTimeStamp());
                }
                return i;
            }
        }));
    }

    public String getFromLangCode() {
        return this.fromLangCode;
    }

    public void setFromLangCode(String fromLangCode) {
        this.fromLangCode = fromLangCode;
    }

    public String getToLangCode() {
        return this.toLangCode;
    }

    public void setToLangCode(String toLangCode) {
        this.toLangCode = toLangCode;
    }

    public String getFromPhrase() {
        return this.fromPhrase;
    }

    public void setFromPhrase(String fromPhrase) {
        this.fromPhrase = fromPhrase;
    }

    public String getToPhrase() {
        return this.toPhrase;
    }

    public void setToPhrase(String toPhrase) {
        this.toPhrase = toPhrase;
    }

    public String getTransliteration() {
        return this.transliteration;
    }

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

    public DictionaryResult getDictionaryResult() {
        return this.dictionaryResult;
    }

    public void setDictionaryResult(DictionaryResult dictionaryResult) {
        this.dictionaryResult = dictionaryResult;
    }

    public void addHistoryTimeStamp() {
        setHistoryTimeStamp(Long.valueOf(System.currentTimeMillis()));
    }

    @Override
    public String toString() {
        // Joins the five text fields with " : " for display; a null code prints as "null".
        return this.fromLangCode + " : " + this.toLangCode + " : " + this.fromPhrase + " : " + this.toPhrase + " : " + this.transliteration;
    }
}
