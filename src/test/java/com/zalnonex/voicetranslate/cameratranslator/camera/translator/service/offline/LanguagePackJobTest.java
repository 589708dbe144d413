/*
 * Follows an offline pack from download to use. Starting the splash screen queues the update that
 * fetches the pack list, and the pack manager opened for "de" offers a download dialog. Confirming
 * the dialog starts a download that OfflineSystem completes. Once the adapter shows the pack
 * installed, the pack read from LanguagePackStore is passed to TranslationManager.translate, which
 * must return the German text.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.OfflinePackManagerActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.SplashActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate.TextTranslationTest;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LocalPack;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.TranslationManager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.DownloadPackDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

import stubserver.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class LanguagePackJobTest {

    @Test
    public void packDownloadedThroughTheDialogTranslatesOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OfflineSystem.start();
        // Registers ample space on "/" so the storage check before a download passes.
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        AppPrefs.setServerOverride(context, StandInServers.start());
        // Started from the launcher on Wi-Fi: the update the start queues fetches the pack list.
        TextTranslationTest.setNetwork(true);
        Robolectric.buildActivity(SplashActivity.class).setup();

        OfflinePackManagerActivity manager = OfflineSystem.openManager("de");
        DialogFragment dialog = OfflineSystem.tapPack(manager, "de");
        assertTrue(dialog instanceof DownloadPackDialog);
        OfflineSystem.confirm(dialog);

        // Downloads are completed as successful (true). The first wait ends once at least one has
        // finished, the second once the manager's adapter reports "de" installed.
        OfflineSystem.waitFor(() -> OfflineSystem.finishDownloads(true) > 0);
        OfflineSystem.waitFor(() -> OfflineSystem.adapter(manager).packStates.get("de").installed);

        // The installed pack is read back from the store and handed straight to translate with a
        // one-item input list.
        LocalPack de = LanguagePackStore.getLocalPack(context, "de");
        assertEquals(Arrays.asList("Hallo groß welt"),
                TranslationManager.translate("en", "de", null, de, Arrays.asList("Hello big world"), true, false).toBlocking().single());
    }
}
