/*
 * Runs one pane of a two-sided spoken conversation translator. A mic press asks for the
 * record-audio permission, and the permission result builds or reuses a SpeechTranslator and
 * starts recording. The recognizer then calls back through onTranslation and onError. Partial and
 * final results are merged with the buffered final text, passed to the host activity's Listener
 * and shown in translatedText; a short tap lets the recognizer stop itself and speaks the final
 * result. Stopping goes through resetAfterDelay, or through releaseRecognizer directly on pause,
 * while timeoutRunnable ends a session that gets no result. The listening, stopRequested and
 * waitingForResult flags are shared by all these paths.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.conversation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.fragment.AbstractPermissionFragment;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.microsoft.androidhelperlibrary.utility.PackageUtil;
import com.microsoft.androidhelperlibrary.utility.StringUtil;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.Language;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.SoundEffectPlayer;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.speech.SpeechTranslator;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.speech.TranslationListener;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.BaseOptionDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.ErrorDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.layout.TopLayoutController;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.audio.AudioRecorder;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.AutoResizeTextView;

public final class ConversationFragment extends AbstractPermissionFragment implements View.OnClickListener, View.OnTouchListener, TranslationListener {
    /**
     * Static, so every instance shares it, and each onCreate with arguments overwrites it with
     * that fragment's own tag.
     */
    public static String fragmentTag = "";
    private static final String IS_TOP_SIDE = "IS_TOP_SIDE";
    private static final String ARG_SRC_LANG = "ARG_SRC_LANG";
    private static final String ARG_DEST_LANG = "ARG_DEST_LANG";
    private static final String FRAGMENT_TAG = "FRAGMENT_TAG";
    private static final String LANG_DETECTED = "LANG_DETECTED";
    /**
     * In milliseconds. Presses shorter than this count as taps, and resetAfterDelay also waits
     * this long before resetting.
     */
    private static final long MIN_CLICK_INTERVAL = 700;
    /**
     * Milliseconds that timeoutRunnable waits after a new recognizer is created.
     */
    private static final int TIMEOUT_PERIOD = 10000;
    public ImageView micButton;
    public AutoResizeTextView translatedText;
    public AutoResizeTextView tapToSpeakText;
    /**
     * Carries the timeout, the delayed resets and their cancellation through removeCallbacks.
     */
    public Handler handler = new Handler();
    SpeechTranslator recognizer;
    SoundEffectPlayer soundPlayer;
    /**
     * Hold the concatenated final segments of the current session and are cleared when a new
     * session starts.
     */
    StringBuffer toPhraseBuffer = new StringBuffer();
    StringBuffer fromPhraseBuffer = new StringBuffer();
    String srcLang;
    String destLang;
    String fromText = "";
    String toText = "";
    /**
     * Reset to empty at session start and copied into lastPhrase by resetAfterDelay.
     */
    String pendingFromPhrase;
    String pendingToPhrase;
    TranslatedPhrase lastPhrase;
    boolean topSide = false;
    Listener listener;
    TopLayoutController topLayoutController;
    private String lastSpokenText = "";
    private String langDetected;
    private boolean stopRequested = false;
    private ImageView rotateButton;
    private RelativeLayout topLayout;
    private boolean flipped;
    /**
     * Angle applied to the content layout on the next rotate press; it toggles between 180 and 0.
     */
    private int rotationAngle = 180;
    /**
     * True from the permission result that starts recording until a stop press or the delayed
     * reset clears it.
     */
    private boolean listening = false;
    private boolean touchDown = false;
    private Vibrator vibrator;
    private long pressStartTime;
    private long pressEndTime;
    /**
     * Set when a new recognizer is created and cleared by any result, by onPause or by the reset,
     * so the timeout acts only on a silent session.
     */
    private boolean waitingForResult = false;
    private boolean accessibilityEnabled = false;
    private boolean touchExplorationEnabled = false;
    private RelativeLayout contentLayout;
    private String countryCode;
    // Stops listening if no result has arrived before the timeout
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The else branch only drops any further queued copy of this runnable, because a
            // result already cleared the flag.
            if (waitingForResult) {
                micButton.setActivated(false);
                resetAfterDelay(false);
            } else {
                handler.removeCallbacks(this);
            }

        }

    };

    public ConversationFragment() {
    }

    /**
     * Arguments are read back in onCreate. ARG_KEY_COUNTRY is not put here, so countryCode falls
     * back to "NA" unless the caller adds it.
     */
    public static ConversationFragment newInstance(String srcLang, String destLang, String fragmentTag, boolean topSide, String langDetected) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SRC_LANG, srcLang);
        args.putString(ARG_DEST_LANG, destLang);
        args.putBoolean(IS_TOP_SIDE, topSide);
        args.putString(FRAGMENT_TAG, fragmentTag);
        args.putString(LANG_DETECTED, langDetected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the languages stay null, and the view setup then skips the prompt
        // text.
        if (getArguments() != null) {
            srcLang = getArguments().getString(ARG_SRC_LANG);
            destLang = getArguments().getString(ARG_DEST_LANG);
            topSide = getArguments().getBoolean(IS_TOP_SIDE);
            fragmentTag = getArguments().getString(FRAGMENT_TAG);
            countryCode = getArguments().getString("ARG_KEY_COUNTRY");
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = "NA";
            }
            langDetected = getArguments().getString(LANG_DETECTED);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rotateButton = view.findViewById(R.id.btn_rotate1);
        // Restores the persisted flip state so that a rotated top pane stays rotated when the view
        // is recreated.
        this.flipped = AppPrefs.isConversationFlipped(this.getActivity());
        this.micButton = view.findViewById(R.id.iv_translate);
        this.tapToSpeakText = view.findViewById(R.id.tv_tap_to_speak);
        this.translatedText = view.findViewById(R.id.tv_translated_text);
        this.translatedText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Only the top pane listens for rotate clicks. The bottom pane registers no rotate
        // listener and zeroes the text's top margin while keeping its other margins.
        if (this.topSide) {
            this.rotateButton.setOnClickListener(this);
        } else {
            this.rotateButton.setVisibility(8);
            // The cast is guarded, so a layout with other params leaves the margins untouched.
            if (this.translatedText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.translatedText.getLayoutParams();
                params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
                this.translatedText.setLayoutParams(params);
            }
        }

        this.soundPlayer = new SoundEffectPlayer(this.getActivity(), R.raw.start_listen, R.raw.stop_listen, R.raw.translate_error);
        this.topLayout = view.findViewById(R.id.top_rel_layout);
        this.topLayoutController = new TopLayoutController(this.topLayout);
        this.contentLayout = view.findViewById(R.id.content_layout);
        // Only this local copy is remapped for the prompt lookup; the recognizer still receives
        // srcLang unchanged.
        String lang = this.srcLang;
        if ("yue".equals(this.srcLang)) {
            lang = "zh-HK";
        }

        // Reapplies a stored flip by rotating the top pane 180 degrees, then sets rotationAngle to
        // 0 so the next rotate press turns it back upright.
        if (this.flipped && this.topSide) {
            this.contentLayout.setRotation(this.rotationAngle);
            this.rotationAngle = 0;
        }

        this.vibrator = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        AccessibilityManager manager = (AccessibilityManager) this.getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        this.accessibilityEnabled = manager.isEnabled();
        this.touchExplorationEnabled = manager.isTouchExplorationEnabled();
        // With both accessibility and touch exploration on, the mic is driven by clicks (tap to
        // start, tap again to stop) and shows the tap prompt. Otherwise onTouch handles press and
        // release and the press prompt is shown.
        if (this.accessibilityEnabled && this.touchExplorationEnabled) {
            this.micButton.setClickable(true);
            if (lang != null) {
                this.tapToSpeakText.setText(StringUtil.findStringBasedOnLocale(this.getResources(), Language.removeRegionOrScriptFromLangCode(lang), Language.getRegionFromLangCode(lang), R.string
                        .tap_mic_to_talk));
            }

            // The spoken label combines the speak action with the detected language passed to
            // newInstance.
            this.micButton.setContentDescription(this.getString(R.string.cd_participant_menu_item_action, this.getString(R.string.cd_speak), this.langDetected));
            this.micButton.setOnClickListener(this);
            Analytics.logEvent("SpeechTranslationOnClickEvent");
        } else {
            if (lang != null) {
                this.tapToSpeakText.setText(StringUtil.findStringBasedOnLocale(this.getResources(), Language.removeRegionOrScriptFromLangCode(lang), Language.getRegionFromLangCode(lang), R.string
                        .press_mic_to_talk));
            }

            this.micButton.setContentDescription(this.getString(R.string.cd_speak));
            this.micButton.setOnTouchListener(this);
            Analytics.logEvent("SpeechTranslationOnTouchEvent");
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Listener; attaching to any other activity fails at
        // once.
        if (activity instanceof Listener) {
            this.listener = (Listener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later callbacks are not delivered; onTranslation and the second
        // notification in onPermissionResult check for null.
        this.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until onViewCreated has built the player.
        if (this.soundPlayer != null) {
            this.soundPlayer.refreshSettings();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so a pending timeout finds no session to stop. The recognizer is then
        // released, so the next start builds a new one.
        this.waitingForResult = false;
        releaseRecognizer();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Same flow as onTouch's ACTION_DOWN and ACTION_UP, run back to back for a single click.
        if (id != R.id.btn_rotate1) {
            if (id == R.id.iv_translate) {
                this.touchDown = true;
                this.micButton.setActivated(true);
                this.pressStartTime = System.currentTimeMillis();
                // A click while listening acts as the stop: it marks the stop as requested and
                // schedules the delayed reset.
                if (this.listening) {
                    this.listening = false;
                    this.stopRequested = true;
                    this.soundPlayer.playSound(R.raw.stop_listen);

                    this.micButton.setActivated(false);
                    this.resetAfterDelay(false);
                    return;
                }

                // Clears what the previous session left so its text cannot carry into the new one.
                // An existing recognizer is muted and told not to stop on its own until the press
                // length is known.
                this.lastPhrase = null;
                this.stopRequested = false;
                this.toPhraseBuffer.setLength(0);
                this.fromPhraseBuffer.setLength(0);
                this.pendingFromPhrase = "";
                this.pendingToPhrase = "";
                if (this.recognizer != null) {
                    this.recognizer.autoStopEnabled = false;
                    this.recognizer.setMuted(true);
                }

                // Requests RECORD_AUDIO. The result arrives in onPermissionResult, which starts
                // recording.
                this.createBuilder(1).addPermission("android.permission.RECORD_AUDIO").request();
                // pressStartTime was set earlier in this same call, so the elapsed time is
                // normally far below MIN_CLICK_INTERVAL, and the recognizer, if already built,
                // gets autoStopEnabled.
                this.touchDown = false;
                this.pressEndTime = System.currentTimeMillis();
                if (this.pressEndTime - this.pressStartTime < MIN_CLICK_INTERVAL) {
                    if (this.recognizer != null) {
                        this.recognizer.autoStopEnabled = true;
                    }
                } else {
                    this.micButton.setActivated(false);
                    if (this.recognizer != null) {
                        this.recognizer.stopRecording();
                    }

                    Runnable resetRunnable = new Runnable() {
                        public void run() {
                            resetAfterDelay(false);
                        }
                    };
                    this.handler.postDelayed(resetRunnable, 1400L);
                }
            }

        } else {
            // The flip is persisted at once so that onViewCreated can restore it.
            this.flipped = !this.flipped;
            AppPrefs.setConversationFlipped(this.getActivity(), this.flipped);
            RelativeLayout contentLayoutInfo;
            // Only the top pane rotates. For example, starting from 180 the pane is rotated to 180
            // and the next angle becomes 0, so the following press rotates it back to 0.
            if (this.topSide) {
                contentLayoutInfo = this.topLayout.findViewById(R.id.content_layout);
                contentLayoutInfo.setRotation((float) this.rotationAngle);
                this.rotationAngle = this.rotationAngle == 180 ? 0 : 180;
            }

            // Announced for accessibility services, since the change is only visual.
            SystemUtil.accessibilityAnnouncement(this.getActivity(), this.getString(R.string.cd_conversation_pane_flipped));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        if (id == R.id.iv_translate) {
            // Returning true below keeps the gesture, so ACTION_UP still arrives after
            // ACTION_DOWN.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.touchDown = true;
                this.pressStartTime = System.currentTimeMillis();
                // Pressing again while listening stops the session instead of starting a new one.
                if (this.listening) {
                    this.listening = false;
                    this.stopRequested = true;
                    this.soundPlayer.playSound(R.raw.stop_listen);

                    this.micButton.setActivated(false);
                    this.resetAfterDelay(false);
                } else {
                    this.lastPhrase = null;
                    this.stopRequested = false;
                    this.toPhraseBuffer.setLength(0);
                    this.fromPhraseBuffer.setLength(0);
                    this.pendingFromPhrase = "";
                    this.pendingToPhrase = "";
                    if (this.recognizer != null) {
                        this.recognizer.autoStopEnabled = false;
                        this.recognizer.setMuted(true);
                    }

                    this.createBuilder(1).addPermission("android.permission.RECORD_AUDIO").request();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                this.touchDown = false;
                this.pressEndTime = System.currentTimeMillis();
                // For example, down at 1000 ms and up at 1500 ms gives 500 < 700, a tap, so
                // recording continues and the recognizer ends it itself. Up at 2000 ms gives 1000,
                // a hold, so recording stops on release and the reset runs 1400 ms later.
                if (this.pressEndTime - this.pressStartTime < MIN_CLICK_INTERVAL) {
                    if (this.recognizer != null) {
                        this.recognizer.autoStopEnabled = true;
                    }
                } else {
                    this.micButton.setActivated(false);
                    // May still be null if the permission result has not yet created it; in that
                    // case nothing is stopped here.
                    if (this.recognizer != null) {
                        this.recognizer.stopRecording();
                    }

                    Runnable resetRunnable = new Runnable() {
                        public void run() {
                            resetAfterDelay(false);
                        }
                    };
                    this.handler.postDelayed(resetRunnable, 1400L);
                }
            }

            // Other views fall through so their default handling applies.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Can be called repeatedly. Nulling the field lets the next permission result build a fresh
     * recognizer and re-arm the timeout.
     */
    final void releaseRecognizer() {
        if (this.recognizer != null) {
            this.recognizer.release();
            this.recognizer = null;
        }

    }

    @Override
    protected final void onPermissionResult(int requestCode, boolean permissionGranted) {
        // Connectivity is checked before the permission result. Without a network, any older error
        // dialog is removed so only one is shown, and nothing starts.
        if (!NetworkUtil.isConnected(this.getActivity())) {
            BaseOptionDialogFragment dialog = (BaseOptionDialogFragment) this.getFragmentManager().findFragmentByTag("TAG_ERROR_DIALOG_FRAGMENT");
            if (dialog != null) {
                this.getFragmentManager().beginTransaction().remove(dialog).commit();
            }

            dialog = ErrorDialogFragment.createForError("ERROR_NO_INTERNET", this.getActivity());
            dialog.setCancelable(false);
            dialog.show(this.getFragmentManager(), "TAG_ERROR_DIALOG_FRAGMENT");
        } else if (requestCode == 1 && permissionGranted) {
            this.micButton.setActivated(true);
            this.lastPhrase = null;
            this.listening = true;
            this.micButton.setActivated(true);
            this.listener.onListeningStarted(this.topSide);
            AudioRecorder.getSampleRate();
            this.translatedText.setText("");
            this.tapToSpeakText.setVisibility(View.GONE);
            this.fromPhraseBuffer.setLength(0);
            this.toPhraseBuffer.setLength(0);
            this.toText = "";
            this.fromText = "";
            // The recognizer is reused if present, and only a newly built one arms the timeout. It
            // receives srcLang both as the source and in the fourth slot, the fixed "NA", and a
            // voice flag that is true here because the network check above passed.
            if (this.recognizer == null) {
                String appVersion = PackageUtil.getAppVersion(this.getActivity());
                String androidId = Settings.Secure.getString(this.getActivity().getContentResolver(), "android_id");
                boolean isVoice = NetworkUtil.isConnected(this.getActivity());
                String subscriptionKey = TranslatorUtils.getSubscriptionKey();
                int sampleRate = AudioRecorder.getSampleRate();
                this.recognizer = new SpeechTranslator(this.getActivity(), this.srcLang, this.destLang, this.srcLang, this, androidId,
                        appVersion, subscriptionKey, "NA", isVoice);
                this.recognizer.onSampleRate(sampleRate);
                this.waitingForResult = true;
                this.handler.postDelayed(this.timeoutRunnable, TIMEOUT_PERIOD);
            }

            // Recording starts on every grant, with a 50 ms vibration and the start sound as
            // feedback.
            this.recognizer.startRecording();
            this.vibrator.vibrate(50L);
            if (this.soundPlayer != null) {
                this.soundPlayer.playSound(R.raw.start_listen);
            }

            if (this.listener != null) {
                this.listener.onListeningStarted(this.topSide);
            }

            // 700 ms after start the recognizer is muted again and the top layout controller
            // starts, unless the recognizer was released in between.
            Handler langCodeApiHandler = new Handler();
            langCodeApiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recognizer != null) {
                        recognizer.setMuted(true);
                        topLayoutController.start(getActivity());
                    }
                }
            }, 700);
        }

    }

    /**
     * Runs MIN_CLICK_INTERVAL later on the handler. The UI part is skipped if the fragment has
     * been detached by then, but listening is cleared either way.
     */
    private void resetAfterDelay(final boolean hasError) {
        Runnable resetRunnable = new Runnable() {
            public void run() {
                waitingForResult = false;
                handler.removeCallbacks(timeoutRunnable);
                if (topLayoutController != null) {
                    topLayoutController.stop();
                }

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Checked again because the activity can detach between posting and
                            // running.
                            if (getActivity() == null) {
                                return;
                            }

                            listener.onListeningStopped(topSide);
                            micButton.setActivated(false);
                            getActivity().getWindow().clearFlags(128);
                            releaseRecognizer();
                            // lastPhrase records the session from the pending phrases, with
                            // destLang also used as its id.
                            lastPhrase = new TranslatedPhrase();
                            lastPhrase.setFromLangCode(srcLang);
                            lastPhrase.setToLangCode(destLang);
                            lastPhrase.setId(destLang);
                            lastPhrase.setFromPhrase(pendingFromPhrase);
                            lastPhrase.setToPhrase(pendingToPhrase);
                            lastPhrase.setHistoryTimeStamp(System.currentTimeMillis());
                            // A non-empty translation ends with the stop sound. An empty one is
                            // reported only when hasError is true, as from onError, with the error
                            // sound and a toast.
                            if (lastPhrase != null && !TextUtils.isEmpty(lastPhrase.getToPhrase())) {
                                if (soundPlayer != null) {
                                    soundPlayer.playSound(R.raw.stop_listen);
                                }
                            } else if (hasError) {
                                if (soundPlayer != null) {
                                    soundPlayer.playSound(R.raw.translate_error);
                                }

                                Toast.makeText(getActivity(), getString(R.string.msg_error_translation), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }

                listening = false;
            }
        };
        this.handler.postDelayed(resetRunnable, MIN_CLICK_INTERVAL);
    }

    @Override
    public void onTranslation(TranslatedPhrase originalPhrase, boolean isFinal) {
        // Any result, partial or final, disarms the timeout.
        this.waitingForResult = false;
        // Final segments are appended to the buffers. Partials are not stored but are shown after
        // the buffered text with a space; for example, buffer "Hello" plus partial "there" gives
        // "Hello there".
        if (isFinal) {
            this.fromPhraseBuffer.append(originalPhrase.getFromPhrase());
            this.toPhraseBuffer.append(originalPhrase.getToPhrase());
            this.toText = this.toPhraseBuffer.toString();
            this.fromText = this.fromPhraseBuffer.toString();
            // The pane's side counter goes up by one. The character total grows by the trimmed
            // length of the whole accumulated source text, not just the new segment; for example,
            // " hi all " adds 6.
            int chars = AppPrefs.getConversationCharCount(this.getActivity());
            int left = AppPrefs.getBottomSideCount(this.getActivity());
            int right = AppPrefs.getTopSideCount(this.getActivity());
            if (!this.topSide) {
                AppPrefs.setBottomSideCount(this.getActivity(), ++left);
            } else {
                AppPrefs.setTopSideCount(this.getActivity(), ++right);
            }

            AppPrefs.setConversationCharCount(this.getActivity(), chars + this.fromText.trim().length());
            Analytics.logEvent("ConversationTranslationOnPhoneSuccess");
        } else {
            this.toText = this.toPhraseBuffer.toString() + " " + originalPhrase.getToPhrase();
            this.fromText = this.fromPhraseBuffer.toString() + " " + originalPhrase.getFromPhrase();
        }

        // The listener receives the cumulative text, not just the new segment.
        originalPhrase.setFromPhrase(this.fromText);
        originalPhrase.setToPhrase(this.toText);
        if (this.listener != null) {
            this.listener.onPhrase(this.topSide, originalPhrase, isFinal);
        }

        // Only a short tap (autoStopEnabled) with a final result speaks the translation and
        // schedules the reset; a held press was already stopped on release.
        if (this.recognizer != null && this.recognizer.autoStopEnabled && isFinal) {
            this.resetAfterDelay(false);
            // Masked words are spoken as a short beep
            this.toText = this.toText.replace("***", "<prosody pitch=\"2000Hz\" duration=\"200ms\" > <phoneme alphabet=\"ipa\" ph=\"bi\u02d0p\"> </phoneme> </prosody>");
            // Trimmed after the substitution so that spaces and punctuation at either end are not
            // sent to the speaker.
            String translation = StringUtil.trimSpacePunctuationOnBothEnds(this.toText);
            originalPhrase.setToPhrase(translation);
            TranslationSpeaker.playPhrase(this.getActivity(), originalPhrase);
        }

        // Views are updated on the UI thread. The shown text is the source side, passed through
        // the profanity filter, and a final result also stops the top layout controller.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                translatedText.setText(TranslatorUtils.applyProfanityFilter(getActivity(), fromText, 2));
                if (isFinal && topLayoutController != null) {
                    topLayoutController.stop();
                }

            }
        });
    }

    @Override
    public void onError(boolean vad) {
        Analytics.logEvent("ConversationTranslationOnPhoneError");
        this.resetAfterDelay(true);
    }

    /**
     * Implemented by the host activity; topSide tells it which pane raised each callback.
     */
    public interface Listener {
        void onListeningStarted(boolean topSide);

        void onPhrase(boolean topSide, TranslatedPhrase phrase, boolean isFinal);

        void onListeningStopped(boolean topSide);
    }
}
