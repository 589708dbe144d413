/*
 * Abstract base screen that turns typed or collected input into a translation, shows it with pin,
 * speak, share, fullscreen and dictionary actions, and then fetches a transliteration and
 * dictionary entry for it. Subclasses supply the input mode through the abstract hooks (start,
 * user start, swap, language persistence and error dialog), while this class owns the views, set
 * up by setupViews from onCreate. Requests go out through RxJava with a sequence number from
 * lastRequestSent and a session id, translationId. shouldIgnoreResponse drops answers from older
 * requests or sessions, and shouldTranslate holds back background requests while one is
 * outstanding. A finished result flows through onTranslationComplete, which saves it to history,
 * informs LiTranslateSession and starts follow-up lookups whose subscriptions are cancelled on
 * stop.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.activity.AbstractPermissionActivity;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.microsoft.androidhelperlibrary.utility.StringUtil;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.microsoft.androidhelperlibrary.utility.ViewUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.PickLanguageActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.TranslationFullscreenActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.ViewListPagerAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.animation.AnimationHelper;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.translation.TranslationApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.DictionaryResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.SingleTextResponse;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.CompactScript;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.LanguageItem;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.Script;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.ErrorMessageMapper;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationAnalytics;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.BaseOptionDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.DictionaryDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.ErrorDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.UrlBuilder;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.wear.LiTranslateSession;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.AutoResizeTextView;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.BackButtonAutoResizeEditText;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.DeactivatableViewPager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.HeightAdjustingRelativeLayout;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the click and long-click listeners for its own buttons, and the speaker callback so
 * TranslationSpeaker reports playback start, stop, saved audio files and errors back to this
 * activity.
 */
public abstract class TranslateActivity extends AbstractPermissionActivity implements
        View.OnClickListener,
        View.OnLongClickListener,
        TranslationSpeaker.SpeakerCallback {

    private static final String TAG = "a";
    static String API_HOST = "https://dev.microsofttranslator.com";
    /**
     * Created while the activity is constructed on the main thread, so the delayed check posted by
     * scheduleTranslationCheck runs on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Language code the service reported while the source is DETECT_LANGUAGE; empty means none is
     * known. It is cleared on each request and language pick, and read by updateDetectedLanguage
     * and the dictionary lookup.
     */
    public String detectedLanguage = "";
    protected String fromLanguageCode;
    protected String toLanguageCode;
    /**
     * Id of the current translation session: a random UUID from resetTranslation, or the id of a
     * phrase passed in. Responses carrying another id are ignored, and it becomes the id of the
     * phrase saved to history.
     */
    protected String translationId;
    /**
     * Phrase currently shown. It is null until a response arrives and again after empty input or
     * cancelRequest. Gson turns it into JSON for the saved state and reads it back from the
     * intent.
     */
    protected TranslatedPhrase translatedPhrase;
    /**
     * Maps language codes to display names. onCreate adds the legacy Chinese codes as aliases of
     * zh-Hans and zh-Hant.
     */
    protected Map<String, String> languageNames;
    protected BackButtonAutoResizeEditText inputEditText;
    protected AutoResizeTextView translatedTextView;
    protected AutoResizeTextView transliterationView;
    protected ImageView swapButton;
    protected ImageView translateButton;
    private ImageView shareButton;
    private ImageView conversationButton;
    protected ImageButton clearButton;
    protected RelativeLayout translatedContainer;
    protected RelativeLayout inputContainer;
    protected List<ImageView> leftBubbles = new ArrayList<>();
    protected List<ImageView> rightBubbles = new ArrayList<>();
    /**
     * Sequence numbers for translation requests: requestTranslation pre-increments
     * lastRequestSent, and a handled response stores its number in lastResponseReceived. While
     * they differ and the session is not user initiated, shouldTranslate holds back new requests.
     * Errors, cancelRequest and resetTranslation set both to 0.
     */
    protected int lastRequestSent;
    protected int lastResponseReceived;
    /**
     * Playback rate for spoken output, where 1 is normal. With slow repeat on, onStopped lowers it
     * through TranslationSpeaker.slowerRate after each playback. Language picks and swaps reset it
     * to 1.
     */
    protected float speechRate = 1f;
    /**
     * True once the session is promoted by startUserTranslation. Only then does a response log
     * success, complete the translation and run the bubble animation.
     */
    protected boolean isUserInitiated;
    protected LinearLayout translationActions;
    /**
     * Set while an input session runs; losing window focus in that state promotes the session to a
     * user-initiated one.
     */
    protected boolean translationActive;
    protected boolean isOfflineEnabled;
    protected boolean autoPlayVoice;
    protected long lastTranslateTime;
    protected long lastInputTime;
    protected HeightAdjustingRelativeLayout heightAdjustingLayout;
    protected boolean accessibilityEnabled = false;
    protected boolean touchExplorationEnabled = false;
    protected View revealView;
    protected String stopDescription;
    protected TextWatcher textWatcher;
    /**
     * Read by each bubble's float listener to decide whether to loop again. stopBubbleAnimation
     * sets it and startBubbleAnimation clears it.
     */
    boolean animationsCancelled;
    private Animator translationAnimator;
    private View dictionaryButton;
    private DeactivatableViewPager contentPager;
    private String speakStopDescription;
    protected AutoResizeTextView fromLanguageView;
    protected AutoResizeTextView toLanguageView;
    private CirclePageIndicator pageIndicator;
    private Subscription transliterationSubscription;
    private Subscription dictionarySubscription;
    private ProgressBar transliterationProgress;
    private ImageView pinButton;
    private ImageView voiceButton;
    private ImageView fullscreenButton;
    private CountDownTimer countDownTimer;
    private String networkType;
    private AtomicInteger requestCounter = new AtomicInteger(-1);
    /**
     * Appear and float animators of every bubble. They are kept so stopBubbleAnimation can cancel
     * each of them, because the float animators restart themselves from their own end listener and
     * are no longer driven by their set.
     */
    private List<Animator> animators = new ArrayList<>();
    private List<Animator> setAnimators = new ArrayList<>();
    private AnimatorSet bubbleAnimatorSet;
    //Event coming from PhoneWearableListenerService
    private UpdateReceiver broadcastReceiver;
    // Time of the last click on the translated text, used to detect double clicks
    private long lastClickTime = 0L;
    // Measured sizes of the translate button and the actions bar
    private int translateHeight = Integer.MIN_VALUE;
    /**
     * Both sizes hold Integer.MIN_VALUE until the pre-draw listeners in setupViews record the
     * measured values. setTranslateButtonSize and setActionsHeight scale from them.
     */
    private int translateWidth = Integer.MIN_VALUE;
    private int actionsHeight = Integer.MIN_VALUE;
    /**
     * Set when the intent carries a phrasebook phrase. The first resetTranslation consumes it, so
     * the passed phrase survives that reset.
     */
    private boolean fromPhrasebook = false;
    private long startTime = System.currentTimeMillis();
    //Whether the input field is currently focused.
    private boolean isInputFocused = false;
    /**
     * Holds the slow-repeat preference read when playback starts. onStopped uses it to decide
     * whether the next playback is slower.
     */
    private boolean isVoicePlaying = false;
    protected String translateDescription;
    private String pinDescription;
    private String unpinDescription;
    private String speakDescription;
    /**
     * True on a fresh launch without a passed phrase. The first window focus then runs the reveal
     * animation and starts a new session, and clears it so later focus changes only unblock input.
     */
    private boolean isFirstFocus;

    /**
     * Places the caret at the end of a restored phrasebook phrase in onStart.
     */
    private boolean isPhrasebookMode;
    /**
     * Kept so a new error toast cancels the one still showing.
     */
    private Toast toast;

    /**
     * When true, startTranslation refuses to start without a network connection.
     */
    protected abstract boolean isNetworkRequired();

    protected abstract String getSavedFromLanguage();

    protected abstract String getSavedToLanguage();

    protected abstract int getTranslateButtonImage();

    /**
     * Called by startTranslation after the session flags are set, to begin collecting input.
     */
    protected abstract void onTranslationStarted();

    /**
     * Called once per session, when the session becomes user initiated.
     */
    protected abstract void onUserTranslationStarted();

    protected abstract void stopTranslation();

    /**
     * Called from the swap button after speechRate is reset.
     */
    protected abstract void swapLanguages();

    @Override
    public void onBackPressed() {
        //Animate to menu mode
        //Make all visibilities clear before animation kicks in, so the animation ends the way it is expected
        setInputBlocked(true);
        translateButton.setActivated(false);
        translateButton.setContentDescription(translateDescription);

        inputContainer.setVisibility(View.INVISIBLE);
        translatedContainer.setVisibility(View.INVISIBLE);
        translationActions.setVisibility(View.INVISIBLE);
        pageIndicator.setVisibility(View.INVISIBLE);

        // While the reveal view is still showing, finishing waits for a 500 ms reveal animation
        // around the translate button, created with its flag set to true where the opening reveal
        // uses false. translationAnimator is kept so onStop can cancel it. Otherwise the activity
        // finishes at once.
        if (revealView.getVisibility() != View.INVISIBLE) {
            translationAnimator = AnimationHelper.createRevealAnimator(translateButton, revealView, 500L,
                    true, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Cleared first, so onStop no longer treats the animation as running.
                            translationAnimator = null;

                            revealView.setVisibility(View.INVISIBLE);
                            TranslateActivity.super.onBackPressed();

                            // Once the reveal has finished, fade the activity out
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                overridePendingTransition(R.anim.screen_fade_in,
                                        R.anim.screen_fade_out);
                            // Input stays blocked for the whole animation and is released only
                            // here.
                            TranslateActivity.this.setInputBlocked(false);
                        }
                    });
        } else {
            super.onBackPressed();
            // On releases before Android 5.1 the default window transition is replaced with none.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                overridePendingTransition(0, 0);
            }
            this.setInputBlocked(false);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(
            AccessibilityEvent event) {
        // Returns true without calling super, so the activity adds no text of its own, such as its
        // title, to window accessibility events.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio stops on every pause. Lookups and the timer are cancelled here only when
        // finishing; otherwise onStop cancels them.
        TranslationSpeaker.stopPlayback();
        if (this.isFinishing()) {
            cancelTransliteration();
            cancelDictionaryLookup();
            cancelCountDownTimer();
        }
    }

    protected abstract void onLanguageChanged(boolean fromLanguageUpdated);

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered in onStart and unregistered and nulled in onStop, so the null
        // check prevents a second registration.
        if (broadcastReceiver == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            broadcastReceiver = new UpdateReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
        }
        // Restores a passed-in or saved phrase into the views each time the activity becomes
        // visible.
        if (translatedPhrase != null) {
            String toPhrase = translatedPhrase.getToPhrase();
            String fromPhrase = translatedPhrase.getFromPhrase();
            String toLangCode = translatedPhrase.getToLangCode();

            if (fromPhrase != null && toPhrase != null) {

                //Clean up the cursor marker
                int cursorPosition = fromPhrase == null ? -1 : fromPhrase
                        .indexOf("_____");
                // The marker "_____" inside the source phrase gives the caret position. For
                // example "ab_____cd" becomes "abcd" with the caret at 2. The position is clamped
                // to the stripped length before setSelection.
                if (cursorPosition != -1) {
                    fromPhrase = fromPhrase.replace("_____", "");
                    translatedPhrase.setFromPhrase(fromPhrase);
                    setInputText(fromPhrase);
                    if (cursorPosition > fromPhrase.length()) {
                        cursorPosition = fromPhrase.length();
                    }
                    inputEditText.setSelection(cursorPosition);
                } else if (isPhrasebookMode) {
                    setInputText(fromPhrase);
                    inputEditText.setSelection(fromPhrase != null ? fromPhrase.length() : 0);
                } else {
                    setInputText(fromPhrase);
                }
                // Filtered with the same level argument used for the other displayed texts in this
                // class.
                toPhrase = TranslatorUtils
                        .applyProfanityFilter(this, toPhrase, 2);
                translatedTextView.setTextForLanguage(toPhrase, toLangCode, getAssets());
                this.translatedPhrase = translatedPhrase;
            }
        }
    }

    /**
     * Request 101 picks the source language and 102 the target language, which matches
     * openLanguagePicker. Both languages are saved and the current
     * text is translated again even when the picker was cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A newly picked language invalidates the detected language and any slowed speech
            // rate.
            detectedLanguage = "";
            speechRate = 1.0f;
            String langCode = data
                    .getStringExtra("SELECTED_LANG_CODE");
            // langName is null for a code that languageNames lacks, which is why DETECT_LANGUAGE
            // takes its display name from resources.
            String langName = languageNames.get(langCode);
            boolean fromLanguageUpdated;
            if (requestCode == 101) {
                if (langCode
                        .equalsIgnoreCase("DETECT_LANGUAGE")) {
                    langName = getString(R.string.detect_language);
                }
                fromLanguageView.setText(langName);
                fromLanguageView.resizeText();
                fromLanguageView.setContentDescription(getString(R.string.cd_pick_lang_selected,
                        getString(R.string.cd_pick_language_from),
                        langName,
                        getString(R.string.cd_selected)));
                // Moves the screen reader onto the updated label.
                fromLanguageView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                fromLanguageCode = langCode;
                fromLanguageUpdated = true;
            } else if (requestCode == 102) {
                toLanguageCode = langCode;
                toLanguageView.setText(langName);
                toLanguageView.resizeText();
                toLanguageView.setContentDescription(getString(R.string.cd_pick_lang_selected,
                        getString(R.string.cd_pick_language_to),
                        langName,
                        getString(R.string.cd_selected)));
                toLanguageView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                fromLanguageUpdated = false;
            }
            else {
                // Request codes other than 101 and 102 still call onLanguageChanged, reporting a
                // change that is not on the source side.
                fromLanguageUpdated = false;
            }


            onLanguageChanged(fromLanguageUpdated);
        }

        saveToLanguage(toLanguageCode);
        saveFromLanguage(fromLanguageCode);

        // The text sent here is the input text, not the translated text.
        if (translatedTextView.getText().length() > 0) {
            requestTranslation(inputEditText.getText().toString(), translationId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The translate button id has no action here.
        switch (v.getId()) {
            case R.id.iv_translate:
                break;
            case R.id.iv_fullscreen:
                DBLogger.d(TAG, "FUll screen clicked");
                // Only the phrase id travels in the intent; no text is passed to the fullscreen
                // screen.
                if (translatedPhrase != null) {
                    Analytics.logEvent("OpenFullscreenFromPhone");
                    Intent i = new Intent(this, TranslationFullscreenActivity.class);
                    i.putExtra(
                            "com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.TranslationFullscreenActivity.EXTRA_KEY_TRANSLATION_ID",
                            translatedPhrase.getId());
                    startActivity(i);
                    overridePendingTransition(R.anim.screen_fade_in, 0);
                }
                break;
            case R.id.iv_share:
                DBLogger.d(TAG, "Share clicked");
                // Sharing needs a non-empty translated text and a target language code.
                if (translatedPhrase != null && translatedPhrase.getToPhrase() != null &&
                        !translatedPhrase.getToPhrase().isEmpty() &&translatedPhrase.getToLangCode() != null ) {
                    Analytics.logEvent("ShareTranslationFromPhone");
                    SystemUtil.shareText(this, getString(R.string.title_share_translation_intent),
                            translatedPhrase.getToPhrase());
                }
                break;
            case R.id.iv_dict:
                DBLogger.d(TAG, "Dictionary clicked");
                if (translatedPhrase != null) {
                    Analytics.logEvent("ShowDictFromPhone");
                    // Any dictionary dialog already shown is removed first, so only one is
                    // attached.
                    DialogFragment prev = (DialogFragment) this.getFragmentManager()
                            .findFragmentByTag("TAG_DICTIONARY_DIALOG_FRAGMENT");
                    if (prev != null) {
                        getFragmentManager().beginTransaction().remove(prev).commit();
                    }
                    DialogFragment df = DictionaryDialogFragment
                            .newInstance(translatedPhrase.getDictionaryResult(), translatedPhrase.getId(),
                                    translatedPhrase.getToLangCode(),
                                    TranslatorUtils.isLanguageAvailable(this, translatedPhrase.getToLangCode()), false);
                    df.setCancelable(true);
                    // The dialog is not shown while the activity is finishing.
                    if (!this.isFinishing()) {
                        df.show(this.getFragmentManager(),
                                "TAG_DICTIONARY_DIALOG_FRAGMENT");
                    }
                }
                break;
            case R.id.iv_voice:
                if (translatedPhrase != null) {
                    // The button's activated state serves as the playing flag. A tap while it is
                    // activated stops playback. Otherwise any playback is stopped and speakPhrase
                    // starts a new one, and the speaker callbacks below reset the state.
                    if (voiceButton.isActivated()) {
                        voiceButton.setImageResource(TranslationSpeaker
                                .listenIconForRateState(speechRate, false));
                        voiceButton.setActivated(false);
                        TranslationSpeaker.stopPlayback();
                        Analytics.logEvent("VoiceOutStopFromPhone");
                    } else {
                        //Stop any current audio
                        TranslationSpeaker.stopPlayback();
                        Analytics.logEvent("VoiceOutFromPhone");
                        voiceButton.setImageResource(TranslationSpeaker
                                .listenIconForRateState(speechRate, true));
                        voiceButton.setActivated(true);
                        voiceButton.setContentDescription(speakStopDescription);
                        isVoicePlaying = AppPrefs.isSlowRepeatEnabled(this);
                        TranslationSpeaker
                                .speakPhrase(TranslateActivity.this,
                                        translatedPhrase, speechRate, TranslateActivity.this);
                    }
                }
                break;
            case R.id.artv_translated_text:
                DBLogger.d(TAG, "Translated text clicked");
                long clickTime = System.currentTimeMillis();
                // Two taps within 600 ms count as a double click and copy the text. For example,
                // taps at 1000 and 1450 ms copy, while taps 700 ms apart only record the second
                // time. A copy does not update lastClickTime, so a third quick tap copies again.
                if (clickTime - lastClickTime < 600) {
                        copyTranslationToClipboard();
                        Map<String, String> map = new HashMap<>();
                        map.put("ClickType", "DoubleClick");
                        Analytics.logEvent("CopyToClipboardFromPhone",
                                map);

                } else {
                    lastClickTime = clickTime;
                }
                break;
            case R.id.iv_pin:
                DBLogger.d(TAG, "Pin clicked");
                if (translatedPhrase != null) {
                    // The pin toggle updates both the stored history entry and the phrase in
                    // memory, then the button state and its description. In either case the
                    // history is then sent to LiTranslateSession.
                    if (translatedPhrase.isPinned()) {
                        HistoryRepository.unpinPhrase(this,
                                translatedPhrase.getId());
                        translatedPhrase.removePinnedTimeStamp();
                        Analytics.logEvent("RemovePinFromPhone");
                        pinButton.setSelected(false);
                        pinButton.setContentDescription(pinDescription);
                    } else {
                        HistoryRepository.pinPhrase(this,
                                translatedPhrase.getId());
                        translatedPhrase.addPinnedTimeStamp();
                        Analytics.logEvent("AddPinFromPhone");
                        pinButton.setSelected(true);
                        pinButton.setContentDescription(unpinDescription);
                    }
                    LiTranslateSession.sendHistory(this);
                }
                break;
            case R.id.iv_language_swap:
                DBLogger.d(TAG, "Language swap");
                // The speech rate resets to normal, as it does for a language pick.
                swapButton.setActivated(true);
                speechRate = 1.0f;
                swapLanguages();
                SystemUtil.accessibilityAnnouncement(this, getString(R.string.cd_languages_swapped));
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the translated text copies it and consumes the event. Other views return
        // false, so default handling continues.
        switch (v.getId()) {
            case R.id.artv_translated_text:
                copyTranslationToClipboard();
                Map<String, String> map = new HashMap<>();
                map.put("ClickType", "LongClick");
                Analytics.logEvent("CopyToClipboardFromPhone", map);
                return true;
        }
        return false;
    }

    @Override
    public final void onStarted() {
        // The null check covers callbacks that arrive while voiceButton has not been bound by
        // setupViews.
        if (voiceButton != null) {
            voiceButton.setImageResource(TranslationSpeaker
                    .listenIconForRateState(speechRate, voiceButton.isActivated()));
        }
    }

    @Override
    public final void onStopped() {
        if (voiceButton != null) {
            voiceButton.setContentDescription(speakDescription);
            // With slow repeat on, each finished playback lowers speechRate, so the next tap plays
            // slower and the icon shows that rate. Without it the icon shows the normal rate, but
            // speechRate itself is left unchanged.
            if (isVoicePlaying) {
                speechRate = TranslationSpeaker.slowerRate(speechRate);
                voiceButton.setImageResource(TranslationSpeaker
                        .listenIconForRateState(speechRate, false));
            } else {
                voiceButton.setImageResource(TranslationSpeaker
                        .listenIconForRateState(1f, false));
            }
            voiceButton.setActivated(false);
        }
    }

    @Override
    public final void onFileSaved(String fileName) {
        // Plays the audio file only if its name equals the current phrase id and playback is still
        // requested. A file saved for an older phrase is ignored.
        if (!TextUtils.isEmpty(fileName) && translatedPhrase != null) {
            if (translatedPhrase.getId() == null) {
                return;
            }
            if (!translatedPhrase.getId().equals(fileName)) {
                return;
            }
            if (voiceButton.isActivated()) {
                TranslationSpeaker.playFile(TranslateActivity.this, fileName,
                        TranslateActivity.this);
            }
        }
    }

    @Override
    public final void onError() {
        // Reports the error only while playback is requested; failures after the user stopped
        // playback stay silent.
        if (voiceButton.isActivated()) {
            voiceButton.setImageResource(TranslationSpeaker
                    .listenIconForRateState(speechRate, false));
            isVoicePlaying = false;
            Toast.makeText(
                    TranslateActivity.this,
                    getString(R.string.msg_error_could_not_play_translation_audio),
                    Toast.LENGTH_SHORT).show();
            DBLogger.d(TAG, getString(R.string.msg_error_could_not_play_translation_audio));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window transitions and layout flags are set before super.onCreate and before setupViews
        // sets the content view.
        final Window window = getWindow();
        ViewUtil.setupTransition(window);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Legacy Chinese codes take the names of zh-Hans and zh-Hant, so a saved or passed code in
        // either form resolves to a display name.
        languageNames = CompactLanguageMaps.getAllLanguageNames(this);
        languageNames.put("zh-CHS", languageNames.get("zh-Hans"));
        languageNames.put("zh-CHT", languageNames.get("zh-Hant"));
        languageNames.put("zh-CN", languageNames.get("zh-Hans"));
        languageNames.put("zh-TW", languageNames.get("zh-Hant"));
        //Content descriptions
        translateDescription=getString(R.string.cd_translate);
        stopDescription = getString(R.string.cd_translate_stop);
        pinDescription = getString(R.string.cd_pin);
        unpinDescription = getString(R.string.cd_unpin);
        speakDescription = getString(R.string.cd_speak);
        speakStopDescription = getString(R.string.cd_speak_stop);
        isOfflineEnabled = AppPrefs.isOfflineModeEnabled(this);
        // A saved state means the reveal already ran, so only a fresh launch animates.
        isFirstFocus = savedInstanceState == null;
        Intent intent = getIntent();
        //Check for a passed in phrase.
        String translationJson = null;
        // A phrase comes from the intent first and otherwise from the saved state. A phrase from
        // the intent also skips the reveal and the reset on first focus, so it is not wiped.
        if (intent.hasExtra("TRANSLATED_PHRASE")
                || savedInstanceState != null) {
            if (intent.hasExtra("TRANSLATED_PHRASE")) {
                translationJson = intent.getStringExtra("TRANSLATED_PHRASE");
                isFirstFocus = false;
            } else if (savedInstanceState != null) {
                translationJson = savedInstanceState.getString("SAVED_BUNDLE_KEY_TRANSLATED_PHRASE");
            }
            if (intent.hasExtra("PHRASEBOOK_PHRASE")) {
                fromPhrasebook = true;
                isPhrasebookMode = true;
            }
            if (!TextUtils.isEmpty(translationJson)) {
                translatedPhrase = new Gson().fromJson(translationJson, TranslatedPhrase.class);
                if (translatedPhrase != null) {
                    translationId = translatedPhrase.getId();
                }
            }
            // Installs a callback that clears the shared element mappings, so no shared element
            // transition runs on entry.
            ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallbackImpl());
        }
        //Set languages
        fromLanguageCode = getSavedFromLanguage();
        // A phrasebook source language replaces only an automatic-detect setting, and it is then
        // saved.
        if (intent.hasExtra("PHRASEBOOK_FROM_LANG")) {
            if (fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE")) {
                fromLanguageCode = intent.getStringExtra("PHRASEBOOK_FROM_LANG");
                saveFromLanguage(fromLanguageCode);
            }
        }

        toLanguageCode = getSavedToLanguage();
        setupViews();
        ViewUtil.delayTransitionFixForSDK22(findViewById(R.id.rl_root), this);
        setVolumeControlStream(3);
    }

    @Override
    public final void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // Shifts the content down by the action bar height while a text-selection action mode
        // covers the top; onSupportActionModeFinished animates it back to 0.
        heightAdjustingLayout.setTranslationY(TranslatorUtils.getActionBarSize(this));
    }

    @Override
    public final void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        heightAdjustingLayout.animate().translationY(0).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null phrase becomes the JSON literal null, which Gson reads back as null, so restoring
        // sees no phrase.
        outState.putString("SAVED_BUNDLE_KEY_TRANSLATED_PHRASE",
                new Gson().toJson(translatedPhrase));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // If the back-press animation is still running, it is cancelled without its end listener
        // and the activity finishes instead.
        if (translationAnimator != null) {
            translationAnimator.removeAllListeners();
            translationAnimator.cancel();
            finish();
        }
        //Unregister from messages sent by LocalBroadcastManager.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        // Pending transliteration, dictionary lookup and timer are dropped on every stop, and the
        // translate button returns to its idle state.
        cancelTransliteration();
        cancelDictionaryLookup();
        cancelCountDownTimer();
        translateButton.setActivated(false);
        translateButton.setContentDescription(translateDescription);

        //Cancel all animations.
        stopBubbleAnimation();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // translatedPhrase was already decoded from the bundle in onCreate. Here the views are
        // filled, and the transliteration page is enabled only when a transliteration was saved.
        if (translatedPhrase != null) {
            setInputText(translatedPhrase.getFromPhrase());
            translatedTextView.setTextForLanguage(translatedPhrase.getToPhrase(),
                    translatedPhrase.getToLangCode(), getAssets());
            String transl = translatedPhrase.getTransliteration();
            if (!TextUtils.isEmpty(transl)) {
                transl = TranslatorUtils.applyProfanityFilter(this, transl, 2);
                transliterationView.setText(transl);
                contentPager.setPagingEnabled(true);
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                resetTransliteration();
            }
        } else {
            setInputText("");
            clearTranslation();
            resetState();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The first focus runs the opening reveal: both containers are hidden, the reveal
            // expands from the translate button, and when it ends the containers reappear and a
            // new session starts.
            if (isFirstFocus) {
                setInputBlocked(true);
                isFirstFocus = false;
                translateButton.setActivated(true);
                translateButton.setContentDescription(translateDescription);

                inputContainer.setVisibility(View.INVISIBLE);
                translatedContainer.setVisibility(View.INVISIBLE);

                revealView.setVisibility(View.INVISIBLE);
                // Posted so the reveal starts after the translate button has been laid out.
                translateButton.post(new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.createRevealAnimator(translateButton, revealView, 500L,
                                false, new AnimatorListenerAdapter() {

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        inputContainer.setVisibility(View.VISIBLE);
                                        translatedContainer.setVisibility(View.VISIBLE);
                                        setInputBlocked(false);
                                        lastTranslateTime = lastInputTime = System
                                                .currentTimeMillis();
                                        resetAndStartTranslation();
                                    }
                                });
                    }
                });
            } else {
                setInputBlocked(false);
            }
        } else {
            // Losing window focus during an active session turns it into a user-initiated
            // translation.
            if (translationActive) {
                startUserTranslation();
            }
        }
    }

    /**
     * Set actions height.
     */
    protected final void setActionsHeight(float fraction) {
        // fraction scales the measured actionsHeight. Only exactly 1.0 makes the bar visible and
        // shows its buttons, and only if a phrase exists. For example 0.5 with a 120 px bar gives
        // a 60 px bar that stays invisible.
        if (fraction == 1.0f) {
            translationActions.setVisibility(View.VISIBLE);
            if (translatedPhrase != null) {
                showTranslationActions();
            } else {
                hideTranslationActions();
            }
        } else {
            translationActions.setVisibility(View.INVISIBLE);
            hideTranslationActions();
        }
        ViewGroup.LayoutParams params = translationActions
                .getLayoutParams();
        params.height = (int) (fraction * actionsHeight);
        translationActions.setLayoutParams(params);
    }

    /**
     * Hide all translation action buttons.
     */
    protected final void hideTranslationActions() {
        // Pin, share and fullscreen keep their space as INVISIBLE, while voice and dictionary
        // collapse as GONE. The pin state and its description are reset too.
        pinButton.setVisibility(View.INVISIBLE);
        pinButton.setSelected(false);
        pinButton.setContentDescription(pinDescription);
        voiceButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.INVISIBLE);
        fullscreenButton.setVisibility(View.INVISIBLE);
        dictionaryButton.setVisibility(View.GONE);
    }

    /**
     * Show the translation action buttons.
     */
    private void showTranslationActions() {
        if (translatedPhrase != null) {
            pinButton.setVisibility(View.VISIBLE);
            pinButton.setSelected(translatedPhrase.isPinned());
            // The speak button shows only when the device is connected and speech is available for
            // the target language.
            voiceButton
                    .setVisibility(NetworkUtil.isConnected(this)
                            && TranslatorUtils.isLanguageAvailable(this,
                            translatedPhrase.getToLangCode()) ? View.VISIBLE
                            : View.GONE);
            voiceButton.setContentDescription(speakDescription);
            voiceButton.setImageResource(TranslationSpeaker
                    .listenIconForRateState(speechRate, false));
            shareButton.setVisibility(View.VISIBLE);
            fullscreenButton.setVisibility(View.VISIBLE);

            // The dictionary button appears only once a dictionary result is stored in the phrase,
            // and its visibility is set only when it differs.
            int dictionaryButtonVisibility = translatedPhrase
                    .getDictionaryResult() == null ? View.GONE
                    : View.VISIBLE;
            if (dictionaryButtonVisibility != dictionaryButton
                    .getVisibility()) {
                dictionaryButton
                        .setVisibility(dictionaryButtonVisibility);
            }
        }
    }

    /**
     * Focus the input field and show the soft keyboard.
     */
    protected final void showKeyboard() {
        // Input stays blocked until the keyboard result arrives. With a hardware QWERTY keyboard
        // no soft keyboard is requested, and the button and actions bar collapse at once.
        isInputFocused = true;
        setInputBlocked(true);
        inputEditText.requestFocus();
        if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_QWERTY) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEditText, 0,
                    new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            // The ResultReceiver was built without a handler, so it can be called
                            // off the main thread; view work is therefore moved onto the UI
                            // thread. On this path the actions bar is not collapsed.
                            if (resultCode == InputMethodManager.RESULT_SHOWN) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideTranslateButton();
                                        setInputBlocked(false);
                                    }
                                });
                                return;
                            }
                            setInputBlocked(false);
                        }
                    });
            return;
        }
        hideTranslateButton();
        setActionsHeight(0.0f);
        setInputBlocked(false);
    }

    /**
     * Start a new translation id, keeping a phrase passed in from the phrasebook once.
     */
    protected final void resetTranslation() {
        // Each call starts a new session id and sequence numbers. A phrase passed from the
        // phrasebook survives the first reset after launch; later resets drop the phrase.
        translationId = AppUtils.randomUuid();
        lastRequestSent = 0;
        lastResponseReceived = 0;
        if (fromPhrasebook) {
            fromPhrasebook = false;
            return;
        }
        translatedPhrase = null;
    }

    /**
     * Clear focus from the input field and hide the soft keyboard.
     */
    protected final void hideKeyboard() {
        isInputFocused = false;
        // The null check lets this run before setupViews has bound the field.
        if (inputEditText != null) {
            inputEditText.clearFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    /**
     * Set translate button size.
     */
    protected final void setTranslateButtonSize(float fraction) {
        ViewGroup.LayoutParams params = translateButton.getLayoutParams();
        // For example, fraction 0.5 on a measured 96 x 96 button gives 48 x 48. Fraction 0 sizes
        // it like hideTranslateButton but leaves it activated.
        params.height = (int) (translateHeight * fraction);
        params.width = (int) (fraction * translateWidth);
        translateButton.setLayoutParams(params);
    }

    /**
     * Hide translate button.
     */
    protected final void hideTranslateButton() {
        translateButton.setActivated(false);
        ViewGroup.LayoutParams params = translateButton.getLayoutParams();
        params.height = 0;
        params.width = 0;
        translateButton.setLayoutParams(params);
    }

    /**
     * Check if need to skip start translation.
     */
    protected final boolean shouldTranslate(String newText, boolean isRetry) {
        //Don't attempt to translate if the text is empty
        if (TextUtils.isEmpty(newText)) {
            translatedPhrase = null;
            clearTranslation();
            return false;
        }

        // If the source text and target match the current phrase, no request is sent. A
        // user-initiated session instead logs success and completes with the existing phrase.
        if (translatedPhrase != null
                && translatedPhrase.getFromPhrase() != null
                && translatedPhrase.getFromPhrase().equals(newText)
                && toLanguageCode.equals(translatedPhrase.getToLangCode())) {
            if (isUserInitiated) {
                Analytics.logEvent("TextTranslationSuccess");
                TranslationAnalytics.logTranslation(newText.length(),
                        translatedPhrase.getFromLangCode(), toLanguageCode);
                onTranslationComplete(isRetry);
            }
            return false;
        }
        // A background request waits while an earlier one is unanswered, so one automatic request
        // is in flight at a time. For example sent 3 and received 2 blocks, while 3 and 3 passes.
        // The response handler requests again if the text changed meanwhile.
        if (lastRequestSent != lastResponseReceived && !isUserInitiated) {
            return false;
        }
        return true;
    }

    /**
     * Log translation event.
     */
    protected final void logTranslation(String newText) {
        // Logs the text length with the chosen languages, then resets the request counter and
        // cancels any pending timer.
        TranslationAnalytics.logTranslation(newText.length(),
                fromLanguageCode, toLanguageCode);
        if (requestCounter.get() != -1 && requestCounter.getAndSet(-1) != -1) {
            new HashMap<>();
        }
        requestCounter.set(0);
        cancelCountDownTimer();
    }

    /**
     * Check skipping translation based on Id and requestNumber comparison.
     */
    protected final boolean shouldIgnoreResponse(TranslateActivity activity, String requestId, int requestNumber) {
        // A response is dropped when the session id changed, when a newer response was already
        // handled (request 2 arriving after 3), or when the input is now blank.
        // lastResponseReceived is still raised to the dropped number, so the gate in
        // shouldTranslate opens for it.
        final String activityId = requestId;
        final int lastReceivedId = lastResponseReceived;
        EditText inputEditText = this.inputEditText;
        boolean skipTranslation = activity == null
                || activity.translationId == null
                || !activity.translationId
                .equals(activityId)
                || requestNumber < lastReceivedId
                || inputEditText.getText()
                .toString().trim().isEmpty();
        if (skipTranslation) {
            if (requestNumber < lastReceivedId) {
            }
            Analytics
                    .logEvent("TextTranslationApiIgnore");
            lastResponseReceived = Math.max(lastResponseReceived,
                    requestNumber);
            return true;
        }
        return false;
    }

    /**
     * Store the translation result in the current phrase.
     */
    protected final void updateTranslatedPhrase(String detectedLangCode, String oldText,
                                                String newText) {
        // The phrase is created lazily with the session id and a history timestamp, so every
        // response of a session reuses that id.
        if (translatedPhrase == null) {
            translatedPhrase = new TranslatedPhrase();
            translatedPhrase.setId(translationId);
            translatedPhrase.addHistoryTimeStamp();
        }
        // An empty detected code falls back to the chosen source code, which can still be
        // DETECT_LANGUAGE.
        if (TextUtils.isEmpty(detectedLangCode)) {
            translatedPhrase.setFromLangCode(fromLanguageCode);
        } else {
            translatedPhrase.setFromLangCode(detectedLangCode);
        }
        translatedPhrase.setToLangCode(toLanguageCode);
        translatedPhrase.setFromPhrase(StringUtil.trimSpacePunctuationOnBothEnds(oldText));
        translatedPhrase.setToPhrase(StringUtil.trimSpacePunctuationOnBothEnds(newText));
        // Transliteration and dictionary data belong to the previous text and are cleared;
        // onTranslationComplete fetches new ones.
        translatedPhrase.setTransliteration(null);
        translatedPhrase.setDictionaryResult(null);
    }

    /**
     * Show the new translation in the UI.
     */
    protected final void showTranslation(final String newText,
                                         final boolean shouldSendTranslationSuccess,
                                         final boolean isRetry, final String languageCode) {

        // The Thread object serves only as a Runnable: runOnUiThread calls its run method on the
        // main thread, and no thread is started.
        runOnUiThread(new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        String detectLangCode = TranslatorUtils
                                .applyProfanityFilter(
                                        TranslateActivity.this,
                                        newText,
                                        2);
                        translatedTextView.setTextForLanguage(detectLangCode,
                                languageCode, getAssets());
                        // Completion is reported only for user-initiated requests; background
                        // results just update the text.
                        if (shouldSendTranslationSuccess) {
                            onTranslationComplete(isRetry);
                        }
                    }
                }));
    }

    /**
     * Log the failed translation.
     */
    protected final void onTranslationFailed(int requestNumber,
                                             boolean isRetry) {

        Analytics.logEvent("TextTranslationApiFail");
        // Marks the request as answered, so shouldTranslate no longer waits on it. An error is
        // shown only when isRetry is true, and requestTranslation passes its user-initiated flag
        // there.
        lastResponseReceived = requestNumber;
        if (isRetry) {
            Analytics.logEvent("TextTranslationError");
            runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    showError("ERROR_TRANSLATION");
                }
            }));

        }

    }

    /**
     * Translate text via request TranslationApi to api endpoint.
     */
    protected final void requestTranslation(String textToTranslate,
                                            final String translationId) {
        // Removes one double quote at the start and one at the end; for example "hi" becomes hi.
        final String originalText = textToTranslate
                .replaceAll("^\"|\"$", "");
        if (!shouldTranslate(originalText, false)) {
            return;
        }
        detectedLanguage = "";
        final int requestNumber;
        // The mode is captured at send time, so the response is handled by the mode that was
        // active when it was sent.
        final boolean shouldSendTranslationSuccess = isUserInitiated;
        // requestNumber is the new value of lastRequestSent; with 4 already sent, this request is
        // 5.
        requestNumber = ++lastRequestSent;
        // A user-initiated request checks connectivity first. Offline, it shows the no-internet
        // error, which also resets both counters.
        if (shouldSendTranslationSuccess) {
            networkType = NetworkUtil
                    .getConnectedNetworkType(this);
            if (networkType == null) {
                showError("ERROR_NO_INTERNET");
                return;
            }
            logTranslation(originalText);
        }
        hideTranslationActions();
        resetTransliteration();

        final List<String> textToTranslateList = new ArrayList<>();
        textToTranslateList.add(originalText);
        // DETECT_LANGUAGE is sent as an empty source code.
        final String from = fromLanguageCode
                .equals("DETECT_LANGUAGE") ? ""
                : fromLanguageCode;
        String to = toLanguageCode;
        // The call runs on the IO scheduler and results are handled on the main thread. The
        // subscription is not stored, so stale results are filtered by shouldIgnoreResponse.
        TranslationApi.translate(translationId, textToTranslateList.get(0), from, to)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SingleTextResponse>() {
                    @Override
                    public void onNext(SingleTextResponse response) {
                        if (!shouldIgnoreResponse(TranslateActivity.this, translationId, requestNumber)) {
                            lastResponseReceived = requestNumber;
                            String langCode = from;
                            String text = response.getText();
                            // A detected language from the service overrides the requested source
                            // code.
                            if (response.getDetectedLanguage() != null) {
                                langCode = response.getDetectedLanguage();
                            }
                            updateTranslatedPhrase(langCode, textToTranslateList.get(0), text);
                            if (fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE")) {
                                detectedLanguage = langCode;
                            }
                            showTranslation(text, shouldSendTranslationSuccess, false, toLanguageCode);
                            if (!shouldSendTranslationSuccess) {
                                // Translate again if the input changed while this request was running
                                String currentText = StringUtil.trimSpacePunctuationOnBothEnds(
                                        inputEditText.getText().toString().trim());
                                // The follow-up applies only to background requests in the same
                                // session, comparing the trimmed current input with the text that
                                // was sent.
                                if (TranslateActivity.this.translationId.equals(translationId)
                                        && !currentText.equals(textToTranslateList.get(0))) {
                                    requestTranslation(currentText, translationId);
                                }
                            }
                            // Schedules the completion check with the latest request number. If
                            // another request is sent meanwhile, the check finds lastRequestSent
                            // changed and does nothing.
                            scheduleTranslationCheck(3000L, lastRequestSent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors of stale requests are ignored in the same way as stale responses.
                        if (shouldIgnoreResponse(TranslateActivity.this, translationId, requestNumber)) {
                            return;
                        }
                        onTranslationFailed(requestNumber, shouldSendTranslationSuccess);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Empties the translated text and the transliteration page; translatedPhrase itself is left
     * unchanged.
     */
    protected final void clearTranslation() {
        this.setTranslatedText("");
        resetTransliteration();
    }

    protected final void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancels follow-up work and audio, then clears the input, views and session before starting.
     * resetTranslation issues a new id, so late responses of the old session are ignored.
     */
    protected final void resetAndStartTranslation() {
        cancelTransliteration();
        cancelDictionaryLookup();
        cancelCountDownTimer();
        TranslationSpeaker.stopPlayback();
        setInputText("");
        translationActive = true;
        clearTranslation();
        resetTranslation();
        startTranslation();
    }

    /**
     * Start Translation.
     */
    protected final void startTranslation() {
        // Clears bubbles and actions, then refuses to start offline when the subclass requires a
        // network. On success the session starts in background mode before the subclass hook runs.
        stopBubbleAnimation();
        hideTranslationActions();
        networkType = NetworkUtil.getConnectedNetworkType(this);
        if (networkType == null && isNetworkRequired()) {
            showError("ERROR_NO_INTERNET");
            translateButton.setActivated(false);
            return;
        }
        translationActive = true;
        isUserInitiated = false;
        onTranslationStarted();
        resetTransliteration();
    }

    protected final void startUserTranslation() {
        // The hook fires only on the first promotion in a session; resetState clears the flag
        // again.
        if (!isUserInitiated) {
            isUserInitiated = true;
            onUserTranslationStarted();
        }
    }

    /**
     * Binds views, listeners and layout measurements. It reads fromLanguageCode and languageNames,
     * which onCreate sets before calling it.
     */
    protected void setupViews() {
        setContentView(R.layout.activity_translate);
        revealView = findViewById(R.id.v_reveal);
        heightAdjustingLayout = (HeightAdjustingRelativeLayout) findViewById(R.id.harl_content);
        inputContainer = (RelativeLayout) findViewById(R.id.rl_text_to_translate);
        contentPager = (DeactivatableViewPager) findViewById(R.id.dvp_content);
        translatedContainer = (RelativeLayout) findViewById(R.id.rl_translated_content);
        dictionaryButton = findViewById(R.id.iv_dict);
        RelativeLayout transLayout = (RelativeLayout) findViewById(R.id.rl_transliteration_content);
        translatedTextView = (AutoResizeTextView) findViewById(R.id.artv_translated_text);
        transliterationView = (AutoResizeTextView) findViewById(R.id.artv_transliteration_text);
        transliterationProgress = (ProgressBar) findViewById(R.id.pb_transliteration);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_content);

        translateButton = (ImageView) findViewById(R.id.iv_translate);
        translationActions = (LinearLayout) findViewById(R.id.ll_translation_actions);
        pinButton = (ImageView) findViewById(R.id.iv_pin);
        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        fullscreenButton = (ImageView) findViewById(R.id.iv_fullscreen);
        conversationButton = (ImageView) findViewById(R.id.iv_gotoconversation);

        inputEditText = (BackButtonAutoResizeEditText) findViewById(R.id.bbaret_translate_from);
        clearButton = (ImageButton) findViewById(R.id.ib_clear);
        swapButton = (ImageView) findViewById(R.id.iv_language_swap);
        // Disappearing transitions are turned off for the actions bar, so hidden buttons vanish at
        // once while appearing ones still animate.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        translationActions.setLayoutTransition(layoutTransition);

        // The pager holds two pages, translation and transliteration. resetTransliteration locks
        // it on the first page until a transliteration exists.
        contentPager
                .setAdapter(new ViewListPagerAdapter(translatedContainer,
                        transLayout));
        pageIndicator.setViewPager(contentPager);

        translateButton.setImageResource(getTranslateButtonImage());
        // Focus goes to the reveal view, so the input field is not focused when the screen opens.
        revealView.requestFocus();


        // With automatic detection the swap button shows an arrow instead of the swap icon.
        if(fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE"))
            swapButton.setImageResource(R.drawable.selector_ic_main_languagearrow);
        else swapButton.setImageResource(R.drawable.selector_ic_main_switchlanguages);
        pinButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        dictionaryButton.setOnClickListener(this);

        swapButton.setOnClickListener(this);

        translatedTextView.setOnClickListener(this);
        translatedTextView.setOnLongClickListener(this);
        translatedTextView.setMovementMethod(ScrollingMovementMethod
                .getInstance());

        transliterationView.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            translateButton.setTransitionName(getString(R.string.transition_name_translate));
        }

        // Measures the button once on its first draw and then removes itself; the sizes feed
        // setTranslateButtonSize.
        translateButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                translateButton.getViewTreeObserver().removeOnPreDrawListener(this);
                translateHeight = translateButton.getMeasuredHeight();
                translateWidth = translateButton.getMeasuredWidth();
                return true;
            }
        });
        // Once the bar is measured, it opens fully if a non-empty phrase is shown and no session
        // is active, and collapses otherwise.
        translationActions.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                translationActions.getViewTreeObserver().removeOnPreDrawListener(this);
                actionsHeight = translationActions.getMeasuredHeight();
                if (translatedPhrase != null && translatedPhrase.getToPhrase() != null &&
                        !translatedPhrase.getToPhrase().isEmpty() && !translationActive) {
                    setActionsHeight(1.0f);
                } else {
                    setActionsHeight(0.0f);
                }

                return true;
            }
        });

        // Both texts are re-fitted on every global layout once the container has a height.
        translatedContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (translatedContainer.getMeasuredHeight() != 0) {
                    translatedTextView.resizeText();
                    transliterationView.resizeText();
                }
            }
        });

        fromLanguageView = (AutoResizeTextView) findViewById(R.id.txt_language_from);
        toLanguageView = (AutoResizeTextView) findViewById(R.id.txt_language_to);
        String fromLangCode = getSavedFromLanguage();
        String toLangCode = getSavedToLanguage();
        if (fromLangCode == null || languageNames.get(fromLangCode) == null) {
            saveFromLanguage(languageNames.get(fromLangCode));
        }
        if (toLangCode == null || languageNames.get(toLangCode) == null) {
            // A missing or unknown target defaults to Spanish, code es.
            saveToLanguage("es");
        }
        fromLanguageView.setText(languageNames.get(getSavedFromLanguage()));
        fromLanguageView.resizeText();
        fromLanguageView.setContentDescription(getString(R.string.cd_pick_lang_selected,
                getString(R.string.cd_pick_language_from),
                languageNames.get(getSavedFromLanguage()),
                getString(R.string.cd_selected)));
        toLanguageView.setText(languageNames.get(getSavedToLanguage()));
        toLanguageView.resizeText();
        toLanguageView.setContentDescription(getString(R.string.cd_pick_lang_selected,
                getString(R.string.cd_pick_language_to),
                languageNames.get(getSavedToLanguage()),
                getString(R.string.cd_selected)));

        fromLanguageView.setOnClickListener(this);
        toLanguageView.setOnClickListener(this);
        // Taps on the surrounding rows are forwarded as clicks on the language labels.
        findViewById(R.id.ll_from).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromLanguageView.performClick();
            }
        });
        findViewById(R.id.ll_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLanguageView.performClick();
            }
        });
        AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Accessibility state is read once here; changes made while the screen is open are not
        // picked up.
        accessibilityEnabled = am.isEnabled();
        touchExplorationEnabled = am.isTouchExplorationEnabled();
    }

    /**
     * Reset state and cancel an session.
     */
    protected void resetState() {
        // On the main thread the view changes run immediately. From another thread they are
        // queued, while the flags below are cleared at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopBubbleAnimation();
                translateButton.setActivated(false);
                translateButton.setContentDescription(translateDescription);
            }
        });
        translationActive = false;
        isUserInitiated = false;
    }

    /**
     * Start the bubble animation.
     */
    protected final void startBubbleAnimation() {
        // Bubbles animate only for user-initiated sessions and once the container has been laid
        // out with a non-zero width.
        if (!isUserInitiated) {
            return;
        }
        animationsCancelled = false;
        int bottomWidth = translatedContainer.getWidth();
        int bottomHeight = translatedContainer.getHeight();

        if (bottomWidth == 0) {
            return;
        }

        int x = bottomWidth / 2;
        int y = bottomHeight / 2;

        // Spacing is a twentieth of the width, capped at 50 px, and the count fits 90% of the
        // width, capped at 30. A 1080 px container gives xOffset 50, count min(30, 19.44) = 19,
        // and xStart 540 - 18*50/2 = 90.
        int xOffset = Math.min(50, bottomWidth / 20);

        int bubbleCount = (int) Math.min(30.0, (bottomWidth * 0.9 / xOffset));
        int xStart = x - (bubbleCount - 1) * xOffset / 2;
        // Bubble views are added only when none exist; stopBubbleAnimation removes them, so each
        // start after a stop creates new ones.
        if (leftBubbles.isEmpty()) {
            AnimationHelper.addBubbleViews(
                    this, y, bubbleCount, xOffset, xStart, translatedContainer,
                    leftBubbles, rightBubbles);
        }

        List<Animator> bubbleAnimations = new ArrayList<>();

        // Each left and right pair shares its random distances and a start delay of 20 ms per
        // index.
        for (int i = 0; i < leftBubbles.size(); i++) {
            final float radialDistance = AnimationHelper.randomDistance(y, 0.2);
            final float verticalOffset = AnimationHelper.randomDistance(y, 0.2);

            bubbleAnimations.add(createBubbleAnimation(i * 20, y, radialDistance, verticalOffset, true, leftBubbles.get(i)));
            bubbleAnimations.add(createBubbleAnimation(i * 20, y, radialDistance, verticalOffset, false, rightBubbles.get(i)));
        }

        bubbleAnimatorSet = new AnimatorSet();
        bubbleAnimatorSet.playTogether(bubbleAnimations);
        bubbleAnimatorSet.start();
    }

    /**
     * Builds one bubble's sequence: an appear animator, then a float animator that restarts itself
     * 300 ms after each end until animationsCancelled is set.
     */
    private AnimatorSet createBubbleAnimation(int startDelay, int y, float radialDistance, float verticalOffset, boolean animateLeft, ImageView imageView) {
        final float scaleX;
        final float scaleY;
        final float translationX;
        final float translationY;

        // Left bubbles move to y minus the random distances at normal scale, and right bubbles
        // move to y plus them and grow. With y 200 and a distance of 40, a right bubble gets
        // translation 240 and scale 40/200*3+1 = 1.6.
        if (animateLeft) {
            scaleX = 1;
            scaleY = 1;
            translationX = y - radialDistance;
            translationY = y - verticalOffset;
        } else {
            scaleX = radialDistance / y * 3 + 1;
            scaleY = verticalOffset / y * 3 + 1;
            translationX = y + radialDistance;
            translationY = y + verticalOffset;
        }

        final Animator animate1 = AnimationHelper.createAppearAnimator(startDelay, y, 1f, imageView);
        final AnimatorSet animate2 = AnimationHelper.createFloatAnimator(y, translationX, translationY, scaleX, scaleY, imageView);
        animate2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The loop is driven from the end listener. Cancelling an animator also calls
                // onAnimationEnd, so the flag check ends the loop and drops the listener.
                if (!animationsCancelled) {
                    animation.setStartDelay(300);
                    animation.start();
                } else {
                    animate2.removeAllListeners();
                }
            }
        });

        final AnimatorSet bubbleAnimatorSet = new AnimatorSet();
        bubbleAnimatorSet.playSequentially(animate1, animate2);
        // Both parts are tracked so stopBubbleAnimation can cancel them, including float animators
        // that keep looping after their set has ended.
        animators.add(animate1);
        setAnimators.add(animate2);
        return bubbleAnimatorSet;
    }

    /**
     * Stop the bubble animation and remove the bubbles.
     */
    protected final void stopBubbleAnimation() {
        // The flag is set before cancelling, so end callbacks fired by cancel do not restart the
        // float animators.
        animationsCancelled = true;
        if (animators != null) {
            for (Animator animator : animators) {
                animator.cancel();
            }
            animators.clear();
        }
        if (setAnimators != null) {
            for (Animator animator : setAnimators) {
                animator.cancel();
            }
            setAnimators.clear();
        }
        if (bubbleAnimatorSet != null) {
            bubbleAnimatorSet.cancel();
            bubbleAnimatorSet = null;
        }
        // The bubble views are removed and the lists emptied, so the next start creates new views.
        for (ImageView child : leftBubbles) {
            translatedContainer.removeView(child);
        }
        for (ImageView child : rightBubbles) {
            translatedContainer.removeView(child);
        }
        leftBubbles.clear();
        rightBubbles.clear();
    }

    /**
     * Finish a translation: save it and fetch transliteration and dictionary results.
     */
    protected final void onTranslationComplete(boolean isRetry) {
        // Nothing happens until the phrase holds both texts.
        if (translatedPhrase == null || translatedPhrase.getToPhrase() == null || translatedPhrase.getFromPhrase() == null) {
            return;
        }
        // Ends the session, then cancels earlier follow-up lookups before starting new ones, so
        // callbacks for a previous phrase cannot write into this one.
        resetState();
        cancelTransliteration();
        cancelDictionaryLookup();
        if (translationActions.getVisibility() == View.VISIBLE) {
            showTranslationActions();
        }

        saveToHistory();
        LiTranslateSession.sendHistory(this);
        Analytics.logEvent("FinalTranslationSuccess");

        // scheduleTranslationCheck passes isRetry as true when offline. Such a call only saves and
        // shares the phrase, without transliteration or dictionary requests.
        if (isRetry) {
            return;
        }
        // One request id is shared by the transliteration and dictionary calls.
        String requestId = AppUtils.randomUuid();
        String fromLanguageCode = translatedPhrase.getFromLangCode();
        String toLanguageCode = translatedPhrase.getToLangCode();
        //Check if transliteration is supported
        LanguageItem result = CompactLanguageStore.getCompactLanguageResult(this).languageMap
                .get(toLanguageCode);
        List<CompactScript> scripts = result == null ? null : result.getScripts();
        if (scripts == null) {
            LiTranslateSession.sendHistory(this);
            resetTransliteration();
        } else {
            // The first listed script is sent as the source script, and the target comes from
            // Script.findTargetTransliterationScript. No request is made when it finds none.
            String scriptCode = Script.findTargetTransliterationScript(scripts);
            String toScript = scripts.get(0).getCode().toLowerCase();
            if (scriptCode != null) {
                Observable<String> fileSavedObservable = TranslationApi.transliterate(
                        requestId,
                        translatedPhrase.getToPhrase(),
                        translatedPhrase
                                .getToLangCode(), toScript, scriptCode)
                        .observeOn(AndroidSchedulers.mainThread());
                // The subscription is kept so cancelTransliteration can drop it. Results reach
                // TransliterationSubscriber on the main thread.
                transliterationSubscription = fileSavedObservable.subscribe(
                        new TransliterationSubscriber());
                transliterationProgress.setVisibility(View.VISIBLE);
            }
        }
        // Show the detected language name
        updateDetectedLanguage();

        final String oldText = StringUtil
                .trimSpacePunctuationOnBothEnds(translatedPhrase.getFromPhrase());

        //No dictionary results for long sentences
        if ((translatedPhrase != null && translatedPhrase.getToPhrase() != null
                && translatedPhrase.getToPhrase().split(" ").length > 1) || oldText.split(" ").length > 1) {
            dictionarySubscription = null;
            return;
        }
        // These are the phrase's codes, so a detected source equal to the target skips the lookup.
        if (fromLanguageCode.equalsIgnoreCase(toLanguageCode))
            return;
        // The phrase's source stays DETECT_LANGUAGE when the service returned no detection, and
        // detectedLanguage is used in its place.
        if (fromLanguageCode
                .equalsIgnoreCase("DETECT_LANGUAGE")) {
            fromLanguageCode = detectedLanguage;
        }
        //Items can exist in a dictionary in any of the two languages
        if (CompactLanguageMaps.hasDictionary(this, toLanguageCode)
                || CompactLanguageMaps.hasDictionary(this,
                fromLanguageCode)) {
            // Null or empty dictionary results are turned into an error, so only non-empty results
            // reach DictionarySubscriber.onNext and the others hide the button.
            Observable<DictionaryResult> dictionarySubscriber = TranslationApi
                    .lookupDictionary(oldText, fromLanguageCode,
                            toLanguageCode, requestId)
                    .flatMap(new Func1<DictionaryResult, Observable<DictionaryResult>>() {
                        @Override
                        public Observable<DictionaryResult> call(DictionaryResult dictionaryResults) {
                            if (dictionaryResults == null || dictionaryResults.getTranslations().size() == 0) {
                                return Observable
                                        .error(new Exception(
                                                "no result"));
                            }
                            return Observable.just(dictionaryResults);
                        }
                    }).observeOn(AndroidSchedulers.mainThread());
            dictionarySubscription = dictionarySubscriber.subscribe(
                    new DictionarySubscriber());
        }

    }

    /**
     * On complete translation - update from language text for detected
     * language.
     */
    private void updateDetectedLanguage() {
        // For example, detecting fr with the source on DETECT_LANGUAGE shows the name for fr
        // followed by the detected label. The swap icon changes whenever a detected language is
        // set.
        if (TextUtils.isEmpty(detectedLanguage))
            return;
        final String detectedLanguageName = languageNames.get(detectedLanguage);
        if (detectedLanguageName != null) {
            if ((fromLanguageCode
                    .equalsIgnoreCase("DETECT_LANGUAGE"))) {
                fromLanguageView.setText(detectedLanguageName
                        + " "
                        + getString(R.string.detected));
                fromLanguageView.resizeText();
            }
        }
        swapButton.setImageResource(R.drawable.ic_main_switchlanguages);

    }

    /**
     * Rotate the language swap button and notify the session of the swap.
     */
    protected final void rotateSwapButton() {
        // Spins the swap button once around its centre in 300 ms and sends the current
        // configuration to LiTranslateSession. The listener does nothing.
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        swapButton.startAnimation(animation);
        LiTranslateSession.sendConfiguration(this);
    }

    private void cancelTransliteration() {
        if (transliterationSubscription != null) {
            transliterationSubscription.unsubscribe();
            transliterationSubscription = null;
        }
    }

    private void cancelDictionaryLookup() {
        if (dictionarySubscription != null) {
            dictionarySubscription.unsubscribe();
            dictionarySubscription = null;
        }
    }

    /**
     * Copy the translation to the clipboard and show a toast.
     */
    private void copyTranslationToClipboard() {
        if (translatedPhrase == null || translatedPhrase.getToPhrase() == null ||
                translatedPhrase.getToPhrase().isEmpty() || translatedPhrase.getToLangCode() == null)
            return;

        // The clip label is the translate-to string followed by the target language's name.
        final Map<String, String> languages = CompactLanguageMaps.getTranslationLanguages(this);
        SystemUtil.copyContentToClipboard(this,
                translatedPhrase.getToPhrase(), getString(R.string.msg_translate_to)
                        + languages.get(translatedPhrase.getToLangCode()));

        Toast.makeText(TranslateActivity.this,
                getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Start speaking audio for given text in given language.
     */
    protected final void speakTranslation(TranslatedPhrase translatedPhrase) {
        // Audio is fetched only while connected and for a target with speech. An old file named
        // after the phrase id is deleted first, and onFileSaved plays the new one if the button is
        // activated.
        if(!NetworkUtil.isConnected(this))
            return;
        DBLogger.d(TAG, "getSpeakout Audio");
        if (TranslatorUtils.isLanguageAvailable(this,
                translatedPhrase.getToLangCode())) {
            FileUtil.deleteFileIfExists(translatedPhrase.getId(), this);
            // Autoplay needs both the preference and autoPlayVoice; the resulting activated state
            // decides playback in onFileSaved.
            boolean autoPlay = AppPrefs.isAutoPlayEnabled(this) && autoPlayVoice;
            if (autoPlay) {
                Analytics.logEvent("VoiceOutFromPhoneAuto");
            }
            voiceButton.setActivated(autoPlay);
            // Text and id come from the field translatedPhrase, while the parameter is used only
            // for the language check. Level 1 filtering is used here, and each *** is replaced
            // with SSML markup for a short tone.
            final String originalText = TranslatorUtils
                    .applyProfanityFilter(this, this.translatedPhrase.getToPhrase(), 1)
                    .replace(
                            "***",
                            "<prosody pitch=\"2000Hz\" duration=\"200ms\" > <phoneme alphabet=\"ipa\" ph=\"bi\u02d0p\"> </phoneme> </prosody>");

            TranslationSpeaker.saveSpeechAudio(
                    this,
                    this.translatedPhrase
                            .getId(),
                    this.translatedPhrase
                            .getToLangCode(),
                    StringUtil
                            .trimSpacePunctuationOnBothEnds(originalText)
                    , speechRate, TranslateActivity.this);
        }
    }

    private void saveToHistory() {
        // Saves only phrases with non-empty translated text. It runs again after transliteration
        // and dictionary results arrive, to store them with the phrase.
        if(translatedPhrase != null && translatedPhrase.getToPhrase() != null &&
                !translatedPhrase.getToPhrase().isEmpty())
        HistoryRepository.addPhrase(this,
                translatedPhrase);
    }

    /**
     * Reset transliteration.
     */
    protected final void resetTransliteration() {
        // Returns the pager to the translation page and locks paging until a transliteration
        // arrives.
        transliterationView.setText("");
        contentPager.setCurrentItem(0);
        contentPager.setPagingEnabled(false);
        pageIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Schedule callback after given delay.
     */
    protected final void scheduleTranslationCheck(
            long milisecondsDelay, final int requestNumber) {
        // The delay applies only while the input has focus; otherwise the check runs on the next
        // loop pass. If lastRequestSent still equals the captured number, the translation is
        // finished and the actions bar opens. With 5 captured and a newer request making it 6, the
        // check does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastRequestSent == requestNumber) {
                    onTranslationComplete(!NetworkUtil
                            .isConnected(TranslateActivity.this));
                    setActionsHeight(1.0f);
                    updateDetectedLanguage();

                }
            }
        }, isInputFocused ? milisecondsDelay : 0);
    }

    /**
     * Set text for inputEditor.
     */
    protected final void setInputText(String inputStr) {
        // Null leaves the field unchanged. Shown text is filtered, so the field can differ from
        // the stored phrase.
        if (inputStr != null) {
            inputEditText.setText(TranslatorUtils
                    .applyProfanityFilter(this, inputStr, 2));
        }
    }

    /**
     * Get the translated text.
     */
    protected final String getTranslatedText() {
        return translatedTextView.getText().toString();
    }

    /**
     * Set text for translatedTextView.
     */
    protected final void setTranslatedText(String newText) {
        if (newText != null) {
            translatedTextView.setText(TranslatorUtils
                    .applyProfanityFilter(this, newText, 2));
        }
    }

    protected final void showError(String errorCode) {
        // Any error ends the session, resets both counters and hides the actions. Codes in
        // UrlBuilder.errorCodes show a centred long toast that replaces the previous one. Other
        // codes show a non-cancelable dialog from createErrorDialog, replacing any existing one.
        resetState();
        lastRequestSent = 0;
        lastResponseReceived = 0;
        hideTranslationActions();
        cancelCountDownTimer();
        if (UrlBuilder.errorCodes.contains(errorCode)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, ErrorMessageMapper
                    .getErrorMessageRes(errorCode), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            ErrorDialogFragment prev = (ErrorDialogFragment) this.getFragmentManager()
                    .findFragmentByTag("TAG_ERROR_DIALOG_FRAGMENT");
            if (prev != null) {
                getFragmentManager().beginTransaction().remove(prev)
                        .commit();
            }
            BaseOptionDialogFragment df = createErrorDialog(errorCode);
            df.setCancelable(false);
            if (!this.isFinishing()) {
                df.show(this.getFragmentManager(),
                        "TAG_ERROR_DIALOG_FRAGMENT");
            }
        }
    }

    protected abstract BaseOptionDialogFragment createErrorDialog(String errorCode);

    protected final void stopTimer() {
        cancelCountDownTimer();
    }

    /**
     * Cancel ongoing request
     */
    protected void cancelRequest() {
        // Unlike showError, it also drops the phrase and clears both texts.
        TranslationSpeaker.stopPlayback();
        resetState();
        translatedPhrase = null;
        setInputText("");
        clearTranslation();
        lastRequestSent = 0;
        lastResponseReceived = 0;
        hideTranslationActions();
        cancelCountDownTimer();
    }

    protected abstract void saveFromLanguage(String languageCode);

    protected abstract void saveToLanguage(String languageCode);

    protected final void openLanguagePicker(int requestCode, String title,
                                            boolean showDetectLanguage) {
        Intent pickLanguageIntent = new Intent(this,
                PickLanguageActivity.class);
        pickLanguageIntent.putExtra(
                "LANG_LIST_TYPE", title);
        pickLanguageIntent.putExtra(
                "SHOW_DETECT_LANG", showDetectLanguage);
        // Request code 101 marks the source-language picker; the choice comes back through
        // onActivityResult.
        pickLanguageIntent.putExtra("REQUEST_IS_FROM_LANGUAGE", requestCode == 101);
        startActivityForResult(pickLanguageIntent, requestCode);
        overridePendingTransition(R.anim.screen_move_in_up, R.anim.no_change);
    }

    private static final class SharedElementCallbackImpl extends SharedElementCallback {
        @Override
        public void onMapSharedElements(List<String> names,
                                        Map<String, View> sharedElements) {
            // Clears all names and views before the default mapping, so no shared element takes
            // part in the entry transition.
            names.clear();
            sharedElements.clear();

            super.onMapSharedElements(names, sharedElements);
        }
    }

    /**
     * Listen messages from wearable device coming via action send and
     * ACTION_UPDATE_KEY
     */
    private final class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent
                    .hasExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable.PhoneWearableListenerService.ACTION_UPDATE_KEY")) {
                String action = intent
                        .getStringExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable.PhoneWearableListenerService.ACTION_UPDATE_KEY");
                switch (action) {
                    case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable.PhoneWearableListenerService.ACTION_UPDATE_HISTORY":
                        // A history update reloads the current phrase by id and syncs the pin
                        // button. If the phrase is no longer found, translatedPhrase becomes null.
                        if (translatedPhrase != null) {

                            translatedPhrase = HistoryRepository.findPhrase(
                                    context,
                                    translatedPhrase.getId());
                            if (translatedPhrase != null) {
                                if (translatedPhrase.isPinned()) {
                                    TranslateActivity.this.pinButton
                                            .setSelected(true);
                                    TranslateActivity.this.pinButton.setContentDescription(unpinDescription);
                                } else {
                                    TranslateActivity.this.pinButton
                                            .setSelected(false);
                                    TranslateActivity.this.pinButton.setContentDescription(pinDescription);
                                }
                            }
                        }
                        break;
                }
            } else if (intent
                    .hasExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.LanguageFetchIntentService.ACTION_UPDATE_KEY")) {
                // Language list updates need no action here.
            }

        }
    }
    /**
     * Receives the transliteration of the translated text.
     */
    private final class TransliterationSubscriber extends
            Subscriber<String> {


        @Override
        public void onNext(String transliterationText) {
            // The shown text is filtered, while the phrase stores the unfiltered transliteration,
            // which is then saved to history and sent to LiTranslateSession.
            if (translatedPhrase != null) {
                String filteredText = TranslatorUtils
                        .applyProfanityFilter(TranslateActivity.this,
                                transliterationText, 2);
                transliterationView.setText(filteredText);
                translatedPhrase
                        .setTransliteration(transliterationText);
                transliterationProgress.setVisibility(View.GONE);
                saveToHistory();
                LiTranslateSession.sendHistory(TranslateActivity.this);
            }
        }

        @Override
        public void onCompleted() {
            // Paging to the transliteration page opens only when the stream completes.
            contentPager.setPagingEnabled(true);
            pageIndicator.setVisibility(View.VISIBLE);
            transliterationProgress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onError(Throwable error) {
            // A failure clears the stored transliteration and locks the pager on the translation
            // page.
            if (translatedPhrase != null) {
                translatedPhrase.setTransliteration(null);
            }
            contentPager.setPagingEnabled(false);
            pageIndicator.setVisibility(View.INVISIBLE);
            transliterationView.setText("");
            transliterationProgress.setVisibility(View.GONE);
        }
    }
    /**
     * Dictionary Subscriber for updating message
     */
    private final class DictionarySubscriber extends Subscriber<DictionaryResult> {
        @Override
        public void onNext(DictionaryResult dictResult) {

            // The button is shown only while the actions bar is visible; otherwise
            // showTranslationActions shows it later from the stored result.
            if (translatedPhrase != null) {
                Analytics.logEvent("HasDictResult");
                translatedPhrase.setDictionaryResult(dictResult);
                //Dictionary results are available now, so update UI
                if (translationActions.getVisibility() == View.VISIBLE) {
                    dictionaryButton.setVisibility(View.VISIBLE);
                }

                saveToHistory();
                LiTranslateSession.sendHistory(TranslateActivity.this);
            }
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Also reached for empty results, through the error created in onTranslationComplete.
            if (translatedPhrase != null) {
                translatedPhrase.setDictionaryResult(null);
            }
            dictionaryButton.setVisibility(View.GONE);
        }
    }
}
