/*
 * Drives the translation screen that other apps reach by selecting or sharing text, under
 * Robolectric. setUp points the app at the servers StandInServers starts, records the permission
 * agreement, makes RxJava's IO work run on the calling thread and loads the language list. open
 * then resolves each intent through the package manager, builds the activity and idles the main
 * looper so the answer lands. Each test reads the shown texts, the saved history, the activity
 * result or the clipboard.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.LanguageChecker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StandInServers;

/** The screen another app opens with selected or shared text, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class InAppTranslationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before any screen is built, so every request the tests trigger goes to the servers
        // started here.
        AppPrefs.setServerOverride(app, StandInServers.start());
        AppPrefs.setPermissionAgreed(app);
        // The IO scheduler becomes immediate, so requests run synchronously on whichever thread
        // subscribes; tearDown resets the hooks so later tests get the normal schedulers back.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // Reuses the text test's helper so the app sees a connected Wi-Fi network.
        TextTranslationTest.setNetwork(true);
        // The languages the splash screen loads at start.
        LanguageChecker.loadLanguages(app);
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    private static void idle() {
        // Runs queued and delayed main-looper tasks for four seconds of looper time, which
        // delivers the answers posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Another app's intent, resolved through the manifest as the system would, then opened. */
    private InAppTranslationActivity open(Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one match shows the manifest routes this intent to this activity alone; a second
        // matching activity would fail here.
        assertEquals(1, found.size());
        assertEquals(InAppTranslationActivity.class.getName(), found.get(0).activityInfo.name);
        // setClassName makes the intent explicit for the resolved activity, and setup runs the
        // create, start and resume lifecycle.
        InAppTranslationActivity screen = Robolectric.buildActivity(InAppTranslationActivity.class,
                intent.setClassName(app, found.get(0).activityInfo.name)).setup().get();
        idle();
        return screen;
    }

    private static Intent processText(String text) {
        return new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, text);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void selectedTextIsTranslatedAndReplacedInTheCaller() {
        // The leading and trailing spaces check that the screen trims the selection before showing
        // and translating it.
        InAppTranslationActivity screen = open(processText(" hello world "));

        assertEquals("hello world", shown(screen, R.id.tv_source_text));
        assertEquals("hola mundo", shown(screen, R.id.tv_translated_text));
        assertEquals("hola mundo", HistoryRepository.loadPhrases(app).get(0).getToPhrase());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_replace).getVisibility());
        // Replace hands the translation back under EXTRA_PROCESS_TEXT with RESULT_OK and finishes,
        // which is how an ACTION_PROCESS_TEXT caller receives edited text.
        screen.findViewById(R.id.btn_replace).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("hola mundo", shadowOf(screen).getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void readOnlyTextOffersNoReplace() {
        // EXTRA_PROCESS_TEXT_READONLY set to true means the caller cannot take replacement text,
        // so translation still happens but the replace button stays gone.
        InAppTranslationActivity screen = open(processText("hello world").putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true));

        assertEquals("hola mundo", shown(screen, R.id.tv_translated_text));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_replace).getVisibility());
    }

    @Test
    public void sharedTextIsTranslated() {
        InAppTranslationActivity screen = open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "hello world"));

        assertEquals("hello world", shown(screen, R.id.tv_source_text));
        assertEquals("hola mundo", shown(screen, R.id.tv_translated_text));
    }

    @Test
    public void pickingAnotherTargetRetranslatesAndIsRemembered() {
        InAppTranslationActivity screen = open(processText("hello world"));
        Spinner to = screen.findViewById(R.id.sp_language_to);
        // Each spinner item is a Map.Entry keyed by language code; selecting the "de" entry fires
        // the selection listener once the looper is idled.
        for (int i = 0; i < to.getCount(); i++) {
            if ("de".equals(((Map.Entry<?, ?>) to.getItemAtPosition(i)).getKey())) {
                to.setSelection(i);
            }
        }
        // Runs the selection callback and the new request, whose German answer must show and whose
        // code must be stored as the target language.
        idle();

        assertEquals("hallo Welt", shown(screen, R.id.tv_translated_text));
        assertEquals("de", AppPrefs.getToLanguage(app));
    }

    @Test
    public void copyPutsTheTranslationOnTheClipboard() {
        InAppTranslationActivity screen = open(processText("hello world"));
        screen.findViewById(R.id.iv_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hola mundo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
