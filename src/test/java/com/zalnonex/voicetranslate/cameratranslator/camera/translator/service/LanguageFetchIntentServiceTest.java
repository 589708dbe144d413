/*
 * Runs LanguageFetchIntentService by hand, one intent at a time, against the server at
 * TranslatorStubServer.start(). It checks how the stored compact language list, the saved ETag,
 * the last-sync time and the local broadcasts change. Each step depends on state left by the one
 * before: the first fetch stores an ETag, the forced second fetch sends it back, and the third
 * relies on the sync time the second wrote.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.TranslatorStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageFetchIntentServiceTest {

    /**
     * A one-language list with code "xx", used to tell whether a fetch replaced the stored list or
     * left it alone.
     */
    private static final String OLD_LIST = "{\"compact\":{\"xx\":{\"name\":\"Old\",\"translation\":true,\"speech\":false}}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the update key from each Intent.ACTION_SEND local broadcast. Its size counts how
     * many fetches announced a result.
     */
    private final List<String> updates = new ArrayList<>();

    /**
     * startLanguageFetch only queues the intent with the shadow application. The service is then
     * created, onHandleIntent runs synchronously on that intent, and the main looper is idled so
     * the broadcast reaches the receiver.
     */
    private void fetch(boolean force) {
        LanguageFetchIntentService.startLanguageFetch(app, force);
        Robolectric.buildService(LanguageFetchIntentService.class).create().get()
                .onHandleIntent(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fetchReplacesTheListKeepsItOn304AndWaitsUntilDue() {
        AppPrefs.setServerOverride(app, TranslatorStubServer.start());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getStringExtra(LanguageFetchIntentService.ACTION_UPDATE_KEY));
            }
        }, new IntentFilter(Intent.ACTION_SEND));
        CompactLanguageStore.setCompactLanguageResult(app, OLD_LIST);

        // Not forced and with no earlier sync, the fetch runs and replaces OLD_LIST, so "xx"
        // disappears and "ja" appears.
        fetch(false);
        Map<String, String> names = CompactLanguageMaps.getAllLanguageNames(app);
        assertEquals("Japanese", names.get("ja"));
        assertFalse(names.containsKey("xx"));
        assertNotNull(AppPrefs.getLanguagesETag(app));
        assertEquals(1, updates.size());

        // Same ETag: the server answers 304 and the stored list stays as it is.
        CompactLanguageStore.setCompactLanguageResult(app, OLD_LIST);
        // Resetting the sync time to 0 and forcing the fetch shows that a 304 answer still records
        // a new sync time and still broadcasts an update.
        AppPrefs.setLanguagesLastSync(app, 0);
        fetch(true);
        assertEquals("Old", CompactLanguageMaps.getAllLanguageNames(app).get("xx"));
        assertTrue(AppPrefs.getLanguagesLastSync(app) > 0);
        assertEquals(2, updates.size());

        // Synced just now in this locale: nothing to do unless forced.
        fetch(false);
        assertEquals(2, updates.size());
    }
}
