/*
 * Drives the phrasebook end to end under Robolectric. Two tests start from LandingActivity, build
 * the activity its button started, wait until AppPrefs reports the phrasebook ready, then click
 * through the category and subcategory RecyclerViews and read what is shown by walking the view
 * tree. The third test calls PhrasebookDataManager directly on the imported asset. The language
 * pair in AppPrefs is state shared with the activities, so each test sets it before opening.
 * settle advances the main looper by 100 ms so posted work runs before each check.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LandingActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhraseDownload;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrasebook2;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhrasebookDataManager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhrasebookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.realm.t;

/** The phrasebook: built from its asset into the store, browsed in the chosen languages, favourites. */
@RunWith(RobolectricTestRunner.class)
public class PhrasebookTest {

    /**
     * The same application the activities and AppPrefs use, so preferences set here are seen by
     * them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "fr")
    public void landingOpensThePhrasebookInTheChosenLanguages() throws Exception {
        // Set before opening, so the phrasebook reads this pair when it starts.
        AppPrefs.setPhrasebookFromLanguage(app, "fr");
        AppPrefs.setPhrasebookToLanguage(app, "es");
        Activity phrasebook = openFromLanding();
        // the chosen languages are named in the device's language
        assertEquals("français espagnol", ((TextView) phrasebook.findViewById(R.id.txt_language_from)).getText()
                + " " + ((TextView) phrasebook.findViewById(R.id.txt_language_to)).getText());
        // Building the phrasebook leaves the store file in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "default.realm").exists());
        // Row 0 is Favoris, so the real categories start at position 1.
        assertEquals("[Favoris, Salutations, Au restaurant]", texts(list(phrasebook, R.id.rv_phrasebook)));

        row(phrasebook, R.id.rv_phrasebook, 1).performClick();
        settle();
        // The list mixes section headers (Les bases, Conversation) with phrases, each header
        // followed by its two phrases.
        assertEquals("[Les bases, Bonjour, Merci, Conversation, Parlez-vous espagnol ?, Je parle français]",
                texts(list(phrasebook, R.id.rv_subcategories)));

        row(phrasebook, R.id.rv_subcategories, 1).performClick();
        // On this default layout the clicked phrase row expands in place, adding the translation
        // and pronunciation to its texts.
        settle();
        assertEquals("[Bonjour, Hola, OH-lah]", texts(row(phrasebook, R.id.rv_subcategories, 1)));

        row(phrasebook, R.id.rv_subcategories, 1).findViewById(R.id.iv_pin_phrase).performClick();
        // The favourite is stored under the key "hello", not the French text, so it holds across
        // language pairs.
        assertEquals(Arrays.asList("hello"), AppPrefs.getFavoritePhrases(app));
        phrasebook.onBackPressed();
        settle();
        row(phrasebook, R.id.rv_phrasebook, 0).performClick();
        settle();
        // After going back, row 0 (favourites) lists only the pinned phrase.
        assertEquals("[Bonjour]", texts(list(phrasebook, R.id.rv_subcategories)));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void onLargeScreensTheChosenPhraseShowsInTheDetailPaneAndAFlingMovesToTheNext() throws Exception {
        AppPrefs.setPhrasebookFromLanguage(app, "en");
        AppPrefs.setPhrasebookToLanguage(app, "es");
        Activity phrasebook = openFromLanding();
        row(phrasebook, R.id.rv_phrasebook, 1).performClick();
        settle();
        row(phrasebook, R.id.rv_subcategories, 1).performClick();
        settle();
        View detail = phrasebook.findViewById(R.id.phrasetxt_fragmentlayout);
        // On a large screen the detail pane shows the chosen phrase with its translation and
        // pronunciation.
        assertEquals("[Hello, Hola, OH-lah]", texts(detail));
        // rows stay read-only: the list does not expand the chosen phrase
        assertEquals("[Hello]", texts(row(phrasebook, R.id.rv_subcategories, 1)));

        // The swipe goes to the pane that holds the detail view.
        View pane = (View) detail.getParent();
        long t0 = SystemClock.uptimeMillis();
        // The three events share downTime t0 and run 40 ms in all, moving y from 400 to 250 to
        // 100, an upward swipe of 300 px, which advances to the next phrase, Thank you.
        pane.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 20, MotionEvent.ACTION_MOVE, 100, 250, 0));
        pane.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
        assertEquals("[Thank you, Gracias, GRAH-see-ahs]", texts(detail));
    }

    @Test
    public void phrasesFollowTheLanguagePairAndRebuildsReplaceTheStore() throws Exception {
        PhrasebookDataManager.importPhrasebook(app, app.getAssets().open("phrasebook.json"));
        // A second import of the same asset must replace the store, not add to it; the count of 6
        // below would grow if rows were duplicated.
        PhrasebookDataManager.importPhrasebook(app, app.getAssets().open("phrasebook.json"));
        t.a(app); // a restart reads the store back from its file
        Map<String, String> names = PhrasebookDataManager.getLocalizedNames("en");

        // The six items are a header, two phrases, a header and two phrases; headers come back as
        // PhraseDownload, whose packName is the header text.
        List<PhrasebookItem> items = PhrasebookDataManager.getSubcategories("greetings", "en", "es", names);
        assertEquals(6, items.size());
        assertEquals("Basics", ((PhraseDownload) items.get(0)).packName);
        Phrase hello = (Phrase) items.get(1);
        assertEquals("Hello Hola OH-lah", hello.text + " " + hello.getTranslation() + " " + hello.getPronunciation());
        Phrase ask = (Phrase) items.get(4);
        assertEquals("Do you speak Spanish? / ¿Habla español?", ask.text + " / " + ask.getTranslation());
        // Swapping the pair swaps text and translation, and the phrase names the target language
        // of the pair, inglés instead of español.
        ask = (Phrase) PhrasebookDataManager.getSubcategories("greetings", "es", "en", names).get(4);
        assertEquals("¿Habla inglés? / Do you speak English?", ask.text + " / " + ask.getTranslation());

        // a language without names of its own gets the default ones, in the categories' order
        List<Pair<Phrasebook2, String>> categories = PhrasebookDataManager.getCategories("it");
        assertEquals("Favorites Greetings Eating out",
                categories.get(0).second + " " + categories.get(1).second + " " + categories.get(2).second);
    }

    private Activity openFromLanding() throws Exception {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.btn_landing_phrasebook).performClick();
        // Robolectric does not start the next activity itself, so the class named in the started
        // intent is loaded and built here.
        Activity phrasebook = Robolectric.buildActivity(Class.forName(shadowOf(landing).getNextStartedActivity()
                .getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
        // Polls for up to 500 rounds of 10 ms, about 5 s; the real sleep gives time to work
        // running outside the main looper, and settle runs what it posts back. If time runs out
        // the loop just ends and the later assertions fail.
        for (int i = 0; i < 500 && !AppPrefs.isPhrasebookReady(app); i++) {
            Thread.sleep(10);
            settle();
        }
        // One more settle so work posted after the ready flag is set has run.
        settle();
        return phrasebook;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static View row(Activity activity, int id, int position) {
        // The row must already be laid out; otherwise the holder lookup returns null and this
        // throws.
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Texts are joined depth-first in layout order, for example "[Hello, Hola, OH-lah]".
     */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return "[" + texts + "]";
    }

    private static void collect(View view, StringBuilder texts) {
        // Only visible, non-empty TextViews are recorded; anything else that is a ViewGroup is
        // searched, its children judged by their own visibility.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(texts.length() > 0 ? ", " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
