/*
 * Drives the history screen as reached from LandingActivity, with one en-to-es phrase saved
 * through HistoryRepository before each test. Helpers find the recent (type 0) and pinned (type 1)
 * tab fragments through the pager adapter's weak references. They also lay out a tab's
 * RecyclerView so its rows exist, and delete the first row through long-press action mode. The
 * tests check how pinning and deleting move a phrase between tabs, and that deleting from history
 * leaves a pinned camera translation in place.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.HistoryActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LandingActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.TranslationHistoryStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.TabPagerAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;

import stubserver.StandInServers;

/** The history screen as the landing hub opens it: recent and pinned tabs over the saved phrases. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Application app;
    private TranslatedPhrase saved;

    @Before
    public void saveTranslation() {
        app = RuntimeEnvironment.getApplication();
        // The server override is set before any activity starts, so screens opened in the test use
        // the server from StandInServers.start().
        AppPrefs.setServerOverride(app, StandInServers.start());
        TranslatedPhrase phrase = new TranslatedPhrase();
        phrase.setFromLangCode("en");
        phrase.setToLangCode("es");
        phrase.setFromPhrase("hello");
        phrase.setToPhrase("hola");
        phrase.setHistoryTimeStamp(System.currentTimeMillis());
        saved = HistoryRepository.addPhrase(app, phrase);
    }

    /**
     * Clicks the landing history button and checks that the started intent targets
     * HistoryActivity. It then builds that activity from the same intent and idles the main looper
     * so pending tab loading finishes.
     */
    private HistoryActivity openFromLanding() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.btn_landing_history).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        idle();
        return history;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the tab fragment whose type matches, skipping references that have been cleared.
     * Throws an AssertionError when none matches.
     */
    public static HistoryFragment tab(HistoryActivity history, int type) {
        ViewPager pager = (ViewPager) history.findViewById(R.id.vp_history);
        for (WeakReference<HistoryFragment> ref : ((TabPagerAdapter) pager.getAdapter()).fragments) {
            if (ref.get() != null && ref.get().type == type) {
                return ref.get();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Measures and lays out the list at 480 by 800 so the RecyclerView creates child views.
     * Without a layout it has no children to query.
     */
    public static RecyclerView list(HistoryFragment tab) {
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.rv_content);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Long-pressing a row starts the fragment's action mode, and invoking the remove item deletes
     * the selection. Idling the looper lets both lists refresh.
     */
    private static void deleteFirstRow(HistoryFragment tab) {
        list(tab).getChildAt(0).findViewById(R.id.rl_contents).performLongClick();
        tab.actionMode.getMenu().performIdentifierAction(R.id.action_remove, 0);
        idle();
    }

    @Test
    public void savedTranslationIsRecentPinningMovesItToPinnedAndActionModeDeletesIt() {
        HistoryActivity history = openFromLanding();
        HistoryFragment recent = tab(history, 0);
        HistoryFragment pinned = tab(history, 1);
        assertEquals(1, list(recent).getAdapter().getItemCount());
        assertEquals("hola", ((TextView) list(recent).getChildAt(0).findViewById(R.id.tv_phrase_to)).getText().toString());
        assertEquals(0, list(pinned).getAdapter().getItemCount());

        // The pin button in the recent row marks the phrase pinned, after which the pinned tab
        // lists it.
        list(recent).getChildAt(0).findViewById(R.id.ibtn_pin).performClick();
        idle();
        assertTrue(HistoryRepository.findPhrase(app, saved.getId()).isPinned());
        assertEquals(1, list(pinned).getAdapter().getItemCount());

        // Deleting from the pinned tab removes the record outright and ends action mode, leaving
        // both tabs empty.
        deleteFirstRow(pinned);
        assertNull(HistoryRepository.findPhrase(app, saved.getId()));
        assertNull(pinned.actionMode);
        assertEquals(0, list(pinned).getAdapter().getItemCount());
        assertEquals(0, list(recent).getAdapter().getItemCount());
    }

    @Test
    public void deletingAPinnedTranslationFromRecentKeepsItPinned() {
        HistoryRepository.pinPhrase(app, saved.getId());
        HistoryActivity history = openFromLanding();
        HistoryFragment recent = tab(history, 0);

        // Deleting a pinned phrase from the recent tab only drops its history flag, so it stays in
        // the pinned tab.
        deleteFirstRow(recent);
        TranslatedPhrase kept = HistoryRepository.findPhrase(app, saved.getId());
        assertFalse(kept.isHistory());
        assertTrue(kept.isPinned());
        assertEquals(0, list(recent).getAdapter().getItemCount());
        assertEquals(1, list(tab(history, 1)).getAdapter().getItemCount());
    }

    @Test
    public void deletingATranslationKeepsAPinnedCameraTranslationThatLeftHistory() throws Exception {
        // An empty image file is created so the OCR translation points at an existing path. It is
        // pinned and taken out of history before saving, so the first recent row is the saved
        // phrase.
        File image = new File(app.getFilesDir(), "photo.jpg");
        image.createNewFile();
        OCRTranslation photo = new OCRTranslation("photo", image.getPath(), null, "en", "es");
        photo.addPinnedTimeStamp();
        photo.removeHistoryTimeStamp();
        TranslationHistoryStore.saveOcrTranslation(app, photo);

        deleteFirstRow(tab(openFromLanding(), 0));
        assertNull(HistoryRepository.findPhrase(app, saved.getId()));
        assertTrue(TranslationHistoryStore.getOcrTranslation(app, "photo").isPinned());
    }
}
