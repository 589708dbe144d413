package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.DictionaryResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A translated phrase with its language pair, optional transliteration and dictionary result. The
 * phrases and transliteration default to "", while the language codes start as null.
 */
public class TranslatedPhrase extends MSTranslationHistoryItemBase {
    private String fromLangCode,
            toLangCode,
            transliteration = "";

    private DictionaryResult dictionaryResult;


    private String fromPhrase = "";

    private String toPhrase = "";


    public static void sortHistoryList(List<TranslatedPhrase> paramList) {
        // The comparator puts null timestamps first, then oldest to newest; reverseOrder turns
        // that into newest first with null timestamps last.
        Collections.sort(paramList, Collections.reverseOrder(new Comparator<TranslatedPhrase>() {
            @Override
            public final int compare(TranslatedPhrase param1TranslatedPhrase1, TranslatedPhrase param1TranslatedPhrase2) {
                int i;
                if (param1TranslatedPhrase1.getHistoryTimeStamp() == null) {
                    if (param1TranslatedPhrase2.getHistoryTimeStamp() == null) {
                        i = 0;
                    } else {
                        i = -1;
                    }
                } else if (param1TranslatedPhrase2.getHistoryTimeStamp() == null) {
                    i = 1;
                } else {
                    i = param1TranslatedPhrase1.getHistoryTimeStamp().compareTo(param1TranslatedPhrase2.getHistoryTimeStamp());
                }
                return i;
            }
        }));
    }

    public static void sortPinnedList(List<TranslatedPhrase> paramList) {
        // Same ordering as sortHistoryList, but on the pinned timestamp: newest pins first and
        // unpinned items last.
        Collections.sort(paramList, Collections.reverseOrder(new Comparator<TranslatedPhrase>() {
            @Override
            public final int compare(TranslatedPhrase param1TranslatedPhrase1, TranslatedPhrase param1TranslatedPhrase2) {
                int i;
                if (param1TranslatedPhrase1.getPinnedTimeStamp() == null) {
                    if (param1TranslatedPhrase2.getPinnedTimeStamp() == null) {
                        i = 0;
                    } else {
                        i = -1;
                    }
                } else if (param1TranslatedPhrase2.getPinnedTimeStamp() == null) {
                    i = 1;
                } else {
                    i = param1TranslatedPhrase1.getPinnedTimeStamp().compareTo(param1TranslatedPhrase2.getPinnedTimeStamp());
                }
                return i;
            }
        }));
    }

    public String getFromLangCode() {
        return this.fromLangCode;
    }

    public void setFromLangCode(String paramString) {
        this.fromLangCode = paramString;
    }

    public String getToLangCode() {
        return this.toLangCode;
    }

    public void setToLangCode(String paramString) {
        this.toLangCode = paramString;
    }

    public String getFromPhrase() {
        return this.fromPhrase;
    }

    public void setFromPhrase(String paramString) {
        this.fromPhrase = paramString;
    }

    public String getToPhrase() {
        return this.toPhrase;
    }

    public void setToPhrase(String paramString) {
        this.toPhrase = paramString;
    }

    public String getTransliteration() {
        return this.transliteration;
    }

    public void setTransliteration(String paramString) {
        this.transliteration = paramString;
    }

    public DictionaryResult getDictionaryResult() {
        return this.dictionaryResult;
    }

    public void setDictionaryResult(DictionaryResult paramDictionaryResult) {
        this.dictionaryResult = paramDictionaryResult;
    }

    public void addHistoryTimeStamp() {
        setHistoryTimeStamp(Long.valueOf(System.currentTimeMillis()));
    }

    @Override
    public String toString() {
        // Null language codes print as "null".
        return this.fromLangCode + " : " + this.toLangCode + " : " + this.fromPhrase + " : " + this.toPhrase + " : " + this.transliteration;
    }
}
