/*
 * Checks TranslationHistoryStore's rules for saved translations and conversations on Robolectric's
 * application context. A phrase carries two separate flags, history and pinned. Clearing history
 * or deleting only drops the history flag from a pinned phrase, and a phrase with neither flag is
 * removed. Adding an identical translation replaces the earlier record but keeps its pin, and
 * history holds at most fifty phrases. Conversations are stored by id, keep the copy with more
 * entries, and accept each entry id only once.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslationHistoryStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Always builds an en-to-es phrase. Two calls with the same texts therefore describe the same
     * translation and differ only by timestamp.
     */
    private static TranslatedPhrase phrase(String from, String to, long time) {
        TranslatedPhrase phrase = new TranslatedPhrase();
        phrase.setFromLangCode("en");
        phrase.setToLangCode("es");
        phrase.setFromPhrase(from);
        phrase.setToPhrase(to);
        phrase.setHistoryTimeStamp(time);
        return phrase;
    }

    @Test
    public void savedTranslationIsReadBackPinnedAndSurvivesClearingHistory() {
        TranslatedPhrase saved = TranslationHistoryStore.addPhrase(context, phrase("hello", "hola", 1L));
        assertEquals("hola", TranslationHistoryStore.findPhrase(context, saved.getId()).getToPhrase());

        assertTrue(TranslationHistoryStore.pinPhrase(context, saved.getId()).isPinned());
        // The pinned phrase loses its history status. The history filter (false) comes back empty
        // while the pinned filter (true) still returns it.
        TranslationHistoryStore.removeUnpinnedPhrases(context);

        assertTrue(TranslationHistoryStore.getFilteredPhrases(context, false).isEmpty());
        List<TranslatedPhrase> pinned = TranslationHistoryStore.getFilteredPhrases(context, true);
        assertEquals(1, pinned.size());
        assertEquals(saved.getId(), pinned.get(0).getId());
    }

    @Test
    public void sameTranslationAgainReplacesTheOldOneAndKeepsItsPin() {
        TranslatedPhrase first = TranslationHistoryStore.addPhrase(context, phrase("hello", "hola", 1L));
        TranslationHistoryStore.pinPhrase(context, first.getId());

        // Uses the same texts and languages as first but a later timestamp. The store is expected
        // to keep one record under the new id and carry the pin over.
        TranslatedPhrase again = TranslationHistoryStore.addPhrase(context, phrase("hello", "hola", 2L));

        List<TranslatedPhrase> phrases = TranslationHistoryStore.loadPhrases(context);
        assertEquals(1, phrases.size());
        assertEquals(again.getId(), phrases.get(0).getId());
        assertTrue(phrases.get(0).isPinned());
    }

    @Test
    public void historyKeepsFiftyPhrasesAndAPinnedOneOnlyLeavesHistory() {
        // The first phrase is pinned before 50 more are added: p1 at time 2, then p2 to p50 at
        // times 3 to 51. That makes 51 history phrases, so the cap of 50 takes the oldest out of
        // history. Its pin keeps the record, and p1, now the oldest in history, stays.
        TranslatedPhrase oldest = TranslationHistoryStore.addPhrase(context, phrase("p0", "t0", 1L));
        TranslationHistoryStore.pinPhrase(context, oldest.getId());
        TranslatedPhrase second = TranslationHistoryStore.addPhrase(context, phrase("p1", "t1", 2L));
        for (int index = 2; index <= 50; index++) {
            TranslationHistoryStore.addPhrase(context, phrase("p" + index, "t" + index, index + 1L));
        }

        assertEquals(50, TranslationHistoryStore.getFilteredPhrases(context, false).size());
        assertFalse(TranslationHistoryStore.findPhrase(context, oldest.getId()).isHistory());
        assertTrue(TranslationHistoryStore.findPhrase(context, oldest.getId()).isPinned());
        assertTrue(TranslationHistoryStore.findPhrase(context, second.getId()).isHistory());
    }

    @Test
    public void unpinningAPhraseThatLeftHistoryDeletesIt() {
        TranslatedPhrase saved = TranslationHistoryStore.addPhrase(context, phrase("hello", "hola", 1L));
        TranslationHistoryStore.pinPhrase(context, saved.getId());
        // With false as the last argument, the deletion leaves the pinned phrase in place, as the
        // next assertion shows. Unpinning it then returns null and removes the record, since it
        // has neither flag left.
        TranslationHistoryStore.deletePhrases(context, Collections.singletonList(saved.getId()), false);
        assertTrue(TranslationHistoryStore.findPhrase(context, saved.getId()).isPinned());

        assertNull(TranslationHistoryStore.unpinPhrase(context, saved.getId()));
        assertNull(TranslationHistoryStore.findPhrase(context, saved.getId()));
    }

    @Test
    public void conversationKeepsItsLongerCopyAndEachEntryOnce() {
        Conversation conversation = new Conversation();
        conversation.setId("c1");
        conversation.setHistoryTimeStamp(1L);
        // Saved first with two entries and a timestamp. The later save under the same id with one
        // entry is expected not to overwrite it.
        conversation.setNumOfEntries(2);
        TranslationHistoryStore.saveConversation(context, conversation);
        Conversation older = new Conversation();
        older.setId("c1");
        older.setNumOfEntries(1);
        TranslationHistoryStore.saveConversation(context, older);
        assertEquals(2, TranslationHistoryStore.getConversation(context, "c1").getNumOfEntries());

        Entry entry = new Entry();
        entry.setId("e1");
        entry.setFromPhrase("hello");
        // addEntry returns true for a new entry id and false when the same id is added to the
        // conversation again.
        assertTrue(TranslationHistoryStore.addEntry(context, "c1", entry));
        assertFalse(TranslationHistoryStore.addEntry(context, "c1", entry));
        assertEquals("hello", TranslationHistoryStore.loadEntries(context, "c1").get(0).getFromPhrase());
        assertEquals(1, TranslationHistoryStore.getHistoryConversations(context).size());
    }
}
