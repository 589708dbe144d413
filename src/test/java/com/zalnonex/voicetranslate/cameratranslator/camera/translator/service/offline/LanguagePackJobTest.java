package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LocalPack;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.TranslationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.List;

import packhost.PackHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguagePackJobTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        OfflineSystem.start();
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        AppPrefs.setServerOverride(context, PackHost.start());
        LanguagePackStore.updateMetadata(context);
    }

    @Test
    public void downloadedPackTranslatesOffline() throws Exception {
        LanguagePackManagerService.enqueueDownload("de", false);
        OfflineSystem.waitFor(() -> OfflineSystem.finishDownloads(true) > 0);
        OfflineSystem.waitFor(() -> LanguagePackStore.getLocalPack(context, "de") != null);
        LocalPack de = LanguagePackStore.getLocalPack(context, "de");
        TranslationManager.attach(context);
        TranslationManager.setLanguagePacks(null, de);
        List<String> out = TranslationManager.translate("en", "de", null, de, Arrays.asList("Hello big world"), true, false)
                .toBlocking().single();
        assertEquals(Arrays.asList("Hallo groß welt"), out);
    }
}
