/*
 * Runs the live multi-party conversation screen: it shows the room code and QR code, captures
 * microphone audio and forwards it to CapitoService, sends typed text, and renders incoming
 * translations, joins, leaves, mute and lock commands in a RecyclerView. Incoming traffic waits in
 * the pending queue of CapitoSessionState. Each CAPITO_MSG_FILTER broadcast and each onResume
 * drains that queue through processReceivedMessages, which edits the messages list shared with the
 * adapter and then refreshes it. Audio streaming is gated by serviceEnabled, which onCreate
 * switches off before connecting and updateParticipants switches on once the participant list
 * arrives. A confirmed leave and the room dialogs all end in endSession, which reports message
 * counts, calls the leave-room API and clears local session state.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.microsoft.androidhelperlibrary.utility.StringUtil;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LandingActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoBotMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoCommandMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoExitMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoFinalMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoInstantMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoJoinMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoLeaveMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoMessageBase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoMultiUserJoinMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoPartialMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoParticipantListMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoSystemMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoTranslationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit.CapitoParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit.CapitoTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit.RoomApiClient;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.ViewCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.controller.TopLayoutController;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.AudioFileWriter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.SoundEffectPlayer;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.audio.AudioRecorder;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.audio.AudioRecorderListener;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.CapitoService;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.BackButtonAutoResizeEditText;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.BackButtonEditText;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the click, touch, adapter-view and recorder callbacks itself, so the views, the chat
 * adapter and the AudioRecorder all call straight back into this activity.
 */
public class CapitoChatActivity extends BaseCapitoActivity implements View.OnClickListener, View.OnTouchListener, ViewCallback, AudioRecorderListener {
    private static final String TAG = "CapitoChatActivity";
    /**
     * Join address prefix; the room id is appended, so a room id R gives translate.it/R for the
     * visit link, the QR code and the share text.
     */
    private final String joinUrlPrefix = "translate.it/";
    /**
     * Room lifetime counted from onCreate: 90 × 60 × 1000 = 5,400,000 ms, after which onResume
     * shows the expiry dialog instead of resuming.
     */
    private final long roomLifetimeMillis = 90 * 60 * 1000L;
    RecyclerView recyclerView;
    CapitoChatAdapter messageAdapter;
    LinearLayoutManager layoutManager;
    BackButtonAutoResizeEditText messageEditText;
    ImageView sendButton;
    private View voiceTranslateLayout;
    View textEditContainer;
    TextView newMessagesCountView;
    Button enterRoomButton;
    private final float fullAlpha = 1.0f;
    /**
     * True while the continuous recording mode started by startRecording is running; the mic
     * toggles on this flag only when the session state reports initialized.
     */
    boolean recording = false;
    /**
     * Created only in debuggable builds to dump the captured audio to files; releaseTranslator
     * closes them.
     */
    private AudioFileWriter audioFileWriter;
    /**
     * Set at the end of onCreate; onResume subtracts it from the current time to test for room
     * expiry.
     */
    private long startTimeMillis;
    private View progressLayout, chatLayout;
    private RelativeLayout qrLayout, contentLayout;
    /**
     * Registered in onResume and unregistered then nulled in onPause, endSession or on a socket
     * error, so null means no receiver is live.
     */
    private SocketErrorReceiver socketReceiver;
    private TextView titleTextView;
    private ImageView leaveButton, menuIcon, keyboardButton, speechTranslationButton, keyboardDownButton;
    private RelativeLayout translateLayout;
    private TopLayoutController topLayoutController;
    /**
     * Blocks the mic. The setServiceEnabled override keeps it equal to !serviceEnabled, and the
     * mute handlers and updateParticipants also set it directly.
     */
    private boolean muted;
    int joinCount = 0;
    /**
     * Times of mic press and release; their difference chooses between the short-tap and
     * long-press paths in onTouch and onClick.
     */
    private long pressStartMillis, pressEndMillis;
    /**
     * True when the intent carries TRY_REJOIN_ROOM. The chat then stays hidden behind the progress
     * view until a participant list arrives, and a socket error sends the user back to the landing
     * screen.
     */
    boolean rejoining = false;
    /**
     * Reset to 0 whenever the list is scrolled to its last item or the new-messages banner is
     * tapped.
     */
    int newMessagesCount;
    /**
     * Whether the QR screen still offers its Enter button. It is cleared once the overlay is
     * dismissed, so reopening the QR code from the title shows no button.
     */
    boolean enterRoomVisible = true;
    /**
     * Set once the QR screen has been left through Enter or through the first join event, so later
     * joins don't try to hide it again.
     */
    boolean qrJoinHandled;
    /**
     * qrShown tracks whether the QR overlay is on screen and is tested by back presses and title
     * taps; isCreatingRoom comes from USER_IS_CREATING_ROOM and marks the host.
     */
    boolean qrShown, isCreatingRoom;
    private boolean hasJoined;
    /**
     * Makes the press-and-hold hint fade run at most once for this activity.
     */
    boolean introShown ;
    private Vibrator vibrator;
    private boolean autoPlayEnabled;
    private boolean autoPlayNotice;
    /**
     * Prevents LandingActivity from being started twice when several socket error broadcasts
     * arrive.
     */
    private boolean returningToLanding = false;
    CountDownTimer vibrateTimer = null;
    private ReentrantLock lock = new ReentrantLock();
    private AudioRecorder audioRecorder = null;
    private Map<String, String> languageNames = null;
    /**
     * autoSpeak is recomputed in onResume from whether speech is available for the user's
     * language. Translations are spoken only while it is true and neither accessibility nor touch
     * exploration is enabled.
     */
    private boolean autoSpeak = true, accessibilityEnabled, touchExplorationEnabled;
    /**
     * Plays the error sound when the mic is pressed while muted, self-muted or with streaming off.
     */
    private SoundEffectPlayer rawSoundPlayer;
    TextView pressHoldText;
    /**
     * The single list behind the adapter; every add or set here needs a notify call before the
     * RecyclerView shows it.
     */
    List<CapitoMessageBase> messages;

    /**
     * Reads the token, room id and host flag from the intent, then wires every view and listener.
     * It shows either the QR screen for the host or the chat title for a guest, posts the intro
     * bot message and starts the Capito connection with streaming switched off. The intro message
     * is added before any network message can be processed, so the list already has an element
     * when processReceivedMessages inspects the last one.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_capito_chat);
        DBLogger.d(TAG, "live Conversation enter");
        // Disables StrictMode thread checks on the main thread so blocking work done from UI
        // callbacks is not reported.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        Intent intent = getIntent();
        apiToken = intent.getStringExtra("TOKEN");
        roomId = intent.getStringExtra("ROOM_ID");
        isCreatingRoom = intent.getBooleanExtra("USER_IS_CREATING_ROOM", false);
        // Without TRY_REJOIN_ROOM, the stored session is cleared so state from an earlier room is
        // dropped; with it, the session is kept for the rejoin.
        if (!intent.hasExtra("TRY_REJOIN_ROOM")) {
            CapitoSessionState.clearSession();
        }else{
            rejoining = true;
        }
        CapitoSessionState.setRoomId(roomId);
        CapitoSessionState.setUserId(AppPrefs.getUserId(this));
        // The user id doubles as the nickname that is compared with message senders to tell the
        // user's own messages from others'.
        nickName = CapitoSessionState.getUserId();
        fromLangCode = AppPrefs.getLanguage(this);
        voice = CompactLanguageMaps.getVoiceForLanguage(this, fromLangCode, true);
        recyclerView = (RecyclerView) findViewById(R.id.rv_chat);
        messages = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation pinned to the bottom of the list.
        layoutManager.setStackFromEnd(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        languageNames = CompactLanguageMaps.getConversationalVoiceLanguages(this);
        // Translation-language names are merged over the voice-language names; for a code present
        // in both, putAll keeps the translation-language entry.
        languageNames.putAll(CompactLanguageMaps.getTranslationLanguages(this));
        // The adapter receives the same messages list instance that this activity later mutates.
        messageAdapter = new CapitoChatAdapter(this, messages, nickName, fromLangCode, languageNames, isCreatingRoom, this);
        recyclerView.setAdapter(messageAdapter);
        handler = new Handler();
        chatLayout = findViewById(R.id.chat_activity_layout);
        // During a rejoin the chat stays hidden and the progress view is shown until
        // updateParticipants swaps them.
        chatLayout.setVisibility(rejoining ? View.GONE : View.VISIBLE);
        progressLayout = findViewById(R.id.progress_layout);
        progressLayout.setVisibility(rejoining ? View.VISIBLE : View.GONE);
        keyboardButton = (ImageView) findViewById(R.id.iv_text_translation);
        keyboardButton.setOnClickListener(this);
        pressHoldText = (TextView) findViewById(R.id.tv_press_hold);
        if (CapitoSessionState.isConnected()) pressHoldText.setVisibility(View.GONE);
        speechTranslationButton = (ImageView) findViewById(R.id.iv_speech_translation);
        // When both accessibility and touch exploration are on, the mic is driven by single clicks
        // through onClick and the hold hint is hidden. Otherwise raw touch events go to onTouch so
        // that press and release can be timed.
        AccessibilityManager am = (AccessibilityManager) this.getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityEnabled = am.isEnabled();
        touchExplorationEnabled = am.isTouchExplorationEnabled();
        if (accessibilityEnabled && touchExplorationEnabled) {
            pressHoldText.setVisibility(View.GONE);
            speechTranslationButton.setOnClickListener(this);
            speechTranslationButton.setClickable(true);
            speechTranslationButton.setContentDescription(getString(R.string.cd_mic_action, getString(R.string.cd_speech_translation)));
        }else{
            speechTranslationButton.setOnTouchListener(this);
            speechTranslationButton.setContentDescription(getString(R.string.cd_speech_translation));
        }
        keyboardDownButton = (ImageView) findViewById(R.id.iv_slide_kbd_down);
        keyboardDownButton.setOnClickListener(this);
        leaveButton = (ImageView) findViewById(R.id.iv_leave_conversation);
        leaveButton.setContentDescription(getString(R.string.cd_leave_conversation));
        leaveButton.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        titleTextView.setContentDescription(getString(R.string.room_code) + " " + roomId);
        // Tapping the room code in the title reopens the QR screen unless it is already showing.
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                DBLogger.d(TAG, "Capito Title clicked");
                if (!qrShown) {
                    showRoomQrCode();
                }
            }
        });
        menuIcon = (ImageView) findViewById(R.id.iv_menuicon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                DBLogger.d(TAG, "Toolbar clicked");
                Intent intent = new Intent(CapitoChatActivity.this, CapitoRoomSettings.class);
                intent.putExtra("TOKEN", apiToken);
                intent.putExtra("IS_HOST", isCreatingRoom);
                // Speech translation is stopped before opening settings so no audio is streamed
                // while that screen is in front.
                stopSpeechTranslation();
                startActivity(intent);
                overridePendingTransition(R.anim.screen_fade_in, R.anim.screen_fade_out);
                Analytics.logEvent("EVENT_KEY_CAPITO_SETTINGS");
            }
        });
        messageEditText = (BackButtonAutoResizeEditText) findViewById(R.id.edit_msg);
        messageEditText.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(final Editable editable) {
                // The send icon appears active only while the box holds text.
                sendButton.setActivated(editable.length() > 0);
            }

            public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                // A typed newline sends the text right away
                if (charSequence.length() > 0 && charSequence.subSequence(charSequence.length() - 1, charSequence.length()).toString().equalsIgnoreCase("\n")) {
                    sendStreamText(CapitoChatActivity.this, CapitoUtils.createInstantMessage(charSequence.toString(), nickName, roomId));
                    messageEditText.setText("");
                }
            }
        });
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // Scrolls to the newest message 300 ms after any focus change, whether focus is
                // gained or lost.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        recyclerView.scrollToPosition(messages.size() - 1);
                    }
                }, 300L);
            }
        });
        messageEditText.setOnEditTextImeBackListener(new BackButtonEditText.ImeBackListener() {
            @Override
            public final void onImeBack() {
                hideKeyboard();
                if (messages.size() > 2) {
                    recyclerView.scrollToPosition(messages.size() - 1);
                }
            }
        });
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public final boolean onEditorAction(final TextView view, final int actionId, final KeyEvent keyEvent) {
                boolean b = false;
                // Only the keyboard's Send action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    textEditContainer.setVisibility(View.GONE);
                    hideVoiceTranslateLayout();
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                    sendTypedMessage();
                    b = true;
                }
                return b;
            }
        });
        // Typing stays disabled until updateParticipants enables it when the first participant
        // list arrives.
        messageEditText.setEnabled(false);
        sendButton = (ImageView) findViewById(R.id.iv_sendmsg);
        sendButton.setOnClickListener(this);
        voiceTranslateLayout = findViewById(R.id.ll_voice_translate);
        voiceTranslateLayout.setOnClickListener(this);
        textEditContainer = findViewById(R.id.textedit_container);
        textEditContainer.setOnClickListener(this);
        newMessagesCountView = (TextView) findViewById(R.id.tv_new_msgs_count);
        newMessagesCountView.setVisibility(View.GONE);
        newMessagesCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                DBLogger.d(TAG, "Show new languages clicked");
                recyclerView.scrollToPosition(messages.size() - 1);
                newMessagesCount = 0;
                newMessagesCountView.setVisibility(View.GONE);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reaching the last adapter position counts as having seen everything, so the
                // new-messages banner is cleared.
                if (layoutManager.findLastVisibleItemPosition() == messageAdapter.getItemCount() - 1) {
                    newMessagesCount = 0;
                    newMessagesCountView.setVisibility(View.GONE);
                }
            }
        });
        textEditContainer.setVisibility(View.GONE);
        // When the session state already reports connected, the mic button is hidden; otherwise
        // the voice row is shown.
        if (CapitoSessionState.isConnected()) {
            speechTranslationButton.setVisibility(View.GONE);
        }else {
            voiceTranslateLayout.setVisibility(View.VISIBLE);
        }
        translateLayout = (RelativeLayout) findViewById(R.id.rl_translate);
        topLayoutController = new TopLayoutController(translateLayout);
        TextView t = (TextView) findViewById(R.id.tv_visit);
        t.setOnClickListener(this);
        // The visit link and the QR code carry the same text: joinUrlPrefix plus the room id.
        t.setText(joinUrlPrefix + roomId);
        TextView roomId_tv = (TextView) findViewById(R.id.tv_qrcode);
        roomId_tv.setContentDescription(getString(R.string.share_conversation_code) + " " + roomId);
        roomId_tv.setText(roomId);
        roomId_tv.setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(R.id.iv_qrimage);
        generateQrCode(joinUrlPrefix + roomId, imageView);
        qrLayout = (RelativeLayout) findViewById(R.id.rl_qrcode_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content_layout);
        // The intro text is built once and used both as the first bot message and as the
        // accessibility announcement when Enter is pressed.
        final String string = getString(R.string.intro_message, getString(R.string.hey), nickName, getString(R.string.welcome_to_conversation));
        enterRoomButton = (Button) qrLayout.findViewById(R.id.btn_enter_room);
        // Leaving the QR screen through Enter marks the QR join as handled and hides the Enter
        // button for the rest of the session.
        enterRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                DBLogger.d(TAG, "Enter clicked");
                hideRoomQrCode();
                qrJoinHandled = true;
                enterRoomButton.setVisibility(View.GONE);
                enterRoomVisible = false;
                if (!introShown) {
                    introShown = true;
                    fadeOutPressHoldHint();
                }
                SystemUtil.accessibilityAnnouncement(CapitoChatActivity.this, string);
            }
        });
        // The host opens on the QR screen to invite others; a guest goes straight to the chat with
        // the room id as the title.
        if (isCreatingRoom) {
            showRoomQrCode();
        }else{
            titleTextView.setText(roomId);
            hideRoomQrCode();
            if (!introShown) {
                introShown = true;
                fadeOutPressHoldHint();
            }
        }
        addBotMessage(string);
        contentLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        sampleRate = AudioRecorder.getSampleRate();
        // Streaming is switched off before startCapito, so no audio is sent until
        // updateParticipants enables it.
        setServiceEnabled(false);
        startCapito();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Resets the speaking (lock) and host-mode flags held in the shared session state.
        CapitoSessionState.setSpeaking(false);
        CapitoSessionState.setHostMode(false);
        startTimeMillis = System.currentTimeMillis();
        rawSoundPlayer = new SoundEffectPlayer(this, R.raw.translate_error);
        if (AppPrefs.isAutoPlayEnabled(this)) {
            AppPrefs.setAutoPlayEnabled(this, true);
        }else {
            AppPrefs.setAutoPlayEnabled(this, false);
        }
    }

    /**
     * Back first closes the QR screen if it is open. Otherwise it asks for confirmation, worded
     * differently for host and participant. Confirming ends the session, opens JoinConversation
     * with CLEAR_TOP and SINGLE_TOP so an instance already in the back stack is brought forward,
     * and finishes this screen. Declining only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (qrShown) {
            hideRoomQrCode();
            if (!introShown) {
                fadeOutPressHoldHint();
                introShown = true;
            }
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
        String message = isCreatingRoom ?
                getString(R.string.leaving_room_info) : getString(R.string.leaving_room_participant);
        builder.setTitle(R.string.are_you_sure);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getText(R.string.yes_end), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                DBLogger.d(TAG, "End Capito clicked");
                endSession(CapitoChatActivity.this);
                dialog.dismiss();
                overridePendingTransition(R.anim.screen_fade_in, R.anim.screen_fade_out);
                final Intent intent = new Intent(CapitoChatActivity.this, JoinConversation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        builder.setNegativeButton(getResources().getText(R.string.no_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DBLogger.d(TAG, "Continue Capito clicked");
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Expiry is checked before anything is registered, so an expired room only shows the dialog.
     * Otherwise the method re-reads the accessibility and auto-play settings so changes made in
     * the settings screen apply. It then drains the messages queued while paused and registers the
     * broadcast receiver that onPause removes.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (rawSoundPlayer != null) {
            rawSoundPlayer.refreshSettings();
        }
        // Example: a resume 5,400,001 ms after onCreate shows room_expired and returns without
        // registering the receiver or starting audio.
        if (System.currentTimeMillis() - startTimeMillis >= roomLifetimeMillis) {
            showRoomDialog(getString(R.string.room_expired));
            return;
        }
        sendActivityResumed(this);
        AccessibilityManager am = (AccessibilityManager) this.getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityEnabled = am.isEnabled();
        touchExplorationEnabled = am.isTouchExplorationEnabled();
        autoPlayEnabled = AppPrefs.isAutoPlayEnabled(this);
        autoPlayNotice = AppPrefs.isAutoPlayNoticeEnabled(this);
        // While the auto-play notice preference is on, each resume posts a bot message with the
        // current auto-play state.
        if (autoPlayNotice) {
            addBotMessage(getString(autoPlayEnabled ? R.string.auto_play_on_status : R.string.auto_play_off_status));
        }
        autoSpeak = TranslatorUtils.isLanguageAvailable(this, fromLangCode);
        // Messages queued while no receiver was registered are handled here, before new broadcasts
        // can arrive.
        processReceivedMessages();
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        socketReceiver = new SocketErrorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CAPITO_MSG_FILTER");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(socketReceiver, filter);
        // If the session state reports initialized, continuous recording starts again; otherwise
        // any recorder is stopped and released and the mic shows as idle.
        if (CapitoSessionState.isInitialized()) {
            startRecording();
        }else {
            sessionActive = false;
            if (audioRecorder != null) {
                audioRecorder.stopRecording();
                releaseTranslator();
            }
            if (topLayoutController != null) {
                topLayoutController.hide();
            }
            speechTranslationButton.setActivated(false);
        }
    }

    /**
     * Stops capture and unregisters the receiver, so no audio is streamed and no broadcasts are
     * handled while the screen is hidden; onResume drains whatever was queued in the meantime.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        stopSpeechTranslation();
        if (sessionActive) {
            sendSilence();
            sessionActive = false;
        }
        if (socketReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(socketReceiver);
            socketReceiver = null;
        }
        sendActivityPaused(this);
    }

    /**
     * Fades the press-and-hold hint out over 6 seconds and hides it at the end. This is skipped
     * when the session state already reports connected, because onCreate hides the hint in that
     * case.
     */
    final void fadeOutPressHoldHint() {
        if (!CapitoSessionState.isConnected()) {
            final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(6000L);
            fadeOut.setAnimationListener((Animation.AnimationListener)new Animation.AnimationListener() {
                public final void onAnimationEnd(final Animation animation) {
                    pressHoldText.setVisibility(View.GONE);
                }

                public final void onAnimationRepeat(final Animation animation) {
                }

                public final void onAnimationStart(final Animation animation) {
                }
            });
            pressHoldText.startAnimation((Animation)fadeOut);
        }
    }

    /**
     * Fades the voice row to transparent in 150 ms, then makes it visible and fades it back in
     * over another 150 ms. Callers hide the text editor first, so the net effect swaps the editor
     * back for the voice controls.
     */
    final void hideVoiceTranslateLayout() {
        voiceTranslateLayout.animate()
                .alpha(0f)
                .setDuration(150L)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    public final void run() {
                        voiceTranslateLayout.animate()
                                .alpha(1f)
                                .setDuration(150L)
                                .setInterpolator(new AccelerateInterpolator())
                                .start();
                        voiceTranslateLayout.setVisibility(View.VISIBLE);
                    }
                })
                .start();
    }

    /**
     * Buzzes for 50 ms once, 500 ms after a mic press, if the session is still active at that
     * point, so a hold that lasts half a second gets haptic feedback; the 100 ms ticks do nothing.
     */
    private void startVibrateTimer() {
        vibrateTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (sessionActive) {
                    if (vibrator.hasVibrator()) {
                        vibrator.vibrate(50);
                    }
                }
                if (vibrateTimer != null) vibrateTimer.cancel();
            }
        };
        vibrateTimer.start();
    }

    /**
     * Continuous mode: marks recording, lights the mic, and shows the top bar only if the recorder
     * actually started; a failure is only logged.
     */
    private void startRecording() {
        recording = true;
        speechTranslationButton.setActivated(true);
        if (startAudioRecording()) {
            topLayoutController.show(this);
        } else {
            DBLogger.e(TAG, "Could not start audio recording!");
        }
    }

    /**
     * Re-enables streaming 500 ms after a mic release, through the override that also clears
     * muted.
     */
    private void scheduleUnmute() {
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                setServiceEnabled(true);
            }
        }, 500L);
    }

    /**
     * Mirrors every change to the service state into muted so that the mic checks see it.
     */
    @Override
    protected final void setServiceEnabled(boolean enabled) {
        super.setServiceEnabled(enabled);
        muted = !enabled;
    }

    /**
     * Handles the mic in press-and-hold mode. Any of three blocks (muted, own participant entry
     * muted, streaming off) plays the error sound and consumes the event. On ACTION_DOWN, a press
     * toggles a per-utterance session when the session state is not initialized; otherwise it
     * toggles continuous recording. Returning true for every event keeps the button receiving the
     * rest of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() ==  R.id.iv_speech_translation ) {
            if (muted) {
                rawSoundPlayer.playSound(R.raw.translate_error);
                return true;
            }
            if (isSelfMuted()) {
                rawSoundPlayer.playSound(R.raw.translate_error);
                return true;
            }
            if (!serviceEnabled) {
                rawSoundPlayer.playSound(R.raw.translate_error);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!CapitoSessionState.isInitialized()) {
                    // A press while a session is active ends it by stopping capture and sending
                    // silence. Otherwise a new session starts: the press time is stored for the
                    // release check and the 500 ms vibrate timer begins.
                    if (sessionActive) {
                        sessionActive = false;
                        stopSpeechTranslation();
                        sendSilence();
                    }else
                    {
                        sessionActive = true;
                        pressStartMillis = System.currentTimeMillis();
                        speechTranslationButton.setActivated(true);
                        startVibrateTimer();
                        if (startAudioRecording()) {
                            topLayoutController.show(this);
                        }
                    }
                } else if (!recording) {
                    startRecording();
                } else {
                    stopSpeechTranslation();
                    sendSilence();
                    recording = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!CapitoSessionState.isInitialized()) {
                    // Example: press at 1000 ms and release at 1300 ms gives 300 < 500, so
                    // auto-stop is turned off and capture continues. A release at 1800 ms instead
                    // stops capture, sends silence and disables streaming until scheduleUnmute
                    // turns it back on 500 ms later.
                    pressEndMillis = System.currentTimeMillis();
                    // A short tap leaves the recorder running; a long press ends the utterance on release
                    if (pressEndMillis - pressStartMillis < 500) {
                        if (audioRecorder != null) {
                            audioRecorder.setAutoStop(false);
                        }
                    }
                    else {
                        stopSpeechTranslation();
                        sendSilence();
                        sessionActive = false;
                        setServiceEnabled(false);
                    }
                }
                // Runs on each release that passed the mute checks, in both per-utterance and
                // continuous mode.
                scheduleUnmute();
            }
        }
        return true;
    }

    /**
     * Ends the current capture: clears sessionActive, stops and releases any recorder, and resets
     * the mic and top bar. Every call, even with no recorder running, adds one to streamedCount,
     * which endSession reports as the audio utterance count.
     */
    final void stopSpeechTranslation() {
        streamedCount++;
        sessionActive = false;
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
            releaseTranslator();
        }
        speechTranslationButton.setActivated(false);
        if (topLayoutController != null) {
            topLayoutController.hide();
        }
    }

    /**
     * Dispatches clicks by view id; the input method manager is fetched up front for the
     * text-translation case.
     */
    @Override
    public void onClick(View view)
    {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            // The share menu action and the code under the QR image both share the join address as
            // plain text.
            case R.id.action_share:
            case R.id.tv_qrcode: {
                DBLogger.d(TAG, "Share Conversation code clicked");
                SystemUtil.shareText(CapitoChatActivity.this, "", getString(R.string.capito_share_string) + " " + joinUrlPrefix + roomId);
                break;
            }
            case R.id.iv_leave_conversation: {
                DBLogger.d(TAG, "Leave Conversation clicked");
                // The leave icon reuses the back-press flow, so it shows the same confirmation.
                onBackPressed();
                break;
            }
            case R.id.iv_sendmsg: {
                DBLogger.d(TAG, "Send message clicked");
                sendButton.setActivated(false);
                // Counted here toward endSession's text-message total before the send is
                // attempted.
                textMessageCount++;
                sendTypedMessage();
                break;
            }
            case R.id.iv_slide_kbd_down: {
                DBLogger.d(TAG, "Slide Keyboard down clicked");
                hideKeyboard();
                if (messages.size() > 1) {
                    recyclerView.scrollToPosition(messages.size() - 1);
                }
                break;
            }
            // Opens the join page in a browser: url_join_conversation followed by the room id.
            case R.id.tv_visit: {
                String url = getString(R.string.url_join_conversation) + roomId;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                break;
            }
            // Accessibility click path for the mic: the press logic of onTouch and then its
            // release logic run back to back within one click.
            case R.id.iv_speech_translation: {
                if (muted) {
                    rawSoundPlayer.playSound(R.raw.translate_error);
                    break;
                }
                if (isSelfMuted()) {
                    rawSoundPlayer.playSound(R.raw.translate_error);
                    break;
                }
                if (!serviceEnabled) {
                    rawSoundPlayer.playSound(R.raw.translate_error);
                    break;
                }
                if (!CapitoSessionState.isInitialized()) {
                    if (sessionActive) {
                        sessionActive = false;
                        stopSpeechTranslation();
                        sendSilence();
                    }else
                    {
                        sessionActive = true;
                        pressStartMillis = System.currentTimeMillis();
                        speechTranslationButton.setActivated(true);
                        startVibrateTimer();
                        if (startAudioRecording()) {
                            topLayoutController.show(this);
                        }
                    }
                } else if (!recording) {
                    startRecording();
                } else {
                    stopSpeechTranslation();
                    sendSilence();
                    recording = false;
                }
                // Here the release check runs right after the press. When this click started a
                // session, pressStartMillis was just set, so the elapsed time is under 500 ms and
                // auto-stop is turned off. When it ended one, pressStartMillis dates from the
                // start, so after 500 ms or more capture is stopped again and streaming stays off
                // until scheduleUnmute re-enables it.
                if (!CapitoSessionState.isInitialized()) {
                    pressEndMillis = System.currentTimeMillis();
                    if (pressEndMillis - pressStartMillis < 500) {
                        if (audioRecorder != null) {
                            audioRecorder.setAutoStop(false);
                        }
                    }
                    else {
                        stopSpeechTranslation();
                        sendSilence();
                        sessionActive = false;
                        setServiceEnabled(false);
                    }
                }
                scheduleUnmute();
                break;
            }
            // Swaps the voice row for the text box, focuses the box and asks for the soft
            // keyboard.
            case R.id.iv_text_translation: {
                DBLogger.d(TAG, "Text Translation clicked");
                recyclerView.scrollToPosition(messages.size() - 1);
                voiceTranslateLayout.setVisibility(View.GONE);
                textEditContainer.setVisibility(View.VISIBLE);
                messageEditText.requestFocus();
                imm.showSoftInput(messageEditText, InputMethodManager.SHOW_IMPLICIT);
                break;
            }
        }
    }

    /**
     * Sends the trimmed text as an instant message and clears the box; for example '  hi ' is sent
     * as 'hi', while whitespace-only input sends nothing.
     */
    final void sendTypedMessage() {
        String userInput = messageEditText.getText().toString().trim();
        if (userInput.length() > 0) {
            sendStreamText(this, CapitoUtils.createInstantMessage(userInput, nickName, roomId));
            messageEditText.setText("");
        }
    }

    /**
     * Acts only while the text box is shown: it drops focus and the keyboard, hides the box and
     * brings the voice row back.
     */
    final void hideKeyboard() {
        if (textEditContainer.getVisibility() == View.VISIBLE) {
            messageEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
            textEditContainer.setVisibility(View.GONE);
            hideVoiceTranslateLayout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.menu_capito_chat, menu);
        return true;
    }

    /**
     * The settings menu entry opens the same screen as the toolbar icon and also passes NICK_NAME.
     * It does not stop speech translation first; onPause does that once the new screen covers this
     * one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.action_settings: {
                Intent intent = new Intent(this, CapitoRoomSettings.class);
                intent.putExtra("TOKEN", apiToken);
                intent.putExtra("NICK_NAME", nickName);
                intent.putExtra("IS_HOST", isCreatingRoom);
                startActivity(intent);
                overridePendingTransition(R.anim.screen_fade_in, R.anim.screen_fade_out);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recorder callback for a self-stop. It marks the session inactive and, on the UI thread,
     * resets the mic and top bar and sends silence. The recorder itself is released straight away
     * on the calling thread.
     */
    @Override
    public final void onAutoStop() {
        sessionActive = false;
        runOnUiThread(new Runnable() {
            public final void run() {
                speechTranslationButton.setActivated(false);
                topLayoutController.hide();
                sendSilence();
            }
        });
        releaseTranslator();
    }

    /**
     * Releases and drops the recorder so the next start creates a new one; debuggable builds also
     * close the audio dump files. Because both fields are nulled, later calls do nothing until a
     * new recording starts.
     */
    private void releaseTranslator() {
        if (audioRecorder != null) {
            audioRecorder.releaseRecorder();
            audioRecorder = null;
        }
        if (TranslatorUtils.isDebuggable(this)) {
            if (this.audioFileWriter != null) {
                AudioFileWriter.closeFiles();
                this.audioFileWriter = null;
            }
        }
    }

    /**
     * Recorder callback for each audio chunk. Debuggable builds write every chunk to the dump.
     * While streaming is enabled, each non-empty chunk goes to CapitoService as an
     * ACTION_STREAM_AUDIO intent carrying the bytes. Null or empty chunks are not sent, and with
     * streaming off audio is captured but not forwarded.
     */
    @Override
    public final void onAudioData(byte[] audioData) {
        if (TranslatorUtils.isDebuggable(this)) {
            AudioFileWriter.writeAudio(audioData);
        }
        if (serviceEnabled) {
            if (audioData == null || audioData.length == 0) {
                return;
            }
            Intent intent = new Intent(this, CapitoService.class);
            intent.putExtra("ACTION_KEY", "ACTION_STREAM_AUDIO");
            intent.putExtra("AUDIO_BYTES_KEY", audioData);
            startService(intent);
        }
    }

    /**
     * Creates and starts a fresh recorder at the device sample rate. Returns false when the rate
     * lookup gives -1, or when construction or start throws, in which case whatever was created is
     * released; callers show the top bar only on true.
     */
    private boolean startAudioRecording()
    {
        sampleRate = AudioRecorder.getSampleRate();
        if(sampleRate == -1) {
            return false;
        }
        if (TranslatorUtils.isDebuggable(this)) {
            audioFileWriter = new AudioFileWriter(this, sampleRate, "CAPITO");
        }
        try {
            audioRecorder = new AudioRecorder(sampleRate, this, (byte) 0);
            audioRecorder.startRecording();
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            releaseTranslator();
            return false;
        }
    }

    /**
     * Applies a full participant list. It rebuilds the shared participant map keyed by nickname,
     * so a later entry with the same nickname replaces an earlier one. It then swaps the progress
     * view for the chat and turns on streaming and typing, which is where sending first becomes
     * possible after onCreate.
     */
    private void updateParticipants(CapitoParticipantListMessage participantListMessage) {
        progressLayout.setVisibility(View.GONE);
        chatLayout.setVisibility(View.VISIBLE);
        joinCount = 0;
        CapitoSessionState.getParticipants().clear();
        List<CapitoParticipant> participantList = participantListMessage.getParticipantList();
        for (CapitoParticipant participant : participantList) {
            CapitoSessionState.getParticipants().put(participant.getNickname(), participant);
        }
        setServiceEnabled(true);
        muted = false;
        messageEditText.setEnabled(true);
    }

    /**
     * Resets the mic to idle and stops capture; called here on network loss, on a
     * DisconnectionSession command and when a room dialog is confirmed.
     */
    @Override
    protected final void onCapitoReady() {
        recording = false;
        speechTranslationButton.setActivated(false);
        stopSpeechTranslation();
    }

    /**
     * Speaks a phrase only when auto-play was on at the last onResume. The phrase passes through
     * the profanity filter with the given mode, and in mode 1 each *** is turned into the SSML
     * beep. The result is trimmed of surrounding spaces and punctuation and handed to
     * TranslationSpeaker with targetLang as its language.
     */
    private void translateAndSpeak(String targetLang, String phrase, int mode)
    {
        if(autoPlayEnabled)
        {
            TranslatedPhrase translatedPhrase = new TranslatedPhrase();
            translatedPhrase.setToLangCode(targetLang);
            phrase = TranslatorUtils.applyProfanityFilter(this, phrase, mode);
            if (mode == 1) {
                // Masked words are spoken as a short beep
                String part = "<prosody pitch=\"2000Hz\" duration=\"200ms\" > <phoneme alphabet=\"ipa\" ph=\"bi\u02d0p\"> </phoneme> </prosody>";
                phrase = phrase.replace("***", part);
            }
            translatedPhrase.setToPhrase(StringUtil.trimSpacePunctuationOnBothEnds(phrase));
            TranslationSpeaker.playPhrase(this, translatedPhrase);
        }
    }

    /**
     * Places an incoming translation in the chat after looking back through at most the 14 most
     * recent messages; with size 20 it scans indices 19 down to 6. A same-sender instant message
     * found first makes it append; an instant message from someone else is passed over. A
     * same-sender partial translation is replaced in place by a newer partial or by a final. With
     * no match the message is appended. Synchronized so that two callers cannot interleave edits
     * of the list.
     */
    private synchronized void addTranslationMessage(CapitoTranslationMessage translationMessage){
        String nickName = translationMessage.getNickname();
        int i;
        CapitoMessageBase capitoMessageBase;
        for (i = messages.size() - 1; i > messages.size() - 15; i--) {
            if (i < 0) break;
            capitoMessageBase = messages.get(i);
            if (capitoMessageBase instanceof CapitoInstantMessage) {
                // The sender's typed message is kept and the translation is appended at the end of
                // the list, not inserted beside that message.
                if (((CapitoInstantMessage) messages.get(i)).getNickname().equalsIgnoreCase(nickName)
                        && capitoMessageBase instanceof CapitoInstantMessage)
                {
                    messages.add(translationMessage);
                    // Non-partial translations from other senders are spoken with mode 2, and only
                    // while auto-speak is on and neither accessibility nor touch exploration is
                    // enabled.
                    if (autoSpeak &&
                            !(translationMessage instanceof CapitoPartialMessage) &&
                            !translationMessage.getNickname().equalsIgnoreCase(this.nickName) &&
                            !accessibilityEnabled && !touchExplorationEnabled) {
                        String targetText = CapitoChatActivity.findTranslation(fromLangCode, translationMessage.getTranslations());
                        translateAndSpeak(fromLangCode, targetText, 2);
                    }
                    return;
                }
                continue;
            }
            if (capitoMessageBase instanceof CapitoTranslationMessage) {
                if (nickName.equalsIgnoreCase(((CapitoTranslationMessage) messages.get(i)).getNickname())
                        && capitoMessageBase instanceof CapitoPartialMessage)
                {
                    if (translationMessage instanceof CapitoPartialMessage) {
                        messages.set(i, translationMessage);
                        return;
                    } else if (translationMessage instanceof CapitoFinalMessage) {
                        // A final that replaces its own partial is spoken with mode 1, so masked
                        // words become beeps, and retryCount is incremented.
                        messages.set(i, translationMessage);
                        if (autoSpeak && !translationMessage.getNickname().equalsIgnoreCase(this.nickName) &&
                                !accessibilityEnabled && !touchExplorationEnabled) {
                            String targetText = CapitoChatActivity.findTranslation(fromLangCode, translationMessage.getTranslations());
                            translateAndSpeak(fromLangCode, targetText, 1);
                        }
                        retryCount++;
                        return;
                    }
                }
            }
        }
        // No match inside the window: the message is appended, and a non-partial from someone else
        // is spoken with mode 2 when its type is translated_message, otherwise with mode 1.
        messages.add(translationMessage);
        if (autoSpeak && !(translationMessage instanceof CapitoPartialMessage) &&
                !translationMessage.getNickname().equalsIgnoreCase(this.nickName) &&
                !accessibilityEnabled && !touchExplorationEnabled) {
            String targetText = CapitoChatActivity.findTranslation(fromLangCode, translationMessage.getTranslations());
            translateAndSpeak(fromLangCode, targetText, translationMessage.getType().equals("translated_message") ? 2 : 1);
        }
    }

    /**
     * Returns the text of the first entry whose language matches lang, ignoring case; for example
     * lang 'fr' against entries en and FR returns the FR text. Returns an empty string when
     * nothing matches.
     */
    private static String findTranslation(String lang, List<CapitoTranslation> list) {
        for (CapitoTranslation translation : list) {
            if (translation.getLang().equalsIgnoreCase(lang)) {
                return translation.getTranslation();
            }
        }
        return "";
    }

    /**
     * Looks up the user's own participant entry. When the user is not in the map, for example
     * before the first participant list, they count as muted and the mic stays blocked.
     */
    private boolean isSelfMuted() {
        CapitoParticipant participant = CapitoSessionState.getParticipants().get(nickName);
        if (participant != null) {
            return participant.ismuted();
        }
        return true;
    }

    /**
     * Stores the mute flag and, on the UI thread, disables the keyboard button and swaps the mic
     * icon while muted. When muting, the mic listener is attached again to match the accessibility
     * mode; unmuting leaves the listeners unchanged.
     */
    private void setMutedState(final boolean isMuted) {
        muted = isMuted;
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                keyboardButton.setEnabled(!isMuted);
                speechTranslationButton.setImageResource(isMuted ? R.drawable.voice_muted :
                        R.drawable.selector_ic_landing_voice);
                if (isMuted) {
                    if (accessibilityEnabled && touchExplorationEnabled) {
                        speechTranslationButton.setOnClickListener(CapitoChatActivity.this);
                        speechTranslationButton.setClickable(true);
                    }else{
                        speechTranslationButton.setOnTouchListener(CapitoChatActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Reports a mute change in the chat by appending a system message with the matching inline
     * icon. On the UI thread it also stops any capture, clears the speaking flag and sets host
     * mode to the new mute state.
     */
    private void showMutedMessage(final boolean isMuted) {
        muted = isMuted;
        String message = getString(isMuted ? R.string.you_are_muted : R.string.you_are_unmuted);
        CapitoSystemMessage systemMessage = new CapitoSystemMessage(message,
                isMuted ? R.drawable.inline_muted : R.drawable.inline_unmuted);
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                stopSpeechTranslation();
                CapitoSessionState.setSpeaking(false);
                CapitoSessionState.setHostMode(isMuted);
            }
        });
        messages.add(systemMessage);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Slides a view up into sight or down out of it; the visibility changes at once while the
     * animation plays.
     */
    private void animateView(View view, boolean visible) {
        if (visible) {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
            view.setVisibility(View.VISIBLE);
            return;
        }
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));
        view.setVisibility(View.GONE);
    }

    /**
     * Shows the QR overlay and hides the chat content, title, leave and menu icons and the text
     * box; the Enter button appears only until it has been used once. Each call logs an analytics
     * event.
     */
    final void showRoomQrCode() {
        Analytics.logEvent("EVENT_KEY_CAPITO_SHOW_QR");
        qrShown = true;
        contentLayout.setVisibility(View.GONE);
        animateView(qrLayout, true);
        enterRoomButton.setVisibility(enterRoomVisible ? View.VISIBLE : View.GONE);
        leaveButton.setVisibility(View.GONE);
        titleTextView.setVisibility(View.GONE);
        menuIcon.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Slides the QR overlay away and restores the chat chrome, with the room id as the title. The
     * runnable is invoked directly rather than posted, so its 250 ms sleep and the view updates
     * run on the calling thread before this method returns. The finally block applies the updates
     * even if the sleep is interrupted.
     */
    final void hideRoomQrCode() {
        animateView(qrLayout, false);
        new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(250L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    contentLayout.setVisibility(View.VISIBLE);
                    enterRoomVisible = false;
                    enterRoomButton.setVisibility(View.GONE);
                    titleTextView.setVisibility(View.VISIBLE);
                    leaveButton.setVisibility(View.VISIBLE);
                    menuIcon.setVisibility(View.VISIBLE);
                    titleTextView.setText(roomId);
                    qrShown = false;
                }
            }
        }.run();
    }

    /**
     * Renders contents as a QR bitmap with UTF-8 text and a one-module margin. Width and height of
     * 0 make QRCodeWriter return the matrix at its own size, so each module becomes one pixel and
     * the ImageView does any scaling. Empty contents throw IllegalArgumentException, which is not
     * caught here; a WriterException is only logged and leaves the image unchanged.
     */
    private static void generateQrCode(String contents, ImageView imageView)
    {
        Map hst = new HashMap(1);
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hst.put(EncodeHintType.MARGIN, Integer.valueOf(1));
        new QRCodeWriter();
        try {
            BarcodeFormat format = BarcodeFormat.QR_CODE;
            if (contents.isEmpty()) {
                throw new IllegalArgumentException("Found empty contents");
            }
            if (format != BarcodeFormat.QR_CODE) {
                throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
            }
            ErrorCorrectionLevel defaultLevel = ErrorCorrectionLevel.L;
            ErrorCorrectionLevel requestedLevel = (ErrorCorrectionLevel) hst.get(EncodeHintType.ERROR_CORRECTION);
            ErrorCorrectionLevel level = requestedLevel != null ? requestedLevel : defaultLevel;
            Integer margin = (Integer) hst.get(EncodeHintType.MARGIN);
            int quietZone = margin != null ? margin.intValue() : 4;
            BitMatrix matrix = new QRCodeWriter().encode(contents, format, 0, 0, hst);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // RGB_565 stores two bytes per pixel, enough for pure black and white.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int color = matrix.get(x, y) ? Color.BLACK : Color.WHITE ;
                    bmp.setPixel(x, y, color);
                }
            }
            imageView.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a local bot message, refreshes the list and scrolls to it; used for the intro text
     * and for the auto-play status.
     */
    private void addBotMessage(String message) {
        CapitoBotMessage botMessage = new CapitoBotMessage();
        botMessage.setMessage(message);
        messages.add(botMessage);
        messageAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(messages.size() -1);
    }

    /**
     * Drains the pending-message queue of CapitoSessionState until it is empty, dispatching each
     * message by class and type and editing the shared messages list. It is called from onResume
     * and from the broadcast receiver. Because the queue size is checked again on every pass, a
     * message enqueued during the drain, such as the lock-state notice, is handled in the same
     * loop.
     */
    private void processReceivedMessages()
    {
        CapitoMessageBase capitoMessage;
        while (CapitoSessionState.getPendingMessages().size() > 0) {
            capitoMessage = CapitoSessionState.getPendingMessages().remove();
            // An exit message stops streaming, clears the session and shows its own text in the
            // room dialog; it skips the scroll step at the end.
            if (capitoMessage instanceof CapitoExitMessage) {
                setServiceEnabled(false);
                int messageId = ((CapitoExitMessage) capitoMessage).getExitMsg();
                CapitoUtils.clearSession(this);
                showRoomDialog(getString(messageId));
            } else {
                if (capitoMessage != null) {
                    if (capitoMessage != null) {
                        if (capitoMessage instanceof CapitoTranslationMessage) {
                            final CapitoTranslationMessage translationMessage = (CapitoTranslationMessage) capitoMessage;
                            // A translation with any empty language entry is dropped as a whole;
                            // for example entries en='Hi' and fr='' discard the message.
                            boolean skipMessage = false;
                            final List<CapitoTranslation> translations = translationMessage.getTranslations();
                            for (CapitoTranslation capitoTranslation : translations) {
                                if (TextUtils.isEmpty(capitoTranslation.getTranslation())) {
                                    skipMessage = true;
                                    break;
                                }
                            }

                            if (!skipMessage) {
                                // The sender must already be in the participant map; its avatar
                                // colour is copied onto the message for the adapter.
                                translationMessage.setAvatarColor(CapitoSessionState.getParticipants()
                                        .get(translationMessage.getNickname()).getAvatar());
                                // When CapitoSessionState.isTtsEnabled is true, partials and
                                // finals go through addTranslationMessage so that partials are
                                // replaced in place. Otherwise partials are ignored and only final
                                // messages are appended.
                                if (CapitoSessionState.isTtsEnabled(this)) {
                                    addTranslationMessage(translationMessage);
                                } else if (!(capitoMessage instanceof CapitoPartialMessage)) {
                                    messages.add(translationMessage);
                                    if (autoSpeak &&
                                            !translationMessage.getNickname().equalsIgnoreCase(nickName) &&
                                            !accessibilityEnabled && !touchExplorationEnabled) {
                                        String targetText = CapitoChatActivity.findTranslation(fromLangCode, translationMessage.getTranslations());
                                        translateAndSpeak(fromLangCode, targetText, 2);
                                    } else {
                                        // When the message is not spoken, its original text is
                                        // announced to accessibility services instead.
                                        SystemUtil.accessibilityAnnouncement(CapitoChatActivity.this, translationMessage.getOriginalText());
                                    }
                                }
                                // The refresh runs on the UI thread, and every kept translation is
                                // announced there once more by its original text.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        messageAdapter.notifyDataSetChanged();
                                        SystemUtil.accessibilityAnnouncement(CapitoChatActivity.this, translationMessage.getOriginalText());
                                    }
                                });
                            }
                        } else if (capitoMessage instanceof CapitoLeaveMessage) {
                            CapitoLeaveMessage leaveMessage = (CapitoLeaveMessage) capitoMessage;
                            DBLogger.d(TAG, "onReceivedMessage: " + leaveMessage.getNickname() + " left conversation");
                            // A host leaving ends the room for everyone and is shown as expiry;
                            // the user's own nickname in a leave message means removal; anyone
                            // else is only marked as having left.
                            if (leaveMessage.ishost()) {
                                CapitoUtils.clearSession(this);
                                showRoomDialog(getString(R.string.room_expired));
                            }else if (leaveMessage.getNickname().equalsIgnoreCase(nickName)) {
                                CapitoUtils.clearSession(this);
                                showRoomDialog(getString(R.string.you_are_removed));
                            }
                            else {
                                CapitoParticipant participant =
                                        CapitoSessionState.getParticipants().get(leaveMessage.getNickname());
                                if (participant != null) {
                                    participant.setLeftRoom(true);
                                }
                            }
                        } else if (capitoMessage instanceof CapitoSystemMessage) {
                            final CapitoSystemMessage systemMessage = (CapitoSystemMessage) capitoMessage;
                            messages.add(systemMessage);
                            // A system message that arrives while the device has no network also
                            // stops capture and resets the mic through onCapitoReady.
                            if (!NetworkUtil.isConnected(this)) {
                                DBLogger.d(TAG, "handleSystemMessage: Not connected to network");
                                onCapitoReady();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    messageAdapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(messages.size() - 1);
                                    SystemUtil.accessibilityAnnouncement(CapitoChatActivity.this, systemMessage.getMessage());
                                }
                            });
                        } else {
                            // Remaining messages are dispatched by class first and then by their
                            // type string; a message with a null type is ignored.
                            String type = capitoMessage.getType();
                            if(type != null)
                            {
                                if(capitoMessage instanceof CapitoParticipantListMessage)
                                {
                                    // After a participant list, a user listed as muted gets the
                                    // muted UI and a chat notice; the user's own nickname must be
                                    // in the list at this point.
                                    updateParticipants((CapitoParticipantListMessage)capitoMessage);
                                    CapitoParticipant participant =
                                            CapitoSessionState.getParticipants().get(nickName);
                                    if (participant.ismuted()) {
                                        setMutedState(participant.ismuted());
                                        showMutedMessage(participant.ismuted());
                                    }
                                }
                                else if(capitoMessage instanceof CapitoJoinMessage)
                                {
                                    // The first join event closes the QR overlay if it is still
                                    // open and Enter was not used, and the hint fade starts once.
                                    hasJoined = true;
                                    if (!qrJoinHandled) {
                                        if (qrShown) {
                                            hideRoomQrCode();
                                            qrJoinHandled = true;
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (!introShown) {
                                                fadeOutPressHoldHint();
                                                introShown = true;
                                            }
                                        }
                                    });
                                    joinCount++;
                                    CapitoJoinMessage joinMessage = (CapitoJoinMessage)capitoMessage;
                                    // A known nickname joining again has its entry refreshed in
                                    // place with no chat message. A new nickname is added to the
                                    // map and, unless it is the user, listed in a grouped join
                                    // message.
                                    if (CapitoSessionState.getParticipants().keySet()
                                            .contains(joinMessage.getNickname())) {
                                        CapitoParticipant participant = CapitoSessionState.getParticipants()
                                                .get(joinMessage.getNickname());
                                        participant.setLeftRoom(false);
                                        participant.setIshost(joinMessage.isHost());
                                        participant.setIsmuted(joinMessage.isMuted());
                                        participant.setLocale(joinMessage.getLocale());
                                        participant.setUsetts(joinMessage.isUsetts());
                                        participant.setAvatar(joinMessage.getAvatar());
                                    } else {
                                        CapitoParticipant participant = new CapitoParticipant();
                                        participant.setAvatar(joinMessage.getAvatar());
                                        participant.setIshost(joinMessage.isHost());
                                        participant.setIsmuted(joinMessage.isMuted());
                                        participant.setLocale(joinMessage.getLocale());
                                        participant.setUsetts(joinMessage.isUsetts());
                                        participant.setNickname(joinMessage.getNickname());
                                        CapitoSessionState.getParticipants().put(participant.getNickname(), participant);
                                        if (!joinMessage.getNickname().equalsIgnoreCase(nickName)) {
                                            // Consecutive joins are grouped into one message of at most six names
                                            CapitoMultiUserJoinMessage multiUserJoinMessage;
                                                // The last list element is read directly; the intro
                                                // bot message from onCreate keeps the list
                                                // non-empty. Example: a last group already holding
                                                // six names (6 > 5) makes the seventh joiner start a
                                                // new group.
                                                if (messages.get(messages.size() -1)
                                                        instanceof CapitoMultiUserJoinMessage) {
                                                    multiUserJoinMessage = (CapitoMultiUserJoinMessage) messages.
                                                            get(messages.size() - 1);

                                                    if(multiUserJoinMessage.getJoinedUsers().size() > 5)
                                                    {
                                                        multiUserJoinMessage = new CapitoMultiUserJoinMessage();
                                                        messages.add(multiUserJoinMessage);
                                                    }
                                                } else {
                                                    multiUserJoinMessage = new CapitoMultiUserJoinMessage();
                                                    messages.add(multiUserJoinMessage);
                                                }
                                            CapitoSessionState.getParticipants().put(joinMessage.getNickname(), participant);
                                            multiUserJoinMessage.addJoinedUser(joinMessage.getNickname());
                                            messageAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                else
                                {
                                    joinCount = 0;
                                    // info and command messages are read as commands.
                                    // DisconnectionSession resets the mic and, for guests only,
                                    // shows a toast naming who disconnected; SetMuteAll is ignored
                                    // in this branch.
                                    if (type.equals("info") ||
                                            type.equals("command"))
                                    {
                                        CapitoCommandMessage commandMessage = (CapitoCommandMessage) capitoMessage;
                                        String commandName = commandMessage.getCommand();
                                        String userName = commandMessage.getNickname();
                                        String value = commandMessage.getValue();
                                        if (commandMessage.getCommand().equalsIgnoreCase("DisconnectionSession")) {
                                            onCapitoReady();
                                            if (!isCreatingRoom) {
                                                String message = userName + " \u2202" + getString(R.string.disconnected);
                                                DBLogger.d(TAG, "onReceivedMessage: " + message);
                                                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        else if (commandMessage.getCommand().equalsIgnoreCase("SetMuteAll")) {
                                        }
                                    }
                                    else if(type.equals("participant_command"))
                                    {
                                        CapitoCommandMessage commandMessage = (CapitoCommandMessage)capitoMessage;
                                        String commandName = commandMessage.getCommand();
                                        String userName = commandMessage.getNickname();
                                        final String value = commandMessage.getValue();
                                        // Participant commands apply only when the named
                                        // participant is present in the map.
                                        if (userName != null) {
                                            CapitoParticipant participant =
                                                    CapitoSessionState.getParticipants().get(userName);
                                            if (participant != null) {
                                                // SetMute acts only on the user's own entry; the
                                                // value 'true' in any case mutes and anything else
                                                // unmutes.
                                                if (commandName.equalsIgnoreCase("SetMute")) {
                                                    if (userName.equalsIgnoreCase(nickName)) {
                                                        boolean muted = value.equalsIgnoreCase("true");
                                                        setMutedState(muted);
                                                        showMutedMessage(muted);
                                                        participant.setIsmuted(muted);
                                                    }
                                                }
                                                else if (commandName.equalsIgnoreCase("SetMuteAll")){
                                                    // The host ignores SetMuteAll. A guest updates only
                                                    // when the new state differs from the current one,
                                                    // so repeated broadcasts do not add duplicate
                                                    // notices.
                                                    if (!isCreatingRoom) {
                                                        boolean muted = value.equalsIgnoreCase("true");
                                                        CapitoParticipant self = CapitoSessionState.getParticipants().get(nickName);
                                                        if (self != null) {
                                                            boolean currentlyMuted = self.ismuted();
                                                            boolean isNowMuted = value.equalsIgnoreCase("true");
                                                            if (isNowMuted != currentlyMuted) {
                                                                self.setIsmuted(muted);
                                                                setMutedState(isNowMuted);
                                                                showMutedMessage(isNowMuted);
                                                            }
                                                        }
                                                    }
                                                }
                                                else if(commandName.equalsIgnoreCase("RoomExpirationWarning"))
                                                {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The value must be a whole number of minutes, and
                                                            // Integer.parseInt throws on anything else; for
                                                            // example '10' shows room_expiring, 10 and minutes
                                                            // joined by spaces.
                                                            int minutes = Integer.parseInt(value);
                                                            String msg = getString(R.string.room_expiring) + " " + minutes + " "
                                                                    + getString(R.string.minutes);
                                                            Toast.makeText(CapitoChatActivity.this, msg, Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }
                                                else if(commandName.equalsIgnoreCase("SetLockState"))
                                                {
                                                    // The lock state is stored in the speaking flag, and
                                                    // its notice is queued as a system message rather
                                                    // than added directly. The system-message branch
                                                    // then adds it, scrolls to it and announces it
                                                    // within this same drain.
                                                    CapitoSessionState.setSpeaking(value.equalsIgnoreCase("true"));
                                                    String message =
                                                            getString(CapitoSessionState.isSpeaking() ? R.string.locked : R.string.unlocked);
                                                    int resId  =
                                                            CapitoSessionState.isSpeaking() ? R.drawable.inline_locked : R.drawable.inline_unlocked;
                                                    CapitoSessionState.getPendingMessages().add(new CapitoSystemMessage(message, resId));
                                                }
                                            }
                                        }
                                    }
                                    else if (type.equals("instant_message")) {
                                        // Instant messages from the server are appended as they
                                        // are and increment retryCount.
                                        retryCount++;
                                        messages.add(capitoMessage);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                messageAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
                // Follow new messages only while the list is already near its end
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Example: with 10 items and the last visible at position 8 (8 >= 10 - 2), the
                // list scrolls smoothly to 9 and the banner is hidden; with the last visible at 5
                // the banner is shown instead. Lists of three or fewer items are left alone. This
                // runs once per drained non-exit message.
                if (messageAdapter.getItemCount() > 3) {
                    if (lastVisibleItemPosition >= messageAdapter.getItemCount() - 2) {
                        newMessagesCountView.setVisibility(View.GONE);
                        newMessagesCount = 0;
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, messageAdapter.getItemCount() -1);
                    }else {
                        newMessagesCountView.setText(
                                getString(R.string.capito_new_msg));
                        newMessagesCountView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose OK resets the mic, ends the session and finishes the
     * screen. keepScreenOn works as a once-only guard: it is set when a dialog is shown, so later
     * calls return at once. Nothing is shown if the activity is already finishing.
     */
    public final void showRoomDialog(String message) {
        if (keepScreenOn) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFragment);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which)  {
                DBLogger.d(TAG, "OK clicked");
                dialog.cancel();
                onCapitoReady();
                endSession(CapitoChatActivity.this);
                finish();
            }
        });
        AlertDialog dlg = builder.create();
        if (!isFinishing()) {
            keepScreenOn = true;
            dlg.show();
        }
    }

    /**
     * Adapter callback. With show true, a non-null view and a non-negative position, a
     * translation's recognised text is copied to the clipboard with a toast, and empty text is
     * skipped. With show true and a null view or negative position, the keyboard is dismissed.
     * Calls with show false do nothing.
     */
    @Override
    public final void onViewEvent(View view, int position, boolean show) {
        if (show) {
            if (view != null && position >= 0) {
                CapitoMessageBase capitoMessageBase = messages.get(position);
                if (capitoMessageBase instanceof CapitoTranslationMessage) {
                    String content = ((CapitoTranslationMessage)capitoMessageBase).getRecognition();
                    if (!TextUtils.isEmpty(content)) {
                        SystemUtil.copyContentToClipboard(view.getContext(), content, view.getContext().
                                getString(R.string.msg_copied_to_clipboard));
                        Toast.makeText(this, view.getContext().
                                getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                messageEditText.clearFocus();
                hideKeyboard();
            }
        }
    }

    /**
     * Static teardown applied to the given activity. It stops streaming and logs utterance and
     * text counts, where 3 and 2 give a total of 5. It then enqueues the leave-room call with the
     * token and clears local state without waiting for the reply, whose outcome is only logged.
     * Finally it ends the Capito connection, releases the recorder and unregisters the receiver,
     * which onPause then finds null.
     */
    private static void endSession(CapitoChatActivity capitoChatActivity) {
        String token = capitoChatActivity.apiToken;
        capitoChatActivity.setServiceEnabled(false);
        Map<String, String> parameters = new HashMap<>();
        parameters.clear();
        parameters.put("EVENT_PARAM_CAPITO_MY_AUDIO_UTTERANCES_COUNT", "" + capitoChatActivity.streamedCount);
        parameters.put("EVENT_PARAM_CAPITO_MY_TEXT_MESSAGES_COUNT", "" + capitoChatActivity.textMessageCount);
        parameters.put("EVENT_PARAM_CAPITO_MY_TOTAL_MESSAGES_COUNT", "" + (capitoChatActivity.streamedCount +
                capitoChatActivity.textMessageCount));
        Analytics.logEvent("CapitoMyMessages", parameters);
        Call call = RoomApiClient.getRoomApiClient().leaveRoom(token);
        DBLogger.d(TAG, "Leave room : " + call.request().url().toString());
        call.enqueue(new Callback<Void>() {
            @Override
            public final void onResponse(final Call<Void> call, final Response<Void> response) {
                DBLogger.d(TAG, "Leave room onResponse: code = " + response.code());
                if (response.isSuccessful()) {
                    DBLogger.d(TAG, "Leave room: success");
                }
            }

            @Override
            public final void onFailure(Call<Void> call, Throwable t) {
                DBLogger.e(TAG, "onFailure: " + t.toString());
            }
        });
        CapitoUtils.clearSession(capitoChatActivity);
        capitoChatActivity.endCapito();
        capitoChatActivity.releaseTranslator();
        if (capitoChatActivity.socketReceiver != null) {
            LocalBroadcastManager.getInstance(capitoChatActivity.getApplicationContext()).unregisterReceiver(capitoChatActivity.socketReceiver);
            capitoChatActivity.socketReceiver = null;
        }
    }

    /**
     * Receives CAPITO_MSG_FILTER broadcasts through LocalBroadcastManager, which delivers them on
     * the main thread. During a rejoin, a SOCKET_ERROR extra tears the session down, unregisters
     * this receiver and returns to LandingActivity at most once. Any other broadcast just drains
     * the pending messages.
     */
    public final class SocketErrorReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (rejoining && intent.hasExtra("SOCKET_ERROR")) {
                CapitoUtils.clearSession(CapitoChatActivity.this);
                LocalBroadcastManager.
                        getInstance(CapitoChatActivity.this.getApplicationContext())
                        .unregisterReceiver(CapitoChatActivity.this.socketReceiver);
                CapitoChatActivity.this.socketReceiver = null;
                endCapito();
                if(!returningToLanding) {
                    returningToLanding = true;
                    Intent landingIntent = new Intent(CapitoChatActivity.this, LandingActivity.class);
                    landingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(landingIntent);
                }
            }
            else {
                processReceivedMessages();
            }
        }
    }

}
