/*
 * Drives the settings screen and the about screens the way the landing hub opens them.
 * openSettings builds a LandingActivity and returns the SettingsFragment placed in its content
 * area, keeping the activity in a field for later checks. click taps a preference by handing its
 * order to the screen's item-click handler. History phrases are seeded through HistoryRepository
 * before the screen opens, so that the clear-history action has something to act on.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.AboutActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LandingActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LicenseActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.SettingsFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings and about screens as the landing hub opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by openSettings; the tests read it only after calling that method.
     */
    private LandingActivity landing;

    private SettingsFragment openSettings() {
        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.btn_landing_settings).performClick();
        // The click only queues the fragment transaction; idling the main looper commits it, so
        // findFragmentById can return the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) landing.getFragmentManager().findFragmentById(R.id.landing_content);
    }

    /**
     * Simulates a tap on the preference with the given key and then runs the main looper so that
     * any dialog or preference write has taken effect.
     */
    private static void click(SettingsFragment settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        // The preference's order is passed as the list position. This works only while the
        // preference's order equals its row in the screen's list.
        screen.onItemClick(null, null, screen.findPreference(key).getOrder(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowInTheHubsPlaceUntilBack() {
        SettingsFragment settings = openSettings();
        // While settings is open, the hub is gone and the fragment's view is visible in its place.
        assertEquals(View.GONE, landing.findViewById(R.id.landing_hub).getVisibility());
        assertTrue(settings.getView().isShown());

        // Back pops the fragment transaction; after the looper runs, the hub's settings button is
        // visible again and the fragment is detached.
        landing.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(landing.findViewById(R.id.btn_landing_settings).isShown());
        assertFalse(settings.isAdded());
    }

    @Test
    public void settingsChangesAreStoredAndClearHistoryAsksFirst() {
        TranslatedPhrase pinned = new TranslatedPhrase();
        pinned.setFromLangCode("en");
        pinned.setToLangCode("es");
        pinned.setFromPhrase("hello");
        pinned.setToPhrase("hola");
        // addPhrase returns the stored phrase, which carries the id that pinPhrase needs, so the
        // variable is reassigned.
        pinned = HistoryRepository.addPhrase(app, pinned);
        HistoryRepository.pinPhrase(app, pinned.getId());
        TranslatedPhrase recent = new TranslatedPhrase();
        recent.setFromLangCode("en");
        recent.setToLangCode("es");
        recent.setFromPhrase("cat");
        recent.setToPhrase("gato");
        HistoryRepository.addPhrase(app, recent);

        SettingsFragment settings = openSettings();
        CheckBoxPreference profanity = (CheckBoxPreference) settings.findPreference("KEY_PREFS_PLAY_AUDIO_PROFANITY");
        // The box starts unchecked, so one tap must turn it on.
        assertFalse(profanity.isChecked());
        click(settings, "KEY_PREFS_PLAY_AUDIO_PROFANITY");
        // One tap turns on both the profanity filter and the strip-profanity setting.
        assertTrue(AppPrefs.isProfanityFilterEnabled(app));
        assertTrue(AppPrefs.getStripProfanity(app));

        click(settings, "KEY_PREFS_CLEAR_HISTORY");
        // Tapping clear history only opens a confirmation, so both phrases are still stored at
        // this point.
        assertEquals(2, HistoryRepository.loadPhrases(app).size());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes the unpinned "cat" phrase but keeps the pinned "hello" phrase.
        assertEquals(1, HistoryRepository.loadPhrases(app).size());
        assertEquals("hello", HistoryRepository.loadPhrases(app).get(0).getFromPhrase());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLicences() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.btn_landing_about).performClick();
        // The hub starts AboutActivity by intent, so the test builds that activity from the
        // recorded intent.
        Intent next = shadowOf(landing).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // The version text must start with "Version " followed by a digit.
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().matches("Version \\d.*"));

        about.findViewById(R.id.btn_license).performClick();
        // The licence button starts LicenseActivity, and its text must contain the Apache licence.
        Intent licence = shadowOf(about).getNextStartedActivity();
        LicenseActivity licenseScreen = Robolectric.buildActivity(LicenseActivity.class, licence).setup().get();
        assertTrue(((TextView) licenseScreen.findViewById(R.id.tv_license_text)).getText().toString().contains("Apache License"));
    }
}
