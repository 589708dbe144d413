/*
 * Runs push-to-talk speech translation: pressing the translate button asks for microphone
 * permission, and onTranslationStarted creates or reuses a SpeechTranslator that streams
 * recognized text and its translation back through onTranslation. Final results are appended to
 * two builders, and partial ones are shown on top of them until finishTranslation turns the
 * accumulated text into a TranslatedPhrase, plays a sound, may speak it and makes the input
 * editable. A short tap lets the recognizer stop on its own after a final result. Holding the
 * button unmutes recording after 500 ms, and releasing it stops recording and finishes 1.5 s
 * later. A 10 s timer finishes the session if no result arrives, and looping bubble animations run
 * until cancelAnimations2 flags them cancelled.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.microsoft.androidhelperlibrary.utility.PackageUtil;
import com.microsoft.androidhelperlibrary.utility.PermissionUtil;
import com.sdk.base.Uzu;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.conversation.NewConversationActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.animation.AnimationHelper;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.CompactAPIResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.LanguageItem;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.SoundEffectPlayer;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.speech.SpeechTranslator;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.speech.TranslationListener;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.BaseOptionDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.ErrorDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.AppSettings;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.audio.AudioRecorder;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.BackButtonEditText;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.HeightAdjustingRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import translate.core.App;

public class SpeechTranslationActivity extends TranslateActivity
        implements View.OnClickListener, View.OnTouchListener, TranslationListener {
    private static final String logTag = "SpeechTranslationActivity";
    /**
     * Codes of languages that support both speech and translation, mapped to their names; filled
     * in setupViews and used to decide whether the conversation and swap buttons are usable.
     */
    private Map<String, String> languageMap;

    private RelativeLayout translateLayout;
    private ImageButton conversationButton2;
    private SpeechTranslator translator;

    private TextWatcher textWatcher2;
    private Toast toast2;
    private AnimatorSet animatorSet;
    /**
     * Every intro animator and looping animator built by createPhaseAnimator is kept in these
     * lists so cancelAnimations2 can cancel each one.
     */
    private List<Animator> fromAnimators = new ArrayList<>();
    private List<Animator> toAnimators = new ArrayList<>();
    /**
     * Read by the looping animators when they end: while false they restart themselves, and once
     * true they drop their listeners and stop.
     */
    private boolean animationCancelled;
    private boolean isIdle = true;
    private boolean isEditingTranslation;
    private Vibrator vibrator;

    private SoundEffectPlayer soundPlayer;

    /**
     * Holds only final translated segments, in arrival order; partial results are never written
     * here, so a later partial can replace an earlier one without leaving traces.
     */
    private StringBuilder toBuilder = new StringBuilder();

    private StringBuilder fromBuilder = new StringBuilder();

    /**
     * Text currently shown: the committed builder contents plus the latest partial segment, and
     * the values finishTranslation stores in the phrase.
     */
    private String fromText;
    private String toText;
    private String partialToPhrase = "";
    private String partialFromPhrase = "";
    /**
     * When true, onTranslation drops every incoming result; each start and stop path resets it to
     * false.
     */
    private boolean ignoreResults = false;
    /**
     * True between the finger going down and coming up; the 500 ms check in onTranslationStarted
     * reads it to tell a hold from a tap.
     */
    private boolean isTouchHeld = false;

    /**
     * Set when a new translator is created and cleared by any result, by finishTranslation and by
     * onPause, so the timeout only acts when nothing came back in time.
     */
    private boolean timeoutPending = false;
    private long lastPhraseTime = System.currentTimeMillis();

    /**
     * Runs the 10 s timeout and the delayed finish after release on the thread that created the
     * activity.
     */
    final Handler handler2 = new Handler();
    /**
     * Fires 10 s after a translator is created; if no result has cleared timeoutPending it
     * finishes without error sound or speech, otherwise it removes any pending copy of itself.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (timeoutPending) {
                translateButton.setActivated(false);
                finishTranslation(false, false);
            } else {
                handler2.removeCallbacks(this);
            }
        }
    };

    /**
     * Releases the translator and stops the countdown on every pause, but keeps the text and state
     * while the user is editing so the edit survives the pause.
     */
    @Override
    public void onPause() {
        App.onPause();
        super.onPause();
        timeoutPending = false;
        copyTranslationToClipboard();
        cancelCountDownTimer();

        if (!isEditingTranslation) {
            // A session still in progress is discarded along with its partial text, rather than
            // left half-shown.
            if (translationActive) {
                setInputText("");
                translatedTextView.setText("");
            }
            resetState();
        }
    }

    /**
     * Press-and-hold handling used when touch exploration is off. Down starts or stops a session,
     * and up decides between tap and hold by how long the finger was down.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.iv_translate
        ) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                isTouchHeld = true;
                lastInputTime = System.currentTimeMillis();
                // A press during an active session acts as stop: it stops recording, plays the
                // stop sound and cancels the animations without finishing or speaking.
                if (translationActive) {
                    translationActive = false;
                    ignoreResults = false;
                    soundPlayer.playSound(R.raw.stop_listen);
                    translateButton.setActivated(false);

                    if (translator != null) {
                        translator.stopRecording();
                    }

                    stopBubbleAnimation();
                    cancelAnimations2();
                } else {
                    // Clears everything from the previous session so the builders start empty and
                    // the next finishTranslation only sees new speech.
                    translatedPhrase = null;
                    ignoreResults = false;
                    speechRate = 1.0f;
                    toBuilder.setLength(0);
                    fromBuilder.setLength(0);
                    fromText = "";
                    toText = "";

                    if (translator != null) {
                        // Starts muted and without auto stop; the 500 ms check in onTranslationStarted
                        // unmutes only if the finger is still down.
                        translator.autoStopEnabled = false;
                        translator.setMuted(true);
                    }

                    // Request id 1 matches the branch in onPermissionResult that marks the session
                    // active and starts translation.
                    createBuilder(1)
                            .addPermission("android.permission.RECORD_AUDIO")
                            .request();

                    // Posted so the reveal runs after the button has been laid out and has a size;
                    // when it ends the text areas appear and input is unblocked.
                    translateButton.post(new Runnable() {
                        @Override
                        public void run() {
                            AnimationHelper.createRevealAnimator(translateButton,
                                    revealView, 500L, false,
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            inputContainer.setVisibility(View.VISIBLE);
                                            translatedContainer.setVisibility(View.VISIBLE);
                                            setInputBlocked(false);
                                            // Both timestamps are set to the reveal's end time.
                                            lastInputTime = lastTranslateTime = System.currentTimeMillis();
                                        }
                                    });
                        }
                    });
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                isTouchHeld = false;
                lastTranslateTime = System.currentTimeMillis();
                // Example: finger down at t and up at t+400 ms gives 400 < 600, so it counts as a
                // tap and auto stop lets onTranslation finish on the first final result. Up at
                // t+2000 ms counts as a hold: recording stops now and the result is finished and
                // spoken 1500 ms later, giving trailing results time to arrive.
                if (lastTranslateTime - lastInputTime < 600) {
                    if (translator != null)
                        translator.autoStopEnabled = true;
                }
                else {
                    translateButton.setActivated(false);

                    if (translator != null) {
                        translator.stopRecording();
                    }

                    final Runnable finishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            finishTranslation(false, true);
                        }
                    };
                    handler2.postDelayed(finishRunnable, 1500L);

                }
            }

            // Consuming the event keeps the button from also producing a click.
            return true;
        }

        return false;
    }


    /**
     * Click handling used with touch exploration on, plus the language pickers and the
     * conversation shortcut; the base class also sees every click afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_translate:
                isTouchHeld = true;
                translateButton.setActivated(true);
                translateButton.setContentDescription(translateDescription);

                lastInputTime = System.currentTimeMillis();
                // The same start and stop logic as onTouch, but a click carries no separate
                // release.
                if (translationActive) {
                    translationActive = false;
                    ignoreResults = false;
                    soundPlayer.playSound(R.raw.stop_listen);
                    translateButton.setActivated(false);

                    if (translator != null) {
                        translator.stopRecording();
                    }

                    stopBubbleAnimation();
                    cancelAnimations2();
                } else {
                    translatedPhrase = null;
                    ignoreResults = false;
                    translateButton.setContentDescription(stopDescription);
                    speechRate = 1.0f;
                    toBuilder.setLength(0);
                    fromBuilder.setLength(0);
                    fromText = "";
                    toText = "";

                    if (translator != null) {
                        translator.autoStopEnabled = false;
                        translator.setMuted(true);
                    }

                    createBuilder(1)
                            .addPermission("android.permission.RECORD_AUDIO")
                            .request();

                    translateButton.post(new Runnable() {
                        @Override
                        public void run() {
                            AnimationHelper.createRevealAnimator(translateButton,
                                    revealView, 500L, false,
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            inputContainer.setVisibility(View.VISIBLE);
                                            translatedContainer.setVisibility(View.VISIBLE);
                                            setInputBlocked(false);
                                            lastInputTime = lastTranslateTime = System.currentTimeMillis();
                                        }
                                    });
                        }
                    });


                    // The release half runs right after the press half within the same click, so
                    // the gap is normally far below 600 ms and the session ends by itself after
                    // the first final result.
                    isTouchHeld = false;
                    lastTranslateTime = System.currentTimeMillis();
                    if (lastTranslateTime - lastInputTime < 600) {
                        if (translator != null)
                            translator.autoStopEnabled = true;
                    }
                    else {
                        translateButton.setActivated(false);

                        if (translator != null) {
                            translator.stopRecording();
                        }

                        final Runnable finishRunnable = new Runnable() {
                            @Override
                            public void run() {
                                finishTranslation(false, true);
                            }
                        };
                        handler2.postDelayed(finishRunnable, 1500L);

                    }
                }

                break;
            // Changing the source language clears the current result before the picker opens;
            // changing the target keeps it so onLanguageChanged can translate it again.
            case R.id.txt_language_from:
                clearTranslation();
                openLanguagePicker(101, "VOICE_LANGS_FROM", false);
                break;
            case R.id.txt_language_to:
                openLanguagePicker(102, "VOICE_LANGS_TO", false);
                break;
            case R.id.iv_gotoconversation:
                clearTranslation();
                // Conversation mode needs a usable recording sample rate, so without one a toast
                // is shown; the earlier toast is cancelled so messages do not queue up.
                if (!AudioRecorder.isAvailable()) {
                    if (toast2 != null) {
                        toast2.cancel();
                    }
                    toast2 = Toast.makeText(this, R.string.msg_error_sample_rate_audio_not_supported, Toast.LENGTH_SHORT);
                    toast2.show();
                    break;
                }
                // Request id 2 leads to the branch in onPermissionResult that opens the
                // conversation screen.
                createBuilder(2)
                        .addPermission("android.permission.RECORD_AUDIO",
                                getText(R.string.msg_permission_rationale_conversation_microphone))
                        .request();
                break;


        }
        super.onClick(v);
    }

    /**
     * Each focus change makes the text areas unfocusable by touch and resets the button to its
     * idle look; onTranslation makes them focusable again once text arrives.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        revealView.setFocusableInTouchMode(false);
        inputEditText.setFocusableInTouchMode(false);
        setInputBlocked(false);
        translateButton.setActivated(false);
        translateButton.setContentDescription(translateDescription);
    }

    /**
     * Sets up the session helpers and makes sure each picker's recent-language list has at least
     * one entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uzu.loadAndShow(this,"start_app");

        super.onCreate(savedInstanceState);
        autoPlayVoice = true;
        if (savedInstanceState != null) {
            // Restored here so onPause and the other lifecycle code see the editing state right
            // away; onRestoreInstanceState clears it again later.
            isEditingTranslation =
                    savedInstanceState.getBoolean("SAVED_BUNDLE_KEY_IS_EDITING_TRANSLATION", false);
        }
        Analytics.logEvent("VOICE_TRANSLATION_PAGE");
        soundPlayer = new SoundEffectPlayer(this, R.raw.start_listen,
                R.raw.stop_listen, R.raw.translate_error);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Lifts StrictMode checks on this thread so blocking work on the main thread is allowed.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // With an empty history the current codes are saved, so each picker opens with a previous
        // choice.
        if (AppPrefs.getRecentLanguages(this, "VOICE_LANGS_FROM").size() <= 0) {
            AppPrefs.saveSelectedLanguage(this, "VOICE_LANGS_FROM", fromLanguageCode);
        }
        if (AppPrefs.getRecentLanguages(this, "VOICE_LANGS_TO").size() <= 0) {
            AppPrefs.saveSelectedLanguage(this, "VOICE_LANGS_TO", toLanguageCode);
        }
        DBLogger.d(logTag, "Speech Translation enter");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SAVED_BUNDLE_KEY_IS_EDITING_TRANSLATION", isEditingTranslation);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        copyTranslationToClipboard();
        cancelAnimations2();
    }

    /**
     * Runs after onCreate and after the views are restored, so the restored input text can decide
     * whether editing listeners are attached.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hideKeyboard();

        // a finished translation with input text stays editable
        String text = inputEditText.getText().toString();
        // Clears the flag restored in onCreate.
        isEditingTranslation = false;
        if (translatedPhrase != null && !translationActive && text.trim().length() != 0) {
            cancelDictionaryRequest();
        } else {
            updateDetectedLanguageLabel();
        }
    }

    @Override
    protected final void setupViews() {
        // The source code comes from the speech recognition setting rather than the general
        // translate setting, and the target code is normalized before the base class sets up the
        // views.
        fromLanguageCode = AppSettings.getSpeechRecognitionLangCode(this);
        toLanguageCode = AppPrefs.normalizeLanguageCode(toLanguageCode);

        super.setupViews();

        revealView.setContentDescription("speech translation page");

        clearButton.setVisibility(View.GONE);

        // While offline mode is on, each edit of the input text starts a new translation under the
        // current translationId.
        textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isOfflineEnabled) {
                    requestTranslation(inputEditText.getText().toString().trim(), translationId);
                }
            }
        };

        translateLayout = (RelativeLayout) findViewById(R.id.translate_ll);
        heightAdjustingLayout.setOnExpandListener(new HeightAdjustingRelativeLayout.ExpandListener() {
            @Override
            public void onCollapseStart() {
                setInputBlocked(true);
            }

            @Override
            public void onLayoutSettled() {
                setInputBlocked(false);
            }

            // Progress 1 means fully collapsed: only then is the translate row shown, with bubbles
            // for a user-started translation; at any other value the row is hidden.
            @Override
            public void onCollapseProgress(float progress) {
                setTranslateButtonSize(progress);
                setActionsHeight(progress);
                if (progress == 1) {
                    if (isUserInitiated) {
                        startBubbleAnimation();
                    }
                    translateLayout.setVisibility(View.VISIBLE);
                } else {
                    translateLayout.setVisibility(View.GONE);
                }
            }
        });

        conversationButton2 = (ImageButton) findViewById(R.id.iv_gotoconversation);
        conversationButton2.setVisibility(View.VISIBLE);
        conversationButton2.setOnClickListener(this);

        CompactAPIResult compactAPIResult = CompactLanguageStore.getCompactLanguageResult(this);
        Map<String, String> temp = new HashMap<>();
        if (compactAPIResult != null) {
            Map<String, LanguageItem> languageList = compactAPIResult.languageMap;
            for (String key : languageList.keySet()) {
                LanguageItem item = languageList.get(key);
                // Boolean.TRUE.equals treats a missing flag as false, so languages with unknown
                // support are left out.
                if (Boolean.TRUE.equals(item.getSpeech()) && Boolean.TRUE.equals(item.getTranslation())) {
                    temp.put(key, item.getName());
                }
            }
        }

        languageMap = temp;
        conversationButton2.setVisibility(languageMap.containsKey(toLanguageCode) &&
                languageMap.containsKey(fromLanguageCode) ?
                View.VISIBLE : View.GONE);

        // With a screen reader exploring by touch, press-and-hold cannot be used, so the button
        // gets a click listener and input is unblocked; otherwise the touch listener drives it and
        // input stays blocked until the reveal finishes.
        if (accessibilityEnabled && touchExplorationEnabled) {
            setInputBlocked(false);

            translateButton.setClickable(true);
            translateButton.setOnClickListener(this);
            Analytics.logEvent("SpeechTranslationOnClickEvent");
        } else {
            setInputBlocked(true);
            translateButton.setOnTouchListener(this);
            Analytics.logEvent("SpeechTranslationOnTouchEvent");
        }

        // Sets the swap button state for the starting language pair.
        stopTranslation();
    }

    /**
     * Releases the translator and stops the animations in addition to the base cancel.
     */
    @Override
    protected final void cancelRequest() {
        super.cancelRequest();
        copyTranslationToClipboard();
        cancelAnimations2();
    }

    @Override
    protected final void resetState() {
        super.resetState();
        cancelAnimations2();
    }

    @Override
    protected final BaseOptionDialogFragment createErrorDialog(String errorId) {
        return ErrorDialogFragment.createForError(errorId, this);
    }

    /**
     * Updates the conversation button, then either translates the existing text into the new pair
     * or, after a swap, cancels and clears both builders and texts.
     */
    @Override
    protected final void onLanguageChanged(boolean swapLanguages) {
        conversationButton2.setVisibility(languageMap.containsKey(toLanguageCode) &&
                languageMap.containsKey(fromLanguageCode) ?
                View.VISIBLE : View.GONE);
        // zh-hk and yue on either side show the conversation button even when the language map
        // does not list them.
        if (fromLanguageCode.equalsIgnoreCase("zh-hk") || fromLanguageCode.equalsIgnoreCase("yue") || toLanguageCode.equalsIgnoreCase("zh-hk") || toLanguageCode.equalsIgnoreCase("yue"))
            conversationButton2.setVisibility(View.VISIBLE);
        final String text = inputEditText.getText().toString().trim();

        if (!swapLanguages) {
            // Text present while idle is translated again under a new id with the request and
            // response times reset; a session in progress is cancelled instead.
            if (!text.isEmpty() && !translationActive) {
                lastRequestSent = 0;
                lastResponseReceived = 0;
                translationId = AppUtils.randomUuid();
                translatedPhrase = null;
                clearTranslation();
                translationActive = true;
                isUserInitiated = true;
                TranslationSpeaker.stopPlayback();
                requestTranslation(text, translationId);
            } else if (translationActive) {
                cancelRequest();
            }
            stopTranslation();
        } else {
            cancelRequest();
            stopTranslation();
            fromBuilder.setLength(0);
            toBuilder.setLength(0);
            fromText = "";
            toText = "";
            resetState();
        }
    }


    @Override
    protected final void saveFromLanguage(String code) {
        AppPrefs.saveFromLanguage(this, code);
    }

    @Override
    protected final void saveToLanguage(String code) {
        AppPrefs.saveToLanguage(this, code);
    }

    /**
     * Reads from the speech recognition setting, matching setupViews, so the source is always a
     * code the recognizer was set to.
     */
    @Override
    protected final String getSavedFromLanguage() {
        return AppPrefs.normalizeLanguageCode(AppSettings.getSpeechRecognitionLangCode(this));
    }

    @Override
    protected final String getSavedToLanguage() {
        return AppPrefs.normalizeLanguageCode(AppSettings.getTranslateToLangCode(this));
    }

    /**
     * Called when a session starts. Without microphone permission it only resets. With it, it
     * checks the sample rate, creates the translator once and starts recording, and 500 ms later
     * unmutes if the button is still held.
     */
    @Override
    protected final void onTranslationStarted() {
        if (PermissionUtil.hasAudioPermission(this)) {
            if (soundPlayer != null) {
                soundPlayer.playSound(R.raw.start_listen);
            }
            updateDetectedLanguageLabel();

            // A rate of -1 means recording cannot work, so the screen closes instead of showing a
            // dead session.
            if (AudioRecorder.getSampleRate() == -1) {
                Analytics.logEvent("SampleRateError");
                cancelRequest();
                finish();
            } else {
                // Each session gets a fresh id, which the translator receives and the finished
                // phrase carries.
                translationId = AppUtils.randomUuid();
                translatedPhrase = null;
                try {
                    // The translator is reused until it is released, and the 10 s timeout is only
                    // armed when a new one is built.
                    if (translator == null) {
                        String version = PackageUtil.getAppVersion(this);
                        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        boolean isConnected = NetworkUtil.isConnected(this);
                        int sampleRate = AudioRecorder.getSampleRate();
                        translator = new SpeechTranslator(this, fromLanguageCode, toLanguageCode,
                                fromLanguageCode, this, deviceId, version, translationId, null,
                                isConnected);
                        translator.onSampleRate(sampleRate);

                        timeoutPending = true;
                        handler2.postDelayed(timeoutRunnable, 10000L);

                        isIdle = false;
                    }

                    translator.startRecording();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    saveTranslation();
                } catch (SecurityException e) {
                    cancelRequest();
                    finish();
                } catch (Exception e) {
                    Analytics.logEvent("AudioRecorderInitializationError");
                    cancelRequest();
                    finish();
                }
            }


            // The delay separates a tap from a hold: still held after 500 ms, the user gets a
            // short vibration, the recorder is unmuted with auto stop off, and the bubbles
            // restart. After a tap isTouchHeld is already false, so nothing here runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isTouchHeld) {
                        if (translator != null) {
                            vibrator.vibrate(50L);
                            translator.setMuted(false);
                            translator.autoStopEnabled = false;
                            saveTranslation();
                        }
                    }
                }
            }, 500L);
        } else {
            resetState();
        }
    }

    /**
     * A translation started by the user from the text box ends any voice session; open text edits
     * are committed through cancelTransliterationRequest.
     */
    @Override
    protected final void onUserTranslationStarted() {
        translationActive = false;
        resetState();
        cancelAnimations2();
        if (isEditingTranslation) {
            cancelTransliterationRequest();
        }
        if (soundPlayer != null) {
            soundPlayer.playSound(R.raw.stop_listen);
        }
    }

    @Override
    protected final void stopTranslation() {
        // the swap button is only usable when both languages support speech
        if (languageMap.containsKey(toLanguageCode) && languageMap.containsKey(fromLanguageCode)) {
            swapButton.setEnabled(true);
            swapButton.setImageResource(R.drawable.ic_main_switchlanguages);
        } else {
            swapButton.setActivated(false);
            swapButton.setEnabled(false);
            swapButton.setImageResource(R.drawable.ic_main_languagearrow);
        }
    }

    /**
     * Swaps source and target and translates the current result back into the new source. Nothing
     * happens when the target code is a prefix of "tlh-Qaak", or when the source is auto-detect
     * with no detected language yet.
     */
    @Override
    protected final void swapLanguages() {
        TranslationSpeaker.stopPlayback();
        FileUtil.deleteFileIfExists(translationId, this);
        resetTransliteration();
        if (!"tlh-Qaak".startsWith(toLanguageCode)) {
            if (!(fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE")
                    && TextUtils.isEmpty(detectedLanguage))) {
                // swap languages
                String tmp = fromLanguageCode;
                fromLanguageCode = toLanguageCode;
                toLanguageCode = tmp;

                // After swapping, an auto-detect target is replaced by the detected language,
                // since auto-detect can only be a source.
                if (toLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE")
                        && !TextUtils.isEmpty(detectedLanguage)) {
                    toLanguageCode = detectedLanguage;
                }

                // The previous translation becomes the new source and is translated back under a
                // new request id, which its answer is matched against.
                translationId = AppUtils.randomUuid();
                setInputText(getTranslatedText());
                requestTranslation(getTranslatedText(), translationId);
                rotateSwapButton();

                fromLanguageView.setText(fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE") ?
                        getString(R.string.detect_language) : languageNames.get(fromLanguageCode));
                toLanguageView.setText(languageNames.get(toLanguageCode));
                AppPrefs.saveFromLanguage(this, fromLanguageCode);
                AppPrefs.saveToLanguage(this, toLanguageCode);
                fromLanguageView.setContentDescription(getString(R.string.cd_pick_lang_selected,
                        getString(R.string.cd_pick_language_from), languageNames.get(fromLanguageCode),
                        getString(R.string.cd_selected)));
                toLanguageView.setContentDescription(getString(R.string.cd_pick_lang_selected,
                        getString(R.string.cd_pick_language_to), languageNames.get(toLanguageCode),
                        getString(R.string.cd_selected)));
                // Closes the session in the UI without sound or speech; since toText was not
                // updated here, the phrase is built from the previous values.
                finishTranslation(false, false);
            }
        }
    }

    /**
     * Called by the translator, possibly off the UI thread, so state is updated here and the views
     * on the UI thread. Example: committed text "Hello " plus partial "wor" shows "Hello wor";
     * when the final "world" arrives, "Hello world" is committed.
     */
    @Override
    public final void onTranslation(TranslatedPhrase phrase, boolean isFinal) {
        // Any result, even an ignored one, counts as a reply and disarms the timeout.
        timeoutPending = false;
        if (ignoreResults) {
            return;
        }

        // Incomplete results are skipped, so the builders never take in a null segment.
        if (phrase == null || phrase.getToPhrase() == null || phrase.getFromPhrase() == null) {
            return;
        }

        if (isFinal) {
            fromBuilder.append(phrase.getFromPhrase());
            toBuilder.append(phrase.getToPhrase());
            fromText = fromBuilder.toString();
            toText = toBuilder.toString();
        } else {
            partialToPhrase = phrase.getToPhrase();
            partialFromPhrase = phrase.getFromPhrase();
            fromText = fromBuilder.toString();
            toText = toBuilder.toString();
            if (phrase.getFromPhrase() != null)
                fromText += phrase.getFromPhrase();
            if (phrase.getToPhrase() != null)
                toText += phrase.getToPhrase();
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Profanity filtering applies only to the text shown in the input box, while
                // fromText stays unfiltered for the stored phrase.
                String spText = TranslatorUtils.applyProfanityFilter(SpeechTranslationActivity.this, fromText, 2);
                setInputText(spText);
                // The cursor goes one position before the end, capped at index 499; example: 20
                // characters put it at 19. Text of one character or less is left unselected.
                if (spText != null && spText.length() > 1)
                    inputEditText.setSelection(Math.min(spText.length() - 1, 499));
                setTranslatedText(toText);
                revealView.setFocusableInTouchMode(true);
                inputEditText.setFocusableInTouchMode(true);
            }
        });

        // Only with auto stop on, which after a tap means the first final result ends the session
        // and speaks it; during a hold, auto stop is off and release decides instead.
        if (translator != null && isFinal && translator.autoStopEnabled) {
            finishTranslation(false, true);
        }
    }

    /**
     * Ends a session. The error flag only matters when there is no translated text, and
     * shouldSpeak plays the result aloud. translationActive is cleared right away while the UI
     * work runs on the UI thread.
     */
    private void finishTranslation(final boolean error, final boolean shouldSpeak) {
        timeoutPending = false;
        // Cancels the pending timeout so it cannot finish the same session a second time.
        handler2.removeCallbacks(timeoutRunnable);

        cancelCountDownTimer();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                translateButton.setActivated(false);
                cancelAnimations2();
                stopBubbleAnimation();

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Releases the translator before the phrase is built, so the next session creates
                // a new one and arms a new timeout.
                copyTranslationToClipboard();
                // A phrase is built from the accumulated text even when it is empty; the branches
                // below decide whether it counts as a result.
                translatedPhrase = new TranslatedPhrase();
                translatedPhrase.setFromLangCode(fromLanguageCode);
                translatedPhrase.setToLangCode(toLanguageCode);
                translatedPhrase.setId(translationId);
                translatedPhrase.setFromPhrase(fromText);
                translatedPhrase.setToPhrase(toText);
                translatedPhrase.setHistoryTimeStamp(System.currentTimeMillis());
                if (translatedPhrase != null
                        && !TextUtils.isEmpty(translatedPhrase.getToPhrase())) {
                    if (soundPlayer != null) {
                        soundPlayer.playSound(R.raw.stop_listen);
                    }

                    // A finished result makes the input box editable and attaches the editing
                    // listeners.
                    cancelDictionaryRequest();

                    if (translatedPhrase != null
                            && translatedPhrase.getToPhrase().length() > 1) {
                        setActionsHeight(1f);
                    }
                    lastPhraseTime = System.currentTimeMillis();
                    Map<String, String> params = new HashMap<>();
                    // Records the time from the last press to the finished result, in
                    // milliseconds.
                    params.put("SpeechFinalTranslationTimeParam",
                            String.valueOf(lastPhraseTime - lastInputTime));
                    Analytics.logEvent("SpeechFinalTranslationTimeKey",
                            params);
                    onTranslationComplete(false);

                    if (shouldSpeak) {
                        speakTranslation(translatedPhrase);
                    }
                } else if (error) {
                    if (soundPlayer != null) {
                        soundPlayer.playSound(R.raw.translate_error);
                    }
                    Toast.makeText(SpeechTranslationActivity.this,
                            getString(R.string.msg_error_translation), Toast.LENGTH_SHORT).show();
                }
            }
        });
        translationActive = false;
    }

    /**
     * cancelRequest also releases the translator and cancels the animations.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    /**
     * Sound settings are reloaded on each resume so changes made elsewhere apply at once.
     */
    @Override
    public void onResume() {
        App.onResume();
        super.onResume();
        if (soundPlayer != null) {
            soundPlayer.refreshSettings();
        }
    }

    /**
     * Handles results of both microphone requests. Id 1 with a grant marks the session active and
     * starts it, and a refusal only resets. Id 2 clears the input and opens the conversation
     * screen with normalized codes, which also fill the language-name extras.
     */
    @Override
    public final void onPermissionResult(int actionId, boolean acceptRecommendations, boolean generateSpeech) {
        if (actionId == 1) {
            if (generateSpeech) {
                translateButton.setActivated(true);

                translatedPhrase = null;

                translationActive = true;

                translateButton.setActivated(true);
                resetAndStartTranslation();
            } else {
                resetState();
            }
        } else if (actionId == 2) {
            setActionsHeight(0);
            if (inputEditText != null) {
                setInputText("");
            }

            Intent intent = new Intent(SpeechTranslationActivity.this, NewConversationActivity.class);
            String fromLanguageCode = AppPrefs.normalizeLanguageCode(this.fromLanguageCode);
            String toLanguageCode = AppPrefs.normalizeLanguageCode(this.toLanguageCode);
            intent.putExtra("ARG_KEY_FROM_LANGUAGE", fromLanguageCode);
            intent.putExtra("ARG_KEY_FROM_LANGUAGE_NAME", fromLanguageCode);
            intent.putExtra("ARG_KEY_TO_LANGUAGE", toLanguageCode);
            intent.putExtra("ARG_KEY_TO_LANGUAGE_NAME", toLanguageCode);
            startActivity(intent);
        }
    }

    /**
     * Disables editing and detaches the text watcher, the IME action listener and the back
     * listener; it undoes cancelDictionaryRequest, although the focus listener stays attached.
     */
    private void updateDetectedLanguageLabel() {
        inputEditText.setEnabled(false);
        inputEditText.clearFocus();
        inputEditText.removeTextChangedListener(textWatcher2);
        inputEditText.setOnEditorActionListener(null);
        inputEditText.setOnEditTextImeBackListener(null);
    }

    /**
     * Ends an edit: non-empty text is translated again under the current id with bubbles showing,
     * and empty text disables editing and resets the screen.
     */
    private void cancelTransliterationRequest() {
        translateButton.setActivated(false);
        translateButton.setContentDescription(translateDescription);

        isEditingTranslation = false;
        String theText = inputEditText.getText().toString().trim();

        if (theText.length() > 0) {
            startBubbleAnimation();
            isUserInitiated = true;
            requestTranslation(theText, translationId);
        } else {
            updateDetectedLanguageLabel();
            resetState();
        }
    }

    /**
     * Enables editing of the input: Back or a Done, Go or unspecified IME action ends the edit,
     * and focusing non-empty text starts one.
     */
    private void cancelDictionaryRequest() {
        inputEditText.setEnabled(true);
        inputEditText.addTextChangedListener(textWatcher2);
        inputEditText.setOnEditTextImeBackListener(new BackButtonEditText.ImeBackListener() {
            @Override
            public void onImeBack() {
                // Back is ignored while input is blocked, so an animation or collapse is not cut
                // short.
                if (!inputBlocked.get()) {
                    hideKeyboard();
                    cancelTransliterationRequest();
                }
            }
        });
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (EditorInfo.IME_ACTION_DONE == actionId
                        || EditorInfo.IME_ACTION_GO == actionId
                        || EditorInfo.IME_ACTION_UNSPECIFIED == actionId) {
                    hideKeyboard();
                    cancelTransliterationRequest();
                    return true;
                }
                return false;
            }
        });
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Entering the box starts an edit only when no session is running or the current
                // one was user-initiated, and only for non-empty text. It hides the actions and
                // stops playback, and a pinned phrase is reset so the edit does not change it.
                if (hasFocus && (!translationActive || isUserInitiated)
                        && !inputEditText.getText().toString().isEmpty()) {
                    stopBubbleAnimation();
                    hideTranslationActions();
                    translationActive = true;
                    isUserInitiated = false;
                    isEditingTranslation = true;
                    TranslationSpeaker.stopPlayback();
                    if (translatedPhrase != null
                            && translatedPhrase.isPinned()) {
                        resetTranslation();
                    }
                }
            }
        });
    }

    /**
     * Releases the speech translator and drops the reference; every lifecycle and cancel path
     * calls this so that recording never outlives the session.
     */
    private void copyTranslationToClipboard() {
        if (translator != null) {
            translator.release();
            translator = null;
        }
    }

    /**
     * Builds and starts the bubble animation over the translated area after cancelling any running
     * one. Example: width 800 and height 200 give bubble size min(50, 40) = 40, count min(30, 18)
     * = 18, offset 400 - 17 * 40 / 2 = 60 and midY 100.
     */
    private void saveTranslation() {
        stopBubbleAnimation();
        cancelAnimations2();

        // Cleared only after cancelAnimations2, since that sets it to true.
        animationCancelled = false;

        int width = translatedContainer.getWidth(),
                height = translatedContainer.getHeight();
        int midX = width / 2,
                midY = height / 2;

        int bubbleSize = Math.min(50, width / 20);
        int fullWidth = (int) Math.min(30, 0.9 * width / bubbleSize);

        int offset = midX - ((fullWidth - 1) * bubbleSize / 2);

        AnimationHelper.addBubbleViews(this, midY, fullWidth, bubbleSize, offset,
                translatedContainer, leftBubbles, rightBubbles);

        List<Animator> animators = new ArrayList<>();

        // Bubbles lower toward the edges: with 18 bubbles midIndex is 9, so bubble 0 gets factor 3
        // and endY 100 / 4 = 25, while bubble 9 gets factor 0 and endY 100.
        float midIndex = ((float) leftBubbles.size()) / 2;
        for (int i = 0; i < leftBubbles.size(); i++) {
            float distanceFactor = (float) (Math.abs(midIndex - i) / 3);
            int endY = Math.round(midY / (1 + distanceFactor));
            float endYRemainderC = AnimationHelper.randomDistance(endY, 0.1);
            float endYRemainderB = AnimationHelper.randomDistance(endY, 0.1);
            float endYRemainderA = AnimationHelper.randomDistance(endY, 0.1);

            // Each left and right pair shares the same three random offsets.
            animators.add(createPhaseAnimator(midY, endYRemainderC, endYRemainderB,
                    endYRemainderA, true, leftBubbles.get(i)));
            animators.add(createPhaseAnimator(midY, endYRemainderC, endYRemainderB,
                    endYRemainderA, false, rightBubbles.get(i)));
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setStartDelay(5);
        animatorSet.start();
    }

    /**
     * Builds one bubble animation: an intro animator followed by a three-step animator that
     * restarts itself until animationCancelled is set. Example with midY 100 and offset 10: front
     * values run from 1 to 90, back values from 1.3 to 110.
     */
    private AnimatorSet createPhaseAnimator(final int midY, float endYRemainderC, float endYRemainderB,
                                            float endYRemainderA, boolean isFront, final ImageView bubble) {
        float startXA, startXB, startXC;
        float endXA, endXB, endXC;

        if (isFront) {
            startXA = 1;
            startXB = 1;
            startXC = 1;

            endXA = midY - endYRemainderA;
            endXB = midY - endYRemainderB;
            endXC = midY - endYRemainderC;
        } else {
            startXB = 1 + 3 * (endYRemainderB / midY);
            startXC = 1 + 3 * (endYRemainderC / midY);
            startXA = 1 + 3 * (endYRemainderA / midY);

            endXA = midY + endYRemainderA;
            endXB = midY + endYRemainderB;
            endXC = midY + endYRemainderC;
        }

        final Animator slowEaseInAnimator = AnimationHelper.createScaleAnimator(300, endXC,
                startXC, bubble);

        final AnimatorSet scaleAnimatorSet = AnimationHelper.createMoveAnimator(endXC, endXB,
                endXA, startXC, startXB, startXA, bubble);
        // The loop restarts itself when it ends; once cancelled it removes its listeners so it
        // stops for good.
        scaleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!animationCancelled) {
                    animation.start();
                } else {
                    scaleAnimatorSet.removeAllListeners();
                }
            }
        });

        // The returned set runs the intro first and then the loop; both parts are also recorded
        // for cancelling.
        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(slowEaseInAnimator, scaleAnimatorSet);

        fromAnimators.add(slowEaseInAnimator);
        toAnimators.add(scaleAnimatorSet);

        return set;
    }

    /**
     * Stops every bubble animation. The flag is set before cancelling, because a cancelled
     * Animator also reports onAnimationEnd and the loop listener would otherwise start it again.
     */
    private void cancelAnimations2() {
        try {
            animationCancelled = true;

            if (fromAnimators != null) {
                for (Animator animator : fromAnimators) {
                    animator.cancel();
                }
                fromAnimators.clear();
            }

            if (toAnimators != null) {
                for (Animator animator : toAnimators) {
                    animator.cancel();
                }
                toAnimators.clear();
            }

            // The outer set is dropped as well, so a repeat call finds nothing left to cancel.
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any translator error ends the session as an error: the error sound and toast appear only if
     * no translated text has built up.
     */
    @Override
    public final void onError(boolean hadConnectionError) {
        finishTranslation(true, false);
    }

    /**
     * Speech translation depends on the online service.
     */
    @Override
    protected final boolean isNetworkRequired() {
        return true;
    }

    @Override
    protected final int getTranslateButtonImage() {
        return R.drawable.selector_ic_main_translationvoice;
    }
}
