/*
 * Exercises conversation rooms end to end against the server that StandInServers.start returns,
 * pointing the app at it through AppPrefs. Each screen is built from the intent that the previous
 * one started: landing, then JoinConversation, then CapitoRoomReady, then CapitoChatActivity.
 * Network work happens off the main thread, so checks go through await. await polls a value while
 * it replays any started CapitoService commands into one service instance and advances the main
 * looper. A Peer joins the same room over plain HTTP and a WebSocket to play a second participant.
 * The service that await created is destroyed after each test.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraManager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LandingActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoMessageBase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoTranslationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit.CapitoTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.LanguageChecker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.CapitoService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stubserver.StandInServers;

/** Conversation rooms against the rooms host stand-in; a second participant talks over a raw WebSocket. */
@RunWith(RobolectricTestRunner.class)
public class ConversationRoomsTest {

    private Application app;
    private String base;
    /**
     * Created lazily by await on the first started-service command and destroyed in
     * closeConnection.
     */
    private CapitoService service;
    /**
     * Start id handed to onStartCommand, incremented for each command so that every delivery gets
     * a new id.
     */
    private int commands;

    @Before
    public void pointAtStandIns() {
        app = RuntimeEnvironment.getApplication();
        base = StandInServers.start();
        // Every network call of the app goes to this base URL; Peer builds its own URLs from the
        // same value.
        AppPrefs.setServerOverride(app, base);
        // Ana's language is "es", which is why her "hola" is expected to carry an "en" translation
        // of "hello" and Bob's "hello" is expected to come back as "hola".
        AppPrefs.setLanguage(app, "es");
        // Gives the device a fixed ANDROID_ID for any code that reads it during the room flow.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void closeConnection() {
        // No service exists if the test never passed through await with a started command.
        if (service != null) {
            service.onDestroy();
        }
    }

    @Test
    public void roomCreatedFromLandingShowsOwnAndRelayedMessagesTranslated() throws Exception {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.btn_landing_rooms).performClick();
        Activity join = Robolectric.buildActivity(JoinConversation.class, shadowOf(landing).getNextStartedActivity()).setup().get();
        join.findViewById(R.id.fre_done).performClick();
        join.findViewById(R.id.btn_create_room).performClick();
        final Activity ready = Robolectric.buildActivity(CapitoRoomReady.class, shadowOf(join).getNextStartedActivity()).setup().get();
        ((EditText) ready.findViewById(R.id.edit_username)).setText("Ana");
        ready.findViewById(R.id.btn_enter_room).performClick();
        // Entering the room needs a call to the host first, so the chat intent shows up only after
        // await has pumped the service and the looper.
        Intent chatIntent = await(() -> shadowOf(ready).getNextStartedActivity());
        Settings.System.putInt(app.getContentResolver(), "sound_effects_enabled", 1);

        final CapitoChatActivity chat = Robolectric.buildActivity(CapitoChatActivity.class, chatIntent).setup().get();
        final EditText input = chat.findViewById(R.id.edit_msg);
        // The message field becomes enabled once the chat is ready; the peer joins only after
        // that, so that its join notice reaches the chat.
        await(() -> input.isEnabled() ? true : null);
        // The room id comes from the chat intent, so Bob joins the room the host just created for
        // Ana, with English as his language.
        Peer bob = new Peer(chatIntent.getStringExtra("ROOM_ID"), "Bob", "en");
        await(() -> rows(chat).contains("Bob " + chat.getString(R.string.joined_room)) ? true : null);

        input.setText("hola");
        chat.findViewById(R.id.iv_sendmsg).performClick();
        // await returns the "en" translation once Ana's message comes back as a translation
        // message; until then translation returns null and polling continues.
        assertEquals("hello", await(() -> translation(chat.messages, "Ana", "en")));
        assertTrue(rows(chat).contains("hola"));

        bob.say("hello");
        // The assertions below rely on Bob's message having arrived; this line only waits for it.
        await(() -> translation(chat.messages, "Bob", "es"));
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        // Scrolling to the last row and waiting for its view is needed because rows are laid out
        // only when the main looper runs.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View last = await(() -> list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1));
        // Bob's row shows the Spanish text for Ana, with his nickname on the row.
        assertEquals("hola", ((TextView) last.findViewById(R.id.chat_message)).getText().toString());
        assertEquals("Bob", ((TextView) last.findViewById(R.id.tv_username)).getText().toString());

        // The link under the QR code opens the link and starts no speech session.
        chat.findViewById(R.id.tv_visit).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(chat).getNextStartedActivity().getAction());
        // The microphone control must not be activated after the link tap.
        assertEquals(false, chat.findViewById(R.id.iv_speech_translation).isActivated());

        // The room mutes Ana (delivered as the room service hands on a frame), and her mic only sounds the error.
        CapitoSessionState.enqueueMessage(CapitoMessageParser.parseMessage(new JSONObject().put("type", "participant_command")
                .put("command", "SetMute").put("nickname", "Ana").put("value", "true").toString()));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("CAPITO_MSG_FILTER"));
        // The inverted condition makes await return only once the text-translation control is
        // disabled, which shows that the mute has been applied.
        await(() -> chat.findViewById(R.id.iv_text_translation).isEnabled() ? null : true);
        // A single ACTION_DOWN at (0, 0) is enough to start a press on the microphone control.
        chat.findViewById(R.id.iv_speech_translation).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Reaches the chat's SoundPool through its rawSoundPlayer field, so that the shadow can
        // report which sound resources were played.
        SoundPool sounds = ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "rawSoundPlayer"), "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.translate_error));
        // Closes Bob's socket with status 1000, the WebSocket code for a normal closure.
        bob.socket.close(1000, null);
    }

    @Test
    public void joiningAnUnknownRoomShowsTheInvalidCodeError() throws Exception {
        // Builds the setup screen straight from an intent carrying a room code that the host is
        // expected to reject.
        Intent intent = new Intent(app, CapitoRoomReady.class).putExtra("ROOM_ID", "AAAA0");
        Activity ready = Robolectric.buildActivity(CapitoRoomReady.class, intent).setup().get();
        ((EditText) ready.findViewById(R.id.edit_username)).setText("Ana");
        ready.findViewById(R.id.btn_enter_room).performClick();
        final String invalid = app.getString(R.string.invalid_qrcode);
        await(() -> invalid.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // After the error, the enter button stays visible and no chat is started.
        assertEquals(View.VISIBLE, ready.findViewById(R.id.btn_enter_room).getVisibility());
        assertEquals(null, shadowOf(ready).getNextStartedActivity());
    }

    @Test
    public void scannedCodeOpensTheRoomOnlyFromARoomLink() {
        JoinConversation join = Robolectric.buildActivity(JoinConversation.class).setup().get();
        // A scan result that is a link with a five-letter path opens the room setup with the code
        // in lower case: "AbCdE" becomes "abcde".
        join.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://join.example/AbCdE"));
        Intent opened = shadowOf(join).getNextStartedActivity();
        assertEquals(CapitoRoomReady.class.getName(), opened.getComponent().getClassName());
        assertEquals("abcde", opened.getStringExtra("ROOM_ID"));

        // A seven-letter path starts nothing.
        join.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://join.example/toolong"));
        assertEquals(null, shadowOf(join).getNextStartedActivity());
        // A bare code that is not a link opens a dialog instead of the setup screen.
        join.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABCDE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(join).getNextStartedActivity());
    }

    @Test
    public void roomQrCodeScannedWithTheAppsScannerOpensTheRoomSetup() throws Exception {
        Activity chat = createdRoom();
        // The QR code comes from the chat of a room created on this device.
        Bitmap qr = ((BitmapDrawable) ((ImageView) chat.findViewById(R.id.iv_qrimage)).getDrawable()).getBitmap();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Grants the camera permission and registers one camera, so that the scanner can open a
        // camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        JoinConversation join = Robolectric.buildActivity(JoinConversation.class).setup().get();
        join.findViewById(R.id.iv_qrcamera).performClick();
        // The join screen starts the scanner for a result, so the test builds CustomScanner from
        // the recorded intent.
        Intent scan = shadowOf(join).getNextStartedActivityForResult().intent;
        CustomScanner scanner = Robolectric.buildActivity(CustomScanner.class, scan).setup().get();
        BarcodeView preview = ((DecoratedBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        // The test plays the system's part: the preview surface appears once the view is sized, and
        // the camera (which the library keeps to itself) hands the scanner a frame holding the QR image.
        await(preview::getPreviewFramingRect);
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, surface.getWidth(), surface.getHeight());
        // getCameraManager is reached by reflection, which gives the test the Camera whose shadow
        // can deliver preview frames.
        Camera camera = ((CameraManager) ReflectionHelpers.callInstanceMethod(preview.getCameraInstance(), "getCameraManager")).getCamera();
        Size size = camera.getParameters().getPreviewSize();
        // The frame is sized for a YUV 4:2:0 buffer, a full luminance plane followed by half as
        // many chroma bytes; for example, 640×480 gives 307200 plus 153600 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte is set to 255, so the luminance plane starts as a white background.
        Arrays.fill(frame, (byte) 255);
        // The integer scale lets the enlarged code fill at most half the shorter side, and left
        // and top centre it. For example, a 640×480 preview with a 100-pixel code gives scale 2,
        // left 220 and top 140.
        int scale = Math.min(size.width, size.height) / 2 / qr.getWidth(), left = (size.width - qr.getWidth() * scale) / 2, top = (size.height - qr.getHeight() * scale) / 2;
        for (int y = 0; y < qr.getHeight() * scale; y++) {
            for (int x = 0; x < qr.getWidth() * scale; x++) {
                // Each frame pixel samples the code pixel at (x/scale, y/scale) and is written row
                // by row into the luminance plane: black becomes 0 and anything else 255.
                frame[(top + y) * size.width + left + x] = (byte) (qr.getPixel(x / scale, y / scale) == Color.BLACK ? 0 : 255);
            }
        }
        // The frame is fed again on each poll until the scanner finishes with a decoded result,
        // since one delivery may not be decoded.
        await(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return scanner.isFinishing() ? true : null;
        });
        // Hands the scanner's result code and intent back to the join screen as if the scanner
        // activity had returned.
        shadowOf(join).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent setup = shadowOf(join).getNextStartedActivity();
        assertEquals(CapitoRoomReady.class.getName(), setup.getComponent().getClassName());
        // The created room's code "K3M9Q" comes back in lower case.
        assertEquals("k3m9q", setup.getStringExtra("ROOM_ID"));
    }

    @Test
    public void sharedInviteLinkOpensTheJoinScreenWithItsCode() {
        CompactLanguageStore.setCompactLanguageResult(app, "");
        // Stores a compact language result and loads the language list before the room chat is
        // built.
        LanguageChecker.loadLanguages(app);
        Activity chat = createdRoom();
        chat.findViewById(R.id.tv_qrcode).performClick();
        // The share action starts a chooser; the real send intent is inside EXTRA_INTENT, and its
        // EXTRA_TEXT holds the invitation.
        String invite = shadowOf(chat).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // A messaging app turns the bare host/code in the text into an http link.
        Matcher link = Pattern.compile("translate\\.it/\\S+").matcher(invite);
        assertTrue(link.find());
        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link.group())).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(JoinConversation.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        Activity join = Robolectric.buildActivity(JoinConversation.class, tap).setup().get();
        // The join screen fills its code field with the code from the link, in upper case.
        assertEquals("K3M9Q", ((EditText) join.findViewById(R.id.edit_enter_code)).getText().toString());
    }

    @Test
    public void autoPlayChosenForTheRoomOutlastsLeavingTheChat() {
        AppPrefs.setAutoPlayEnabled(app, true);
        createdRoom();
        // Auto-play is still on after the room chat has been created and paused.
        assertTrue(AppPrefs.isAutoPlayEnabled(app));
    }

    /** The chat of a room this device created, paused again so that it stops listening to the room service. */
    private Activity createdRoom() {
        // USER_IS_CREATING_ROOM marks this device as the one that creates room K3M9Q.
        Intent room = new Intent(app, CapitoChatActivity.class).putExtra("ROOM_ID", "K3M9Q").putExtra("USER_IS_CREATING_ROOM", true);
        return Robolectric.buildActivity(CapitoChatActivity.class, room).setup().pause().get();
    }

    /** Runs the main looper and the room service's commands until the value is there (15 s at most). */
    private <T> T await(Callable<T> value) throws Exception {
        // Deadline on the wall clock; the loop fails with "timed out" once it has passed and the
        // value is still null.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Intent command;
            // Drains every service start recorded since the last round and feeds each one to a
            // single CapitoService instance, so that the service really handles the requests the
            // activities made.
            while ((command = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.setupService(CapitoService.class);
                }
                service.onStartCommand(command, 0, ++commands);
            }
            // Advances the main looper by 20 ms so that posted and delayed work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A null from the callable means "not yet"; any non-null value ends the wait, and
            // exceptions from the callable pass straight out.
            T result = value.call();
            if (result != null) {
                return result;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // A real sleep gives background threads such as network callbacks time to progress
            // between rounds.
            Thread.sleep(20);
        }
    }

    /**
     * Finds the first translation message from the nickname and returns its text in the given
     * language, or null so that await keeps polling.
     */
    private static String translation(List<CapitoMessageBase> messages, String nickname, String lang) {
        // Iterates over a copy, so messages added to the chat's list during the scan do not
        // disturb the loop.
        for (CapitoMessageBase message : new ArrayList<>(messages)) {
            if (message instanceof CapitoTranslationMessage && ((CapitoTranslationMessage) message).getNickname().equals(nickname)) {
                for (CapitoTranslation translation : ((CapitoTranslationMessage) message).getTranslations()) {
                    if (translation.getLang().equals(lang)) {
                        return translation.getTranslation();
                    }
                }
            }
        }
        return null;
    }

    /** The texts of the chat rows on screen. */
    private static List<String> rows(CapitoChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        List<String> texts = new ArrayList<>();
        // Only the rows currently attached to the RecyclerView are read, so rows scrolled out of
        // view are missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.chat_message)).getText().toString());
        }
        return texts;
    }

    /** Another participant, joined to the room through the host's own calls. */
    private final class Peer {
        final WebSocket socket;
        final String nickname;

        /**
         * Joins by POSTing an empty body to the room endpoint, reads the token from the JSON
         * reply, and opens the translate WebSocket with that token.
         */
        Peer(String roomId, String nickname, String language) throws Exception {
            this.nickname = nickname;
            OkHttpClient client = new OkHttpClient();
            String body = client.newCall(new Request.Builder()
                    .url(base + "capito/room?api-version=1.0&nickname=" + nickname + "&language=" + language + "&roomid=" + roomId)
                    .post(RequestBody.create(null, new byte[0])).build()).execute().body().string();
            socket = client.newWebSocket(new Request.Builder()
                    .url(base + "capito/translate?api-version=1.0&token=" + new JSONObject(body).getString("token")).build(),
                    new WebSocketListener() {
                    });
        }

        void say(String text) throws Exception {
            // Sends an instant_message frame with this peer's nickname and the original text for
            // the host to translate and relay.
            socket.send(new JSONObject().put("type", "instant_message").put("nickname", nickname).put("originalText", text).toString());
        }
    }
}
