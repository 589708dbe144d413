/*
 * Base for saved translation entries: an id plus two optional timestamps. A non-null history
 * timestamp marks an item as history, and a non-null pinned timestamp marks it as pinned. The
 * protected constructor generates a random UUID id, and the public one takes an id supplied by the
 * caller. The static helpers sort lists newest first by one of the timestamps.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class MSTranslationHistoryItemBase {
    private String Id;

    private Long historyTimeStamp;

    private Long pinnedTimeStamp;

    protected MSTranslationHistoryItemBase() {
        this.Id = generateUniqueId();
    }

    public MSTranslationHistoryItemBase(String id) {
        this.Id = id;
    }

    private static String generateUniqueId() {
        // Builds the id from a random UUID in its standard hyphenated hex form.
        return UUID.randomUUID().toString().replace(":", "").replace("[", "").replace("]", "").replace("<", "").replace(">", "");
    }

    public static void sortByHistoryTimeStampDesc(List<MSTranslationHistoryItemBase> items) {
        Collections.sort(items, new Comparator<MSTranslationHistoryItemBase>() {
            @Override
            public final int compare(MSTranslationHistoryItemBase first, MSTranslationHistoryItemBase second) {
                // Comparing second to first gives descending order, newest first. Every item must
                // have a non-null history timestamp, because compareTo is called on it.
                return second.getHistoryTimeStamp().compareTo(first.getHistoryTimeStamp());
            }
        });
    }

    public static void sortByPinnedTimeStamp(List<MSTranslationHistoryItemBase> items) {
        Collections.sort(items, new Comparator<MSTranslationHistoryItemBase>() {
            @Override
            public final int compare(MSTranslationHistoryItemBase first, MSTranslationHistoryItemBase second) {
                // Same descending order by pinned time; every item needs a non-null pinned
                // timestamp.
                return second.getPinnedTimeStamp().compareTo(first.getPinnedTimeStamp());
            }
        });
    }

    public String getId() {
        return this.Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public Long getHistoryTimeStamp() {
        return this.historyTimeStamp;
    }

    public void setHistoryTimeStamp(Long historyTimeStamp) {
        this.historyTimeStamp = historyTimeStamp;
    }

    /**
     * Clearing the timestamp makes isHistory return false.
     */
    public void removeHistoryTimeStamp() {
        this.historyTimeStamp = null;
    }

    public Long getPinnedTimeStamp() {
        return this.pinnedTimeStamp;
    }

    public void setPinnedTimeStamp(Long pinnedTimeStamp) {
        this.pinnedTimeStamp = pinnedTimeStamp;
    }

    /**
     * Stamps the current time in milliseconds, after which isPinned returns true.
     */
    public void addPinnedTimeStamp() {
        this.pinnedTimeStamp = Long.valueOf(System.currentTimeMillis());
    }

    public boolean isPinned() {
        boolean bool;
        if (this.pinnedTimeStamp != null) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    public boolean isHistory() {
        boolean bool;
        if (this.historyTimeStamp != null) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    public void removePinnedTimeStamp() {
        this.pinnedTimeStamp = null;
    }
}
