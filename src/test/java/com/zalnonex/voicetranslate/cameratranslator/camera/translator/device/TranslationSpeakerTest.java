/*
 * Checks that TranslationSpeaker.saveSpeechAudio fetches speech for a phrase from the server at
 * TranslatorStubServer.start() and writes it to an app file named by the phrase id. The language
 * list is loaded first. The callback records each event in a shared StringBuilder that the test
 * polls.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

import stubserver.TranslatorStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslationSpeakerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects callback events in arrival order, so an exact string match shows that only the save
     * event fired.
     */
    private final StringBuilder events = new StringBuilder();

    @Test
    public void speakFetchesAndSavesTheAudio() throws Exception {
        AppPrefs.setServerOverride(app, TranslatorStubServer.start());
        CompactLanguageStore.setCompactLanguageResult(app, "");
        LanguageChecker.loadLanguages(app);

        TranslationSpeaker.SpeakerCallback callback = new TranslationSpeaker.SpeakerCallback() {
            public void onFileSaved(String fileName) { events.append("saved:").append(fileName); }
            public void onStopped() { events.append("stopped"); }
            public void onError() { events.append("error"); }
            public void onStarted() { events.append("started"); }
        };
        TranslationSpeaker.saveSpeechAudio(app, "phrase-1", "en", "hello world", 1.0f, callback);
        // Polls up to 500 times with 20 ms sleeps, about 10 seconds in all. Each pass idles the
        // main looper so callbacks posted there run, and the loop stops as soon as any event
        // arrives.
        for (int i = 0; i < 500 && events.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("saved:phrase-1", events.toString());
        byte[] audio = Files.readAllBytes(app.getFileStreamPath("phrase-1").toPath());
        assertTrue(audio.length > 1000);
        // The saved file must be over 1000 bytes and start with the RIFF header.
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
    }
}
