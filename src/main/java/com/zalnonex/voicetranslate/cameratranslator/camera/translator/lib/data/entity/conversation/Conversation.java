/*
 * Holds one conversation's metadata on top of the shared history item base, together with static
 * helpers: naming its languages for display, ordering a map of conversations newest first, and
 * building the message path that carries a recognized entry to the watch. numOfEntries is a count
 * set by callers, not derived from any stored entries.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation;

import android.net.Uri;
import android.util.Pair;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.MSTranslationHistoryItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A saved conversation: its languages, owner, time and place, and how many entries it has. Its
 * entries are stored apart, by conversation id.
 */
public class Conversation extends MSTranslationHistoryItemBase {
    /**
     * Query parameter names used by buildPathForConversationSpeakRecognitionResult.
     */
    private static final String QUERY_PARAM_REQUEST_NUMBER = "QUERY_PARAM_REQUEST_NUMBER";
    private static final String QUERY_PARAM_CONVERSATION_ID = "QUERY_PARAM_CONVERSATION_ID";
    private static final String QUERY_PARAM_NODE_ID = "QUERY_PARAM_NODE_ID";
    private static final String QUERY_PARAM_CONVERSATION_ENTRY = "QUERY_PARAM_CONVERSATION_ENTRY";

    private int participantSize;
    /**
     * A Long so it stays null until setConversationTimeStamp runs.
     */
    private Long conversationTimeStamp;
    private String conversationTimeStampTimeZoneId;
    private List<String> supportedLanguageCodes;
    private String locationCity;
    private Pair<Double, Double> locationCoordinates;
    private String ownerId;
    private String summary;
    private int numOfEntries;

    /**
     * The conversation's languages by name (the code where no name is known), the last joined with
     * the given "and": "A and B", "A, B and C".
     */
    public static String getLangNamesForConversation(Map<String, String> languageNames, Conversation conversation, String and) {
        StringBuilder names = new StringBuilder();
        // Null codes give an empty string.
        List<String> codes = conversation.supportedLanguageCodes != null ? conversation.supportedLanguageCodes : new ArrayList<String>();
        for (int index = 0; index < codes.size(); index++) {
            if (index > 0) {
                // The last name gets the "and" and every earlier one gets a comma. For [en, fr,
                // de], index 1 gets ", " and index 2 gets " and ", giving "English, French and
                // German"; two codes give "A and B", and one code gets no separator.
                names.append(index == codes.size() - 1 ? " " + and + " " : ", ");
            }
            String name = languageNames.get(codes.get(index));
            names.append(name != null ? name : codes.get(index));
        }
        return names.toString();
    }

    /**
     * The conversations newest first, by history time or, for the pinned list, by pin time; those
     * without that time go last.
     */
    public static List<Conversation> sortConversationHashMapByTimeStampReverse(Map<String, Conversation> conversations, final boolean pinnedOnly) {
        // The values are copied, so sorting leaves the map untouched; the sort is stable, so equal
        // times keep the map's iteration order.
        List<Conversation> sorted = new ArrayList<>(conversations.values());
        Collections.sort(sorted, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation first, Conversation second) {
                Long firstTime = pinnedOnly ? first.getPinnedTimeStamp() : first.getHistoryTimeStamp();
                Long secondTime = pinnedOnly ? second.getPinnedTimeStamp() : second.getHistoryTimeStamp();
                // A missing time sorts after any present one: first null and second set returns 1,
                // and two nulls compare equal.
                if (firstTime == null || secondTime == null) {
                    return firstTime == null ? (secondTime == null ? 0 : 1) : -1;
                }
                // The comparison is reversed so later times come first: times 100 and 200 order as
                // 200, then 100.
                return secondTime.compareTo(firstTime);
            }
        });
        return sorted;
    }

    /** The message carrying a recognized entry to the watch: the path with the entry's data as query. */
    public static String buildPathForConversationSpeakRecognitionResult(String path, int requestNumber, String conversationId, String nodeId, String entryJson) {
        Uri.Builder builder = new Uri.Builder();
        // Uri.Builder percent-encodes each query value, so the entry JSON with its quotes and
        // braces fits into the query.
        builder.authority("")
                .appendPath(path)
                .appendQueryParameter(QUERY_PARAM_REQUEST_NUMBER, String.valueOf(requestNumber))
                .appendQueryParameter(QUERY_PARAM_CONVERSATION_ID, conversationId)
                .appendQueryParameter(QUERY_PARAM_NODE_ID, nodeId)
                .appendQueryParameter(QUERY_PARAM_CONVERSATION_ENTRY, entryJson);
        return builder.toString();
    }

    public void setParticipantSize(int participantSize) {
        this.participantSize = participantSize;
    }

    /**
     * Null until setConversationTimeStamp has run.
     */
    public Long getConversationTimeStamp() {
        return conversationTimeStamp;
    }

    public void setConversationTimeStamp(long conversationTimeStamp) {
        this.conversationTimeStamp = conversationTimeStamp;
    }

    public void setConversationTimeStampTimeZoneId(String conversationTimeStampTimeZoneId) {
        this.conversationTimeStampTimeZoneId = conversationTimeStampTimeZoneId;
    }

    public List<String> getSupportedLanguageCodes() {
        return supportedLanguageCodes;
    }

    public void setSupportedLanguageCodes(List<String> supportedLanguageCodes) {
        this.supportedLanguageCodes = supportedLanguageCodes;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public void setLocationCoordinates(Pair<Double, Double> locationCoordinates) {
        this.locationCoordinates = locationCoordinates;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Set by callers; nothing here counts stored entries.
     */
    public int getNumOfEntries() {
        return numOfEntries;
    }

    public void setNumOfEntries(int numOfEntries) {
        this.numOfEntries = numOfEntries;
    }
}
