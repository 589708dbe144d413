/*
 * Robolectric tests of the wearable services. Each test starts a service through the app's static
 * helper, then runs the recorded start intent on an IntentService built for it. It then checks
 * what reached WearableService or the app's settings. The tests cover storing the local node id,
 * sending history as a data item and fetching it back with a local broadcast, and sending a speech
 * result message to the watch.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fenrorel.android.gms.wearable.g;
import com.fenrorel.android.gms.wearable.internal.MessageRecord;
import com.fenrorel.android.gms.wearable.internal.WearableService;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.TranslationHistoryStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.AppSettings;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.WearDataSync;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.wear.LiTranslateSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WearableRequestServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** Runs the intent service the app started last, as Android would on its worker thread. */
    private <T extends IntentService> void runStartedService(Class<T> service) {
        // Takes the oldest pending start, not the latest. The assertion fails if that start
        // belongs to another service.
        Intent intent = shadowOf(context).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        // handleIntent calls onHandleIntent on the test thread, so the service's work is done when
        // this returns.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    private TranslatedPhrase savePhrase(String from, String to) {
        TranslatedPhrase phrase = new TranslatedPhrase();
        // The languages are fixed as en to es whatever the texts are. The caller gets the phrase
        // that addPhrase returns.
        phrase.setFromLangCode("en");
        phrase.setToLangCode("es");
        phrase.setFromPhrase(from);
        phrase.setToPhrase(to);
        phrase.addHistoryTimeStamp();
        return TranslationHistoryStore.addPhrase(context, phrase);
    }

    @Test
    public void localNodeIdIsStored() {
        WearableRequestService.startGetLocalNodeId(context);
        runStartedService(WearableRequestService.class);

        String localNodeId = WearableService.get(context).getLocalNode().getId();
        // The service is expected to store the node id where getDefaultLangCode reads it.
        assertEquals(localNodeId, TranslationHistoryStore.getDefaultLangCode(context));
        // The node id the speech requests to the watch carry is that same setting.
        assertEquals(localNodeId, AppSettings.getNodeId(context));
    }

    @Test
    public void historySentToTheWatchIsRecordedAndFetchedBack() {
        savePhrase("hello", "hola");
        LiTranslateSession.sendHistory(context);
        runStartedService(LiTranslateSession.class);

        // One send must leave exactly one data item under the history URI.
        List<g> items = WearableService.get(context).getDataItems(TranslationHistoryStore.getHistoryUri());
        assertEquals(1, items.size());
        String sentJson = WearDataSync.readHistory(items.get(0));
        // The JSON sent must equal AppSettings' phrases JSON at this point, when only the hello
        // phrase is saved.
        assertEquals(AppSettings.getTranslatedPhrasesJson(context), sentJson);

        // Fetching the history back restores what the data layer holds and tells the open screens.
        final List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter(Intent.ACTION_SEND));
        // Saving another phrase after the send gives the fetch something to overwrite. The check
        // below expects the data layer's earlier copy to win.
        savePhrase("cat", "gato");
        WearableRequestService.startGetHistory(context);
        runStartedService(WearableRequestService.class);

        assertEquals(sentJson, AppSettings.getTranslatedPhrasesJson(context));
        // The fetch must send exactly one ACTION_SEND local broadcast.
        assertEquals(1, updates.size());
    }

    @Test
    public void messageToTheWatchIsRecordedByTheWatch() {
        String watchId = WearableService.get(context).getWatch().getId();
        // Addressed to the watch's own node id, so the message shows up in getWatchMessages.
        LiTranslateSession.sendSpeechRecognitionResult(context, "r1", watchId, 1, "hola");
        runStartedService(LiTranslateSession.class);

        List<MessageRecord> received = WearableService.get(context).getWatchMessages();
        assertEquals(1, received.size());
        // The message data are the bytes of the text, decoded here with the platform charset.
        assertEquals("hola", new String(received.get(0).data));
        // The path doubles as the failure message, so a mismatch shows it.
        assertTrue(received.get(0).path, received.get(0).path.contains("ACTION_SEND_SPEECH_RECOGNITION_RESULT"));
    }
}
