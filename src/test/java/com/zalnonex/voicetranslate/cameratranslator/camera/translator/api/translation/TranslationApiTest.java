/*
 * Exercises TranslationApi's calls against the server from TranslatorStubServer.start(). Before
 * each test runs, that server is saved as the override in AppPrefs. Each call returns an Rx
 * observable that the test blocks on with toBlocking().single(), so a failed request surfaces as a
 * thrown exception such as HttpException. The tests cover single and batched translation, source
 * detection, a refused signature, transliteration and dictionary lookup. The last two rely on the
 * language list that LanguageChecker loads first.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.preference.PreferenceManager;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.DictionaryResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.SingleTextResponse;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.CompactScript;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.Script;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.LanguageChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.HttpException;
import stubserver.TranslatorStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslationApiTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each request goes to a freshly started server rather than the
     * configured one.
     */
    @Before
    public void pointAtTheStandIn() {
        AppPrefs.setServerOverride(app, TranslatorStubServer.start());
    }

    @Test
    public void translatesWithTheWordListKeepingUnknownWords() {
        // "zorblax" is expected to pass through untranslated. Because a source language is given,
        // no detected language comes back.
        SingleTextResponse response = TranslationApi.translate("t1", "Hello friend zorblax", "en", "es").toBlocking().single();
        assertEquals("Hola amigo zorblax", response.getText());
        assertEquals("es", response.getToLang());
        assertNull(response.getDetectedLanguage());
    }

    @Test
    public void detectsTheSourceWhenNoneIsGiven() {
        // Passing null as the source language asks the server to detect it, and the response
        // reports "es".
        SingleTextResponse response = TranslationApi.translate("t2", "gracias amigo", null, "en").toBlocking().single();
        assertEquals("thank you friend", response.getText());
        assertEquals("es", response.getDetectedLanguage());
    }

    @Test
    public void longBatchIsSentInChunksAndKeepsItsOrder() {
        // The 30 texts alternate "cat i" and "dog i", so index 0 is "cat 0" and index 29, being
        // odd, is "dog 29". Checking the count and both ends shows that splitting into chunks
        // keeps the input order.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            texts.add(i % 2 == 0 ? "cat " + i : "dog " + i);
        }
        List<String> out = TranslationApi.translateBatch("t3", texts, "en", "de").toBlocking().single();
        assertEquals(30, out.size());
        assertEquals("Katze 0", out.get(0));
        assertEquals("Hund 29", out.get(29));
    }

    @Test
    public void requestSignedUnderAnotherKeyIsRefused() {
        // Writes a different value under the preference key read for signing, so the server is
        // expected to reject the call with 401. fail() catches a call that unexpectedly succeeds.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_SIGNATURE_KEY", "not-the-key").commit();
        try {
            TranslationApi.translate("t4", "hello", "en", "es").toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    @Test
    public void transliteratesAndLooksUpWhereTheLanguageListOffersIt() {
        // Storing an empty result and then calling loadLanguages is expected to fill the store,
        // which then supplies the scripts listed for "ja".
        CompactLanguageStore.setCompactLanguageResult(app, "");
        assertTrue(LanguageChecker.loadLanguages(app));
        List<CompactScript> scripts = CompactLanguageStore.getCompactLanguageResult(app).languageMap.get("ja").getScripts();
        // The source script is the first listed script's code in lower case. The target script is
        // chosen by Script.findTargetTransliterationScript from the same list.
        String text = TranslationApi.transliterate("t5", "ありがとう東京", "ja",
                scripts.get(0).getCode().toLowerCase(), Script.findTargetTransliterationScript(scripts)).toBlocking().single();
        assertEquals("arigatou toukyou", text);

        // The lookup runs only after the loaded list reports a dictionary for Spanish.
        // lookupDictionary takes the trace id last, unlike the other calls.
        assertTrue(CompactLanguageMaps.hasDictionary(app, "es"));
        DictionaryResult result = TranslationApi.lookupDictionary("casa", "es", "en", "t6").toBlocking().single();
        assertEquals(2, result.getTranslations().size());
        assertEquals("house", result.getTranslations().get(0).getDisplayTarget());
        assertEquals("NOUN", result.getTranslations().get(0).getPosTag());
        assertEquals("casa", result.getTranslations().get(1).getBackTranslations().get(0).getDisplayText());
    }
}
