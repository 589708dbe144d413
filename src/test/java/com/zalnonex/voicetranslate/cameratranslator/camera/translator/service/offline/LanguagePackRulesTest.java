/*
 * Checks the rules around offline language packs: cancelling a running download, deleting an
 * installed pack, and refusing to start when storage is short or the preferred SD card is missing.
 * It also covers dropping a failed download and replacing a pack when the metadata lists a new
 * one. Each test first points the app at a pack host through useHost, which also requires the
 * metadata update to succeed. Local Intent.ACTION_SEND broadcasts are collected so tests can wait
 * for a given action and language code. OfflineSystem drives the downloads and the manager screen.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.OfflinePackManagerActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate.TextTranslationTest;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LocalPack;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.TranslationManager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.CancelOfflineDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.DeleteOfflinePackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.NoStorageDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.SdCardNotFoundDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.PackHostStubServer;

@RunWith(RobolectricTestRunner.class)
public class LanguagePackRulesTest {
    private Context context;
    /**
     * Holds every local broadcast received since setUp, in order, for broadcast() to scan.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        OfflineSystem.start();
        // Gives "/" plenty of space by default. The storage test replaces these stats.
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(Intent.ACTION_SEND));
    }

    /**
     * The override must be set before updateMetadata so the metadata comes from the new host. The
     * assertion stops a test early when that fetch fails.
     */
    private void useHost(String url) {
        AppPrefs.setServerOverride(context, url);
        assertTrue(LanguagePackStore.updateMetadata(context));
    }

    /**
     * True when any collected broadcast carries both the given action and language code. Intents
     * without the action extra read as -1.
     */
    private boolean broadcast(int action, String langCode) {
        for (Intent intent : broadcasts) {
            if (intent.getIntExtra(LanguagePackManagerService.EXTRA_KEY_ACTION, -1) == action
                    && langCode.equals(intent.getStringExtra(LanguagePackManagerService.EXTRA_KEY_LANGUAGE_CODE))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues a download, completes it successfully, then waits until the store reports a local
     * pack for the language.
     */
    private void install(String langCode) throws Exception {
        LanguagePackManagerService.enqueueDownload(langCode, true);
        OfflineSystem.waitFor(() -> OfflineSystem.finishDownloads(true) > 0);
        OfflineSystem.waitFor(() -> LanguagePackStore.getLocalPack(context, langCode) != null);
    }

    @Test
    public void cancelStopsTheDownloadAndLeavesNoPack() throws Exception {
        useHost(PackHostStubServer.start());
        LanguagePackManagerService.enqueueDownload("fr", true);
        // Waits until exactly one download is running, so the tap below finds the pack in progress
        // and offers the cancel dialog.
        OfflineSystem.waitFor(() -> OfflineSystem.runningDownloads() == 1);

        DialogFragment dialog = OfflineSystem.tapPack(OfflineSystem.openManager("fr"), "fr");
        assertTrue(dialog instanceof CancelOfflineDialog);
        OfflineSystem.confirm(dialog);
        // Waits for the download to stop and for the delete broadcast. After that the pack must
        // not be in progress, and no local pack may exist.
        OfflineSystem.waitFor(() -> OfflineSystem.runningDownloads() == 0 && broadcast(LanguagePackManagerService.ACTION_DELETE, "fr"));
        assertFalse(LanguagePackStore.getPackStatuses(context).get("fr").inProgress);
        assertNull(LanguagePackStore.getLocalPack(context, "fr"));
    }

    @Test
    public void deleteRemovesAnInstalledPack() throws Exception {
        useHost(PackHostStubServer.start());
        install("fr");
        DialogFragment dialog = OfflineSystem.tapPack(OfflineSystem.openManager("fr"), "fr");
        assertTrue(dialog instanceof DeleteOfflinePackDialog);
        OfflineSystem.confirm(dialog);
        OfflineSystem.waitFor(() -> broadcast(LanguagePackManagerService.ACTION_DELETE, "fr"));
        assertNull(LanguagePackStore.getLocalPack(context, "fr"));
        assertFalse(LanguagePackStore.getPackStatuses(context).get("fr").installed);
        // The packs directory must end up empty, with no leftover files from the deleted pack.
        assertEquals(0, LanguagePackStore.getLanguagePacksDir(context).list().length);
    }

    @Test
    public void shortStorageAndMissingSdCardAreToldInsteadOfDownloading() throws Exception {
        useHost(PackHostStubServer.start());
        OfflinePackManagerActivity manager = OfflineSystem.openManager("de");
        // After a reset, "/" reports one block with none free or available, so tapping the pack
        // offers the no-storage dialog instead of a download.
        ShadowStatFs.reset();
        ShadowStatFs.registerStats("/", 1, 0, 0);
        assertTrue(OfflineSystem.tapPack(manager, "de") instanceof NoStorageDialog);

        // With SD card storage preferred, the tap shows the SD card dialog and startDownload
        // returns -1 without starting.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("KEY_PREFS_IS_OFFLINE_STORAGE_PREFER_SDCARD", true).commit();
        assertTrue(OfflineSystem.tapPack(manager, "de") instanceof SdCardNotFoundDialog);
        assertEquals(-1, LanguagePackStore.startDownload(context, "de", true, false));
    }

    @Test
    public void failedDownloadIsDroppedAndReported() throws Exception {
        useHost(PackHostStubServer.start());
        LanguagePackManagerService.enqueueDownload("de", true);
        // Finishing downloads with false makes them fail. The test then waits for the failure
        // broadcast and checks that nothing is running or installed.
        OfflineSystem.waitFor(() -> OfflineSystem.finishDownloads(false) > 0);
        OfflineSystem.waitFor(() -> broadcast(LanguagePackManagerService.ACTION_DOWNLOAD_FAILED, "de"));
        assertEquals(0, OfflineSystem.runningDownloads());
        assertFalse(LanguagePackStore.getPackStatuses(context).get("de").installed);
        assertNull(LanguagePackStore.getLocalPack(context, "de"));
    }

    @Test
    public void newerPackInTheMetadataIsDownloadedInPlaceOfTheOld() throws Exception {
        // Copies the files under stubs/stubserver/packs into a temporary directory, so the test
        // can rewrite the host's data without touching the originals.
        File data = Files.createTempDirectory("packhost").toFile();
        for (File file : new File("stubs/stubserver/packs").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        useHost(PackHostStubServer.start(data));
        install("de");
        String oldPath = LanguagePackStore.getLocalPack(context, "de").path;

        // Rewrites packs.txt with one en-de line and the en-de word list so that "hello" maps to
        // "servus". The host now lists a different en-de pack from the one installed.
        Files.write(new File(data, "packs.txt").toPath(), Arrays.asList("pack en-de 4 1"));
        Files.write(new File(data, "en-de.tsv").toPath(), Arrays.asList("en\tde", "hello\tservus"));
        // Last checked long ago, on Wi-Fi: the update runs at once.
        AppPrefs.setLastUpdateTime(context, 0);
        TextTranslationTest.setNetwork(true);
        // scheduleUpdates is expected to run the update now. The second wait ends when the stored
        // pack's path differs from the old one.
        LanguagePackManagerService.scheduleUpdates(context);
        OfflineSystem.waitFor(() -> OfflineSystem.finishDownloads(true) > 0);
        OfflineSystem.waitFor(() -> !LanguagePackStore.getLocalPack(context, "de").path.equals(oldPath));

        LocalPack de = LanguagePackStore.getLocalPack(context, "de");
        // The old pack's files are gone, and the new pack translates using the rewritten word
        // list.
        assertFalse(new File(oldPath).exists());
        assertEquals(Arrays.asList("servus"),
                TranslationManager.translateOffline("en", "de", null, de, Arrays.asList("hello")).toBlocking().single());
    }
}
