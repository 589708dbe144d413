/*
 * Exercises the voice translation screen and the conversation screen it leads to, with synthesized
 * speech fed in as microphone input under Robolectric. speech turns text into 16 kHz 16-bit mono
 * samples by running espeak-ng and sox; say installs those samples as the AudioRecord source,
 * presses the mic button, waits in wall time until every sample has been read, releases it, and
 * then calls answered to wait for the result. setUp's granted permission, paused choreographer,
 * loaded languages and stopped playback are all in place before a screen opens. tearDown clears
 * the audio source, so a later test's recorder cannot read this test's samples.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LandingActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.conversation.NewConversationActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.LanguageChecker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.AppSettings;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubserver.StandInServers;

/**
 * The voice screen as Landing opens it and the two-person conversation it opens, against the
 * stand-in servers. The microphone hears speech that espeak-ng makes: the app's AudioRecorder
 * reads it from the AudioRecord in real time, as it would read a microphone.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechTranslationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before any screen is built, so recognition and translation requests go to the
        // servers started here.
        AppPrefs.setServerOverride(app, StandInServers.start());
        TextTranslationTest.setNetwork(true);
        // Granted up front, so the screens find the microphone permission already held when the
        // button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Frames wait for the looper clock, so the screens' endless listening animations do not
        // run it on by themselves while the microphone is held.
        ShadowChoreographer.setPaused(true);
        LanguageChecker.loadLanguages(app);
        // Audio that an earlier test asked for and that is still on its way reaches none of its screens here.
        TranslationSpeaker.stopPlayback();
    }

    @After
    public void tearDown() {
        // Without this, a later test's AudioRecord would keep reading this test's sample array.
        ShadowAudioRecord.clearSource();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs what the answer hands to the main thread until done (at most 30 s), then runs the screens on. */
    private static void answered(BooleanSupplier done) {
        // Up to 600 rounds of 50 ms of real time each, 30 s in all; the condition is checked
        // before every round, and each round idles the looper by 1 ms so results posted from
        // background threads reach the screen.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // parkNanos sleeps in wall time, giving recognition and network threads real time to
            // finish.
            LockSupport.parkNanos(50_000_000L);
            idle(1);
        }
        // Runs once the condition holds or the rounds run out; a timeout is not reported here, so
        // the test's own assertions are what catch it.
        idle(4000);
    }

    /** 16 kHz mono samples of the text spoken by espeak-ng in the voice, or 1.5 s of silence for null. */
    private static short[] speech(String voice, String text) throws Exception {
        if (text == null) {
            // 24000 zero samples at 16,000 samples per second is 1.5 s of silence.
            return new short[24000];
        }
        File wav = File.createTempFile("said", ".wav");
        File raw = File.createTempFile("said", ".raw");
        try {
            // run asserts that each tool exits with status 0, so a failed synthesis or conversion
            // fails the test instead of yielding empty audio.
            run("espeak-ng", "-v", voice, "-w", wav.getPath(), text);
            // Converts to headerless raw audio: 16 kHz, one channel, 16-bit signed, little-endian,
            // matching the byte order used to read it below.
            run("sox", wav.getPath(), "-r", "16000", "-c", "1", "-b", "16", "-e", "signed", "-t", "raw", "-L", raw.getPath());
            ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(raw.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            // Two bytes per sample; for example 32000 bytes give 16000 samples, and an odd
            // trailing byte would be dropped by the integer division.
            short[] samples = new short[bytes.remaining() / 2];
            bytes.asShortBuffer().get(samples);
            return samples;
        } finally {
            // The finally block deletes both temp files even when a tool fails.
            wav.delete();
            raw.delete();
        }
    }

    private static void run(String... command) throws Exception {
        // waitFor blocks until the process exits, and any nonzero exit status fails the assertion.
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).start().waitFor());
    }

    /**
     * Holds the microphone button while the samples are said (paced in real time as a microphone
     * delivers them; the sandbox's Thread.sleep would move the looper clock instead), then lets
     * go; the answer is in before the screens' delayed steps are run.
     */
    private static void say(View micButton, short[] samples, BooleanSupplier answered) throws Exception {
        // A one-element array lets the anonymous source advance the read position, and it also
        // serves as the lock shared by the recording thread and the waiting loop below.
        int[] next = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // 62,500 ns is 1/16,000 s per sample, so a read of 1600 samples takes 100 ms, the
                // pace of a 16 kHz microphone.
                LockSupport.parkNanos(size * 62_500L);
                synchronized (next) {
                    // Copies what remains, up to size; for example 24000 samples read 1024 at a
                    // time give 448 on the 24th read and 0 on every read after it.
                    int n = Math.max(0, Math.min(size, samples.length - next[0]));
                    System.arraycopy(samples, next[0], buffer, offset, n);
                    next[0] += n;
                    return n;
                }
            }
        });
        // Both events share one down time and the coordinates 0,0, so together they form a single
        // press held for as long as the samples last.
        long down = SystemClock.uptimeMillis();
        micButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Gives the screen 800 ms of looper time after the press to start recording before the
        // wall-time wait begins.
        idle(800);
        // Polls every 50 ms in wall time until the recorder has consumed every sample; the main
        // looper is not idled during this wait.
        while (true) {
            synchronized (next) {
                if (next[0] >= samples.length) {
                    break;
                }
            }
            LockSupport.parkNanos(50_000_000L);
        }
        micButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 0, 0, 0));
        answered(answered);
    }

    private SpeechTranslationActivity openFromLanding() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.btn_landing_voice).performClick();
        // Robolectric records the intent Landing started rather than launching it, so the voice
        // screen is built from that intent by hand.
        Intent next = shadowOf(landing).getNextStartedActivity();
        SpeechTranslationActivity screen = Robolectric.buildActivity(SpeechTranslationActivity.class, next).setup().get();
        idle(1000);
        return screen;
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String shown(View pane, int id) {
        return ((TextView) pane.findViewById(id)).getText().toString();
    }

    @Test
    public void speechIsRecognisedTranslatedShownAndSaved() throws Exception {
        SpeechTranslationActivity screen = openFromLanding();
        // The wait ends once the recognised text appears in the source field.
        say(screen.findViewById(R.id.iv_translate), speech("en-us", "hello world"), () -> !shown(screen, R.id.bbaret_translate_from).isEmpty());

        assertEquals("hello world", shown(screen, R.id.bbaret_translate_from));
        assertEquals("hola mundo", shown(screen, R.id.artv_translated_text));
        assertEquals(1, HistoryRepository.loadPhrases(app).size());
        assertEquals("hello world", HistoryRepository.loadPhrases(app).get(0).getFromPhrase());
        assertEquals("hola mundo", HistoryRepository.loadPhrases(app).get(0).getToPhrase());
    }

    @Test
    public void silenceIsToldAsAnErrorAndNothingIsSaved() throws Exception {
        SpeechTranslationActivity screen = openFromLanding();
        // With silence the only visible outcome is the error toast, so the wait ends as soon as
        // any toast exists.
        say(screen.findViewById(R.id.iv_translate), speech(null, null), () -> ShadowToast.getLatestToast() != null);

        assertEquals(screen.getString(R.string.msg_error_translation), ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(screen, R.id.bbaret_translate_from));
        assertEquals("", shown(screen, R.id.artv_translated_text));
        assertTrue(HistoryRepository.loadPhrases(app).isEmpty());
    }

    @Test
    public void swapTranslatesBackAndKeepsTheVoiceLanguages() throws Exception {
        SpeechTranslationActivity screen = openFromLanding();
        say(screen.findViewById(R.id.iv_translate), speech("en-us", "good morning"), () -> !shown(screen, R.id.bbaret_translate_from).isEmpty());
        // The swap makes the Spanish translation the new source and translates it back; the wait
        // ends when the English text returns.
        screen.findViewById(R.id.iv_language_swap).performClick();
        answered(() -> shown(screen, R.id.artv_translated_text).equals("good morning"));

        assertEquals("buenos días", shown(screen, R.id.bbaret_translate_from));
        assertEquals("good morning", shown(screen, R.id.artv_translated_text));
        // The swap also exchanges the stored languages: es becomes the recognition language and en
        // the target.
        assertEquals("es", AppSettings.getSpeechRecognitionLangCode(app));
        assertEquals("en", AppSettings.getTranslateToLangCode(app));
    }

    @Test
    public void conversationShowsEachSideTranslatedOnTheOtherSide() throws Exception {
        SpeechTranslationActivity voice = openFromLanding();
        voice.findViewById(R.id.iv_gotoconversation).performClick();
        Intent next = shadowOf(voice).getNextStartedActivity();
        // Like the voice screen, the conversation screen is built from the recorded intent, and
        // one more second of looper time lets it settle.
        NewConversationActivity screen = Robolectric.buildActivity(NewConversationActivity.class, next).setup().get();
        idle(1000);
        View bottom = screen.findViewById(R.id.fl_bottom);
        View top = screen.findViewById(R.id.fl_top);

        // The speaker's own words are posted after the other side's translation, so both sides are awaited.
        say(bottom.findViewById(R.id.iv_translate), speech("en-us", "hello world"),
                () -> shown(top, R.id.tv_translated_text).equals("hola mundo") && shown(bottom, R.id.tv_translated_text).equals("hello world"));
        // The bottom pane shows the speaker's own words, and the top pane shows the Spanish
        // translation for the other person.
        assertEquals("hello world", shown(bottom, R.id.tv_translated_text));
        assertEquals("hola mundo", shown(top, R.id.tv_translated_text));

        // The top side speaks Spanish, so its words show on top and the English translation shows
        // at the bottom.
        say(top.findViewById(R.id.iv_translate), speech("es", "buenos días"),
                () -> shown(bottom, R.id.tv_translated_text).equals("good morning") && shown(top, R.id.tv_translated_text).equals("buenos días"));
        assertEquals("buenos días", shown(top, R.id.tv_translated_text));
        assertEquals("good morning", shown(bottom, R.id.tv_translated_text));

        // Both exchanges are saved as a single conversation that holds two entries.
        Map<String, Conversation> saved = HistoryRepository.getHistoryConversations(app);
        assertEquals(1, saved.size());
        assertEquals(2, HistoryRepository.loadEntries(app, saved.keySet().iterator().next()).size());
    }
}
