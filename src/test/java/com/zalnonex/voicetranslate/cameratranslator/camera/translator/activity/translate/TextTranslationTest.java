/*
 * Drives the text translation screen as it opens from the landing screen under Robolectric,
 * covering online answers, auto-detection, errors, the offline overlay, offline packs, speech
 * audio and the language picker. setUp points the app at the StandInServers servers, makes
 * RxJava's IO scheduler immediate and reports Wi-Fi. openFromLanding clicks through Landing,
 * builds the started intent with window focus and idles the looper. Tests type into the source
 * field, tap translate and idle, then read the screen, the HistoryRepository history, toasts and
 * fragments. setNetwork is public and static so the other screen tests share the same network
 * setup.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LandingActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.OfflinePackManagerActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.PickLanguageActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.ErrorMessageMapper;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.LanguageChecker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.DictionaryDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.ErrorDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.LanguageListAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.OfflineSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StandInServers;

/**
 * The text screen as Landing opens it, against the stand-in servers. Requests run at once on the
 * calling thread, and their answers wait on the main looper until it is idled, so a test decides
 * what happens before an answer lands.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTranslationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.setServerOverride(app, StandInServers.start());
        // IO work runs synchronously on the subscribing thread; tearDown resets the hooks so other
        // tests get the normal schedulers back.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        setNetwork(true);
        // The languages the splash screen loads at start.
        LanguageChecker.loadLanguages(app);
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    private static void idle() {
        // Four seconds of looper time delivers posted answers and any delayed steps the screen
        // schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private TextTranslationActivity openFromLanding() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.btn_landing_text_translation).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        ActivityController<TextTranslationActivity> screen =
                Robolectric.buildActivity(TextTranslationActivity.class, next).setup().windowFocusChanged(true);
        idle();
        return screen.get();
    }

    private static void type(Activity screen, String text) {
        ((TextView) screen.findViewById(R.id.bbaret_translate_from)).setText(text);
    }

    private static void tapTranslate(Activity screen) {
        screen.findViewById(R.id.iv_translate).performClick();
        idle();
    }

    private static String shown(Activity screen, int id) {
        // Searches from the decor view, so views outside the content layout are found as well.
        return shown(screen.getWindow().getDecorView(), id);
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private List<TranslatedPhrase> history() {
        return HistoryRepository.loadPhrases(app);
    }

    /** Wi-Fi on, named as a device names it (Robolectric's own network has no type name), or no network. */
    public static void setNetwork(boolean on) {
        // The connection is reported as Wi-Fi with subtype 0, available and connected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The private field behind getTypeName() is set by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // A null active network means the app sees no connection at all.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(on ? wifi : null);
    }

    @Test
    public void typedTextIsTranslatedShownAndSaved() {
        TextTranslationActivity screen = openFromLanding();
        type(screen, "hello world");
        tapTranslate(screen);

        assertEquals("hola mundo", shown(screen, R.id.artv_translated_text));
        assertEquals(1, history().size());
        assertEquals("hello world", history().get(0).getFromPhrase());
        assertEquals("hola mundo", history().get(0).getToPhrase());
    }

    @Test
    public void speakSavesAndPlaysTheTranslationAudio() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Records every data source a MediaPlayer is given and reports each one as 500 ms long
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        TextTranslationActivity screen = openFromLanding();
        type(screen, "hello");
        tapTranslate(screen);
        screen.findViewById(R.id.iv_voice).performClick();
        // The audio is expected in the app's files directory, named by the saved phrase's id.
        File audio = app.getFileStreamPath(history().get(0).getId());
        // Up to 500 rounds of 20 ms, about 10 s in all, each running the main looper's due tasks
        // until the player has been given a source.
        for (int i = 0; i < 500 && played.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one source was played, and it is the saved file.
        assertEquals(Collections.singletonList(DataSource.toDataSource(app, Uri.fromFile(audio))), played);
        // The first four bytes spell "RIFF", so the saved file is a RIFF container.
        assertEquals("RIFF", new String(Files.readAllBytes(audio.toPath()), 0, 4, "US-ASCII"));
    }

    @Test
    public void blankInputSendsNothingAndIsCleared() {
        TextTranslationActivity screen = openFromLanding();
        type(screen, "   ");
        tapTranslate(screen);

        // Whitespace-only input is cleared from the field, and lastRequestSent staying 0 shows
        // that no request went out.
        assertEquals("", shown(screen, R.id.bbaret_translate_from));
        assertEquals("", shown(screen, R.id.artv_translated_text));
        assertEquals(0, screen.lastRequestSent);
        assertTrue(history().isEmpty());
    }

    @Test
    public void autoDetectShowsAndSavesTheDetectedLanguage() {
        TextTranslationActivity screen = openFromLanding();
        type(screen, "merci");
        tapTranslate(screen);

        assertEquals("gracias", shown(screen, R.id.artv_translated_text));
        // Auto-detection labels the source with the detected language's name followed by the
        // detected string, and the history stores its code, fr.
        assertEquals("French " + screen.getString(R.string.detected), shown(screen, R.id.txt_language_from));
        assertEquals("fr", history().get(0).getFromLangCode());
    }

    @Test
    public void answerToAClearedTextIsDropped() {
        // Writes the offline-mode flag as false before the screen reads its preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("KEY_OFFLINE_MODE_ENABLED", false).commit();
        TextTranslationActivity screen = openFromLanding();
        type(screen, "hello");
        // Cleared while the answer to "hello" is still on its way.
        screen.findViewById(R.id.iv_translate).performClick();
        // Translate, clear and the new text all happen before idle(), so the answer to "hello"
        // lands while the field holds "goodbye"; that answer must neither show nor be saved.
        screen.findViewById(R.id.ib_clear).performClick();
        type(screen, "goodbye");
        idle();

        assertEquals("", shown(screen, R.id.artv_translated_text));
        assertTrue(history().isEmpty());
    }

    @Test
    public void serverErrorIsToldInAToast() {
        // Stores a wrong value under KEY_SIGNATURE_KEY, which here makes the server answer the
        // translation with an error.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_SIGNATURE_KEY", "wrong").commit();
        TextTranslationActivity screen = openFromLanding();
        type(screen, "hello");
        tapTranslate(screen);

        assertEquals(screen.getString(ErrorMessageMapper.getErrorMessageRes("ERROR_TRANSLATION")), ShadowToast.getTextOfLatestToast());
        // The error is told only by the toast; no error dialog fragment is added.
        assertNull(screen.getFragmentManager().findFragmentByTag("TAG_ERROR_DIALOG_FRAGMENT"));
        assertEquals("", shown(screen, R.id.artv_translated_text));
    }

    @Test
    public void noNetworkAndNoPackOpensTheErrorDialogLeadingToThePacks() {
        TextTranslationActivity screen = openFromLanding();
        // The network goes off after the screen is open, and typing followed by idle() triggers
        // the attempt without any tap.
        setNetwork(false);
        type(screen, "hello");
        idle();

        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("TAG_ERROR_DIALOG_FRAGMENT");
        assertTrue(dialog instanceof ErrorDialogFragment);
        assertEquals("ERROR_NO_INTERNET_WITH_AUTO_DETECT", dialog.getArguments().getString("ARG_KEY_ERROR_CODE"));
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(OfflinePackManagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedJapaneseGetsTransliterationAndDictionary() {
        // Fixes the source language as English instead of auto-detect.
        AppPrefs.setFromLanguage(app, "en");
        TextTranslationActivity screen = openFromLanding();
        type(screen, "cat");
        screen.findViewById(R.id.txt_language_to).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is opened for a result, with the list type for text target languages.
        assertEquals("TEXT_LANGS_TO", pick.getStringExtra("LANG_LIST_TYPE"));
        PickLanguageActivity picker = Robolectric.buildActivity(PickLanguageActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_languages);
        // Measuring and laying out the list makes the RecyclerView create and bind view holders;
        // without layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        LanguageListAdapter adapter = (LanguageListAdapter) list.getAdapter();
        // Finds the adapter item with code "ja" and taps its name row, which sets the picker's
        // result.
        for (int i = 0; i < adapter.items.size(); i++) {
            if ("ja".equals(adapter.items.get(i).code)) {
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_langname).performClick();
                break;
            }
        }
        assertEquals("ja", shadowOf(picker).getResultIntent().getStringExtra("SELECTED_LANG_CODE"));
        // The choice is also put first in the recent-language list for this list type.
        assertEquals("ja", AppPrefs.getRecentLanguages(app, "TEXT_LANGS_TO").getFirst());
        // Robolectric does not pass results between activities by itself, so the picker's result
        // is handed to the text screen directly.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();

        assertEquals("猫", shown(screen, R.id.artv_translated_text));
        assertEquals("neko", shown(screen, R.id.artv_transliteration_text));
        assertEquals("neko", history().get(0).getTransliteration());
        View dict = screen.findViewById(R.id.iv_dict);
        assertEquals(View.VISIBLE, dict.getVisibility());
        dict.performClick();
        idle();
        DictionaryDialogFragment dialog = (DictionaryDialogFragment) screen.getFragmentManager().findFragmentByTag("TAG_DICTIONARY_DIALOG_FRAGMENT");
        RecyclerView entries = dialog.getDialog().findViewById(R.id.rv_content);
        entries.measure(0, 0);
        entries.layout(0, 0, 1000, 3000);
        // The dictionary title shows the source word, and the row at adapter position 1 pairs the
        // translation with its back-translation.
        assertEquals("cat", shown(dialog.getDialog().getWindow().getDecorView(), R.id.tv_dictionary_title));
        View entry = entries.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("猫", shown(entry, R.id.tv_translation));
        assertEquals("cat", shown(entry, R.id.tv_back_translations));
    }

    @Test
    public void offlineWithoutAPackTheOverlaySaysWhyBelowTheLanguageBar() throws Exception {
        // Started before the network goes off and the screen opens; waitFor then lets the offline
        // work run until the overlay is visible.
        OfflineSystem.start();
        setNetwork(false);
        TextTranslationActivity screen = openFromLanding();
        TextView overlay = screen.findViewById(R.id.offlineinfo_overlay);
        OfflineSystem.waitFor(() -> overlay.getVisibility() == View.VISIBLE);

        assertEquals(screen.getString(R.string.msg_offline_overlay_no_pack), overlay.getText().toString());
        View root = screen.getWindow().getDecorView();
        // Measures the window exactly at 480 by 800 and lays it out, so view positions are real;
        // without layout every top and bottom would read 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // An overlay top at or below the language bar's bottom means the overlay does not cover
        // the language bar.
        assertTrue(overlay.getTop() >= screen.findViewById(R.id.ll_languages).getBottom());
    }

    @Test
    public void withAPackAndNoNetworkTheTextIsTranslatedByThePack() throws Exception {
        OfflineSystem.start();
        // Registers 1,000,000 total, free and available blocks on /, so the download has storage
        // to use.
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        assertTrue(LanguagePackStore.updateMetadata(app));
        // Queues the German pack; the waits below finish downloads until at least one completes,
        // then until the store reports the pack as local.
        LanguagePackManagerService.enqueueDownload("de", true);
        OfflineSystem.waitFor(() -> OfflineSystem.finishDownloads(true) > 0);
        OfflineSystem.waitFor(() -> LanguagePackStore.getLocalPack(app, "de") != null);
        AppPrefs.setFromLanguage(app, "en");
        // Source and target are set to the installed pair, English to German, before the network
        // goes off.
        AppPrefs.setToLanguage(app, "de");
        setNetwork(false);

        TextTranslationActivity screen = openFromLanding();
        // The pack service's status answer opens the input for an installed pair.
        OfflineSystem.waitFor(() -> screen.inputContainer.getVisibility() == View.VISIBLE);
        type(screen, "hello big world");
        tapTranslate(screen);

        // The same text is saved to history, so translation by the pack goes through the same
        // saving path as online translation.
        assertEquals("hallo groß welt", shown(screen, R.id.artv_translated_text));
        assertEquals("hallo groß welt", history().get(0).getToPhrase());
    }
}
