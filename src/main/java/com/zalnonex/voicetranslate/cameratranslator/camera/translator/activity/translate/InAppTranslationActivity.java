/*
 * Translates text handed to the app by another app's share or text-selection action, then shows
 * the result with an optional transliteration and actions to pin, copy, speak or send the
 * translation back as replacement text. onCreate reads the text from the intent, picks the
 * languages (defaults or saved state), binds the views and fills both language spinners. onStart
 * then either shows a phrase restored from saved state or calls loadTranslation, which runs the
 * translate request (and a transliterate request when the target language has a suitable script)
 * on an io thread. TranslateSubscriber stores the result in history and shows it on the main
 * thread. The subscription field is shared: it is cancelled by each new load, by onStop and by
 * onPause when finishing.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.activity.BaseActivity;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.SplashActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.translation.TranslationApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.SingleTextResponse;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.CompactScript;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.Script;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.TranslationHistoryStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.ViewListPagerAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.LanguagePackSpinnerAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view.KlingonTextView;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.wear.LiTranslateSession;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.DeactivatableViewPager;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;
import com.app.analytics.events.Analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One instance handles button clicks, spinner selections and speech playback callbacks, so each
 * handler tells its source apart by view id, spinner identity or phrase id.
 */
public class InAppTranslationActivity extends BaseActivity
    implements View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    TranslationSpeaker.SpeakerCallback{
    private static final  String TAG = "InAppTranslationActivity";

    /**
     * Text to translate: the raw TEXT extra for a share, or the trimmed PROCESS_TEXT extra for a
     * text-selection action.
     */
    String sourceText;
    String toLangCode;
    /**
     * May hold the "DETECT_LANGUAGE" key, which loadTranslation sends to the API as null so the
     * service detects the source language.
     */
    String fromLangCode;
    /**
     * The in-flight translation chain; each loadTranslation replaces it after cancelling the
     * previous one, so a late result from an old language pair is not shown.
     */
    private Subscription subscription;
    private Spinner fromSpinner;
    private Spinner toSpinner;
    private TextView sourceTextView;
    private KlingonTextView translatedTextView;
    private TextView transliterationText;
    private TextView errorText;
    private ProgressBar progressBar;
    private ImageView pinButton;
    private ImageView voiceButton;
    private Button replaceButton;
    private View actionsLayout;
    private View brandingView;
    /**
     * Phrase as returned by the history store, so pin and unpin act on its stored id; a non-null
     * value is what lets showActions show the action bar, and it is saved as JSON across
     * recreation.
     */
    private TranslatedPhrase currentPhrase;
    /**
     * Taken from PROCESS_TEXT_READONLY; when true the replace button stays hidden because the
     * caller cannot accept replacement text.
     */
    private boolean readOnly;
    private ImageView copyButton;
    private DeactivatableViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Speech rate passed to the speaker; reset to 1.0 on a language change or new phrase and
     * lowered by slowerRate after each saved-file playback when slow repeat is on.
     */
    private float playbackSpeed = 1.0F;

    @Override

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each spinner entry is a Map.Entry whose key is the language code. A reload happens only
        // when the code actually changed, but the analytics event is logged for every selection.
        if(parent == this.fromSpinner) {
            String langCode = (String)((java.util.Map.Entry)parent.getItemAtPosition(position)).getKey();
            if(!langCode.equals(this.fromLangCode)) {
                this.fromLangCode = langCode;
                this.playbackSpeed = 1.0F;
                this.voiceButton.setImageResource(TranslationSpeaker.listenIconForRate(this.playbackSpeed));
                this.loadTranslation();
            }

            HashMap<String, String> fromParams = new HashMap<>();
            fromParams.put("LangCode", langCode);
            Analytics.logEvent("InAppTranslation-ChangeFromLanguageAction", fromParams);
        } else if(parent == this.toSpinner) {
            String langCode = (String)((java.util.Map.Entry)parent.getItemAtPosition(position)).getKey();
            // The target language is saved to preferences and the session configuration is sent
            // even when the code is unchanged, so both stay in step with the spinner.
            AppPrefs.setToLanguage(this, langCode);
            LiTranslateSession.sendConfiguration(this);
            if(!langCode.equals(this.toLangCode)) {
                this.toLangCode = langCode;
                this.playbackSpeed = 1.0F;
                this.voiceButton.setImageResource(TranslationSpeaker.listenIconForRate(this.playbackSpeed));
                this.loadTranslation();
            }

            HashMap<String, String> toParams = new HashMap<>();
            toParams.put("LangCode", langCode);
            Analytics.logEvent("InAppTranslation-ChangeToLanguageAction", toParams);
        }

    }

    @Override

    public void onClick( View view) {
        // Input is blocked for the length of the handler; no branch returns early, so the unblock
        // at the end runs even after finish().
        this.setInputBlocked(true);
        switch(view.getId()) {
            case R.id.btn_replace:
                Analytics.logEvent("InAppTranslation-ReplaceAction");
                // Replacement needs a translation with text; without one the tap does nothing
                // beyond the analytics event.
                if(this.currentPhrase != null && !TextUtils.isEmpty(this.currentPhrase.getToPhrase())) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("android.intent.extra.PROCESS_TEXT", this.currentPhrase.getToPhrase());
                    // The caller reads RESULT_OK together with the EXTRA_PROCESS_TEXT extra as the
                    // replacement text.
                    this.setResult(RESULT_OK, resultIntent);
                    this.finish();
                }
                break;
            case R.id.ib_close:
                Analytics.logEvent("InAppTranslation-CloseAction");
                this.finish();
                break;
            case R.id.iv_copy:
                // Whether there was text is measured before copying, and the trimmed text is
                // copied and the toast shown even when it is empty; only the analytics value
                // records the difference.
                boolean hasText = this.translatedTextView.getText().toString().trim().length() > 0;
                SystemUtil.copyContentToClipboard(this, this.translatedTextView.getText().toString().trim(), "");
                Toast.makeText(this, this.getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                HashMap<String, String> copyParams = new HashMap<>();
                String copyResult;
                if(hasText) {
                    copyResult = "Copy Success";
                } else {
                    copyResult = "Copy Failed";
                }

                copyParams.put("IsCopy", copyResult);
                Analytics.logEvent("InAppTranslation Copy", copyParams);
                break;
            case R.id.iv_pin:
                HashMap<String, String> pinParams = new HashMap<>();
                // The button's selected state is the toggle. The store returns the updated phrase,
                // which replaces currentPhrase so later saves and the pin state read the stored
                // version.
                if(view.isSelected()) {
                    view.setSelected(false);
                    pinParams.put("IsPin", "false");
                    if(this.currentPhrase != null) {
                        this.currentPhrase = TranslationHistoryStore.unpinPhrase(this, this.currentPhrase.getId());
                    }
                } else {
                    view.setSelected(true);
                    pinParams.put("IsPin", "true");
                    if(this.currentPhrase != null) {
                        this.currentPhrase = TranslationHistoryStore.pinPhrase(this, this.currentPhrase.getId());
                    }
                }

                Analytics.logEvent("InAppTranslation-PinAction", pinParams);
                break;
            case R.id.iv_voice:
                // Any playback is stopped first. The activated state of the translated text view
                // marks "playing": tapping while activated only resets the icon, otherwise the
                // icon turns active and speech is requested.
                if(this.currentPhrase != null) {
                    TranslationSpeaker.stopPlayback();
                    if(this.translatedTextView.isActivated()) {
                        Analytics.logEvent("VoiceOutStopFromPhoneInApp");
                        this.translatedTextView.setActivated(false);
                        this.voiceButton.setActivated(false);
                        this.voiceButton.setImageResource(TranslationSpeaker.listenIconForRateState(this.playbackSpeed, false));
                    } else {
                        this.translatedTextView.setActivated(true);
                        this.voiceButton.setActivated(true);
                        this.voiceButton.setImageResource(TranslationSpeaker.listenIconForRateState(this.playbackSpeed, true));
                        Analytics.logEvent("VoiceOutFromPhoneInApp");
                        // Speech is started only when the target language can be spoken on this
                        // device.
                        if(TranslatorUtils.isLanguageAvailable(this, this.currentPhrase.getToLangCode())) {
                            TranslationSpeaker.speakPhrase(this, this.currentPhrase, this.playbackSpeed, this);
                        }
                    }
                }
                break;
            case R.id.ll_branding:
                this.openSplash();
                break;
            // The error text doubles as a retry button after a failed or offline load.
            case R.id.tv_error_msg:
                this.loadTranslation();
        }

        this.setInputBlocked(false);
    }

    @Override
    public final void onFileSaved( String phraseId) {
        if(!TextUtils.isEmpty(phraseId) && this.currentPhrase != null) {
            if(this.currentPhrase.getId() != null && this.currentPhrase.getId().equals(phraseId)) {
                if(this.translatedTextView.isActivated()) {
                    TranslationSpeaker.playFile(this, phraseId, this);
                    // With slow repeat on, each played file lowers the rate for the next tap, e.g.
                    // 1.0 becomes whatever slowerRate returns for 1.0.
                    if(AppPrefs.isSlowRepeatEnabled(this)) {
                        this.playbackSpeed = TranslationSpeaker.slowerRate(this.playbackSpeed);
                    }
                }

            }
        }
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onStopped() {
        // The views are null when onCreate left early to the splash, so callbacks check before
        // touching them.
        if(this.translatedTextView != null) {
            this.translatedTextView.setActivated(false);
            this.voiceButton.setImageResource(TranslationSpeaker.listenIconForRateState(this.playbackSpeed, false));
            this.voiceButton.setActivated(false);
        }

    }

    @Override
    public final void onError() {
        if(this.translatedTextView != null) {
            if(this.translatedTextView.isActivated()) {
                Toast.makeText(this, this.getString(R.string.msg_error_could_not_play_translation_audio), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override

    public void onNothingSelected( AdapterView<?> parent) {
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getDelegate().requestWindowFeature(1);
        // Without the permission agreement the user is sent to the splash, and none of the view
        // setup below runs.
        if(!AppPrefs.isPermissionAgreed(this)) {
            this.openSplash();
            this.finish();
        } else {
            CharSequence processText = "";
            Intent intent = this.getIntent();
            String action = intent.getAction();
            // A share action carries its text in TEXT, while any other action is read as a
            // text-selection request with PROCESS_TEXT and its read-only flag.
            if("android.intent.action.SEND".equalsIgnoreCase(action)) {
                this.sourceText = intent.getStringExtra("android.intent.extra.TEXT");
            } else {
                processText = this.getIntent().getCharSequenceExtra("android.intent.extra.PROCESS_TEXT");
                this.readOnly = this.getIntent().getBooleanExtra("android.intent.extra.PROCESS_TEXT_READONLY", false);
            }

            // processText starts as an empty string, so for a share this step leaves sourceText as
            // read from TEXT.
            if(!TextUtils.isEmpty(processText)) {
                this.sourceText = processText.toString().trim();
            }

            // With no text the user is told and the activity is finished once onCreate returns.
            if(TextUtils.isEmpty(this.sourceText)) {
                Toast.makeText(this, R.string.msg_error_in_app_translate_no_text, Toast.LENGTH_SHORT).show();
                this.finish();
            }

            // On a fresh instance both codes are null here, so the source defaults to detection
            // and the target to the saved preference.
            if(this.fromLangCode == null) {
                this.fromLangCode = "DETECT_LANGUAGE";
            }

            if(this.toLangCode == null) {
                this.toLangCode = AppPrefs.getToLanguage(this);
            }

            DBLogger.d(TAG,"InApp Translation enter");
            // Saved state overrides those defaults and restores the last phrase; the entry
            // analytics event is logged only on first creation, so recreations are not counted
            // again.
            if(savedInstanceState != null) {
                String phraseJson = savedInstanceState.getString("STATE_KEY_LAST_TRANSLATION_PHRASE_JSON");
                if(!TextUtils.isEmpty(phraseJson)) {
                    this.currentPhrase = (new Gson()).fromJson(phraseJson, TranslatedPhrase.class);
                }

                this.fromLangCode = savedInstanceState.getString("STATE_KEY_FROM_LANGUAGE_CODE");
                this.toLangCode = savedInstanceState.getString("STATE_KEY_TO_LANGUAGE_CODE");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("Read only", String.valueOf(this.readOnly));
                params.put("To", this.toLangCode);
                if(this.sourceText != null) {
                    params.put("Length", String.valueOf(this.sourceText.length()));
                }

                Analytics.logEvent("InAppTranslation", params);
            }

            this.setContentView(R.layout.activity_in_app_translation);
            ImageButton closeButton = (ImageButton)this.findViewById(R.id.ib_close);
            this.sourceTextView = (TextView)this.findViewById(R.id.tv_source_text);
            this.viewPager = (DeactivatableViewPager)this.findViewById(R.id.dvp_content);
            this.pageIndicator = (CirclePageIndicator)this.findViewById(R.id.cpi_content);
            this.translatedTextView = (KlingonTextView)this.findViewById(R.id.tv_translated_text);
            this.transliterationText = (TextView)this.findViewById(R.id.tv_transliteration);
            this.errorText = (TextView)this.findViewById(R.id.tv_error_msg);
            this.progressBar = (ProgressBar)this.findViewById(R.id.pb_translation);
            this.fromSpinner = (Spinner)this.findViewById(R.id.sp_language_from);
            this.toSpinner = (Spinner)this.findViewById(R.id.sp_language_to);
            this.pinButton = (ImageView)this.findViewById(R.id.iv_pin);
            this.voiceButton = (ImageView)this.findViewById(R.id.iv_voice);
            this.copyButton = (ImageView)this.findViewById(R.id.iv_copy);
            this.replaceButton = (Button)this.findViewById(R.id.btn_replace);
            this.actionsLayout = this.findViewById(R.id.fl_in_app_actions);
            this.brandingView = this.findViewById(R.id.ll_branding);
            this.sourceTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            this.translatedTextView.setMovementMethod(LinkMovementMethod.getInstance());
            this.transliterationText.setMovementMethod(LinkMovementMethod.getInstance());
            closeButton.setOnClickListener(this);
            this.pinButton.setOnClickListener(this);
            this.voiceButton.setOnClickListener(this);
            this.copyButton.setOnClickListener(this);
            this.replaceButton.setOnClickListener(this);
            this.errorText.setOnClickListener(this);
            this.brandingView.setOnClickListener(this);
            // The pager holds the translation page and the transliteration page; paging is enabled
            // only once a transliteration exists.
            this.viewPager.setAdapter(new ViewListPagerAdapter(this.translatedTextView, this.transliterationText));
            this.pageIndicator.setViewPager(this.viewPager);
            Map<String, String> fromLanguages = CompactLanguageMaps.getTranslationLanguages(this);
            // The detect entry is added only to the map used for the source spinner.
            fromLanguages.put("DETECT_LANGUAGE", this.getString(R.string.detect_language));
            this.populateSpinner(AppUtils.sortEntries(fromLanguages), this.fromSpinner, this.fromLangCode);
            this.populateSpinner(AppUtils.sortEntries(CompactLanguageMaps.getTranslationLanguages(this)), this.toSpinner, this.toLangCode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing cancels the request early, before onStop, so no result arrives for a closing
        // screen.
        if(this.isFinishing()) {
            if(this.subscription != null) {
                this.subscription.unsubscribe();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STATE_KEY_FROM_LANGUAGE_CODE", this.fromLangCode);
        outState.putString("STATE_KEY_TO_LANGUAGE_CODE", this.toLangCode);
        if(this.currentPhrase != null) {
            outState.putString("STATE_KEY_LAST_TRANSLATION_PHRASE_JSON", (new Gson()).toJson(this.currentPhrase));
        } else {
            // A null phrase is saved as null, and onCreate's empty check then skips parsing it.
            outState.putString("STATE_KEY_LAST_TRANSLATION_PHRASE_JSON", null);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        this.sourceTextView.setText(this.sourceText);
        // A restored phrase with text is shown without a new request; otherwise a load starts.
        // Because onStop cancels an unfinished request, returning to the screen starts it again.
        if(this.currentPhrase != null && !TextUtils.isEmpty(this.currentPhrase.getToPhrase())) {
            this.showPhrase(this.currentPhrase);
            this.showActions();
        } else {
            this.loadTranslation();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops results from arriving while the screen is hidden, and audio is
        // stopped with it.
        if(this.subscription != null) {
            this.subscription.unsubscribe();
        }

        TranslationSpeaker.stopPlayback();
    }

    private void openSplash() {
        Intent splashIntent = new Intent(this, SplashActivity.class);
        // The splash starts in the app's own task, and any screens above it there are closed.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(splashIntent);
        this.overridePendingTransition(R.anim.screen_fade_in, R.anim.screen_fade_out);
    }

    private void hideActions() {
        // Hiding also clears the pin's selected state so it cannot show a stale pin for the next
        // phrase.
        this.actionsLayout.setVisibility(View.GONE);
        this.pinButton.setVisibility(View.GONE);
        this.pinButton.setSelected(false);
        this.replaceButton.setVisibility(View.GONE);
    }

    private void showActions() {
        // Actions need a phrase; the pin reflects its stored state and replace is shown only when
        // the caller allows changes.
        if(this.currentPhrase != null) {
            this.actionsLayout.setVisibility(View.VISIBLE);
            this.pinButton.setSelected(this.currentPhrase.isPinned());
            this.pinButton.setVisibility(View.VISIBLE);
            if(!this.readOnly) {
                this.replaceButton.setVisibility(View.VISIBLE);
            }
        }

    }

    private void loadTranslation() {
        // Puts the screen in its loading state: actions, error, old text, transliteration, pager
        // and indicator are cleared or hidden and audio is stopped before the new request.
        this.hideActions();
        this.errorText.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.translatedTextView.setTextForLanguage("", this.toLangCode, this.getAssets());
        this.translatedTextView.setActivated(false);
        this.viewPager.setCurrentItem(0);
        this.viewPager.setPagingEnabled(false);
        this.viewPager.setVisibility(View.GONE);
        this.pageIndicator.setVisibility(View.GONE);
        this.transliterationText.setText("");
        TranslationSpeaker.stopPlayback();
        if(this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }

        // When offline no request is made and the error text offers a retry.
        if(NetworkUtil.isConnected(this, false)) {
            // The target language's scripts come from the compact language store, which must hold
            // an entry for toLangCode.
            final List<CompactScript> scripts = CompactLanguageStore.getCompactLanguageResult(this).languageMap.get(this.toLangCode).getScripts();
            final String requestId = AppUtils.randomUuid();
            // A null scriptCode means no transliteration is requested; translatorScript, the first
            // script code in lower case, is the script the translation is written in.
            final String scriptCode = Script.findTargetTransliterationScript(scripts);
            final String translatorScript = scripts == null ? null : scripts.get(0).getCode().toLowerCase();
            Observable translationObservable = TranslationApi.translate(requestId, this.sourceText, "DETECT_LANGUAGE".equals(this.fromLangCode) ? null : this.fromLangCode, this.toLangCode).flatMap(new Func1<SingleTextResponse, Observable<TranslatedPhrase>>() {
                @Override
                public Observable<TranslatedPhrase> call(SingleTextResponse response) {
                    // A missing or empty result becomes an error, so the subscriber shows the
                    // generic error message.
                    if (response == null || TextUtils.isEmpty(response.getText())) {

                        return Observable.error(new Exception("Empty result"));
                    }

                    final TranslatedPhrase t = new TranslatedPhrase();
                    t.setId(AppUtils.randomUuid());
                    t.addHistoryTimeStamp();
                    // A language detected by the service takes priority over the selected source
                    // code, which is the detect key when detection was chosen.
                    if (!TextUtils.isEmpty(response.getDetectedLanguage())) {
                        t.setFromLangCode(response.getDetectedLanguage());
                    } else {
                        t.setFromLangCode(fromLangCode);
                    }
                    t.setFromPhrase(sourceText);
                    t.setToLangCode(toLangCode);
                    t.setToPhrase(response.getText());

                    // Without a transliteration script the phrase is emitted as is.
                    if (scriptCode == null) {
                        return Observable.just(t);
                    }

                    // Attach the transliteration of the translated text before emitting the phrase
                    return TranslationApi.transliterate(requestId, response.getText(), toLangCode, translatorScript, scriptCode)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new Func1<String, TranslatedPhrase>() {
                                @Override
                                public TranslatedPhrase call(String transliteration)
                                {
                                    t.setTransliteration(transliteration);
                                    return t;
                                }
                            });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            // The subscription is kept so later loads, onStop and onPause can cancel it.
            this.subscription = translationObservable.subscribe(new InAppTranslationActivity.TranslateSubscriber());
        } else {
            this.hideActions();
            this.progressBar.setVisibility(View.GONE);
            this.errorText.setText(R.string.msg_title_no_internet);
            this.errorText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Selects the entry whose key equals selectedKey, falling back to index 0 when none matches;
     * for keys [de, en, fr] and "fr" the index is 2, and for an unknown key it is 0.
     */
    private void populateSpinner(final java.util.Map.Entry<String, String>[] entries, final Spinner spinner, String selectedKey) {
        if(entries == null) {
            return;
        }

        int selectedIndex = 0;

        for(int i = 0; i < entries.length; ++i) {
            if(entries[i].getKey().equals(selectedKey)) {
                selectedIndex = i;
                break;
            }
        }

        spinner.setAdapter(new LanguagePackSpinnerAdapter(this, entries));
        // False only for an empty array, where index 0 would be out of range.
        if(selectedIndex < entries.length) {
            spinner.setSelection(selectedIndex);
        }

        // Attach the listener after the initial selection so it does not fire for it
        spinner.post(new Runnable() {
            @Override
            public final void run() {
                spinner.setOnItemSelectedListener(InAppTranslationActivity.this);
            }
        });
    }

    private void showPhrase(TranslatedPhrase phrase) {
        // Also resets the speech rate, so a new phrase always starts at normal speed.
        if(this.translatedTextView != null) {
            this.playbackSpeed = 1.0F;
            String toPhrase = phrase.getToPhrase();
            String transliteration = phrase.getTransliteration();
            if(toPhrase != null) {
                // The voice button appears only when the lower-case target code can be spoken; the
                // text is set in both cases.
                if(TranslatorUtils.isLanguageAvailable(this.translatedTextView.getContext(), this.toLangCode.toLowerCase())) {
                    this.voiceButton.setVisibility(View.VISIBLE);
                    this.voiceButton.setImageResource(TranslationSpeaker.listenIconForRateState(this.playbackSpeed, false));
                    this.translatedTextView.setTextForLanguage(toPhrase, this.toLangCode, this.getAssets());
                } else {
                    this.voiceButton.setVisibility(View.GONE);
                    this.translatedTextView.setTextForLanguage(toPhrase, this.toLangCode, this.getAssets());
                }

                this.translatedTextView.setActivated(false);
                this.viewPager.setVisibility(View.VISIBLE);
                this.viewPager.setPagingEnabled(false);
                // The indicator shows and paging is enabled only with a non-empty transliteration,
                // so the second page is unreachable otherwise.
                if(!TextUtils.isEmpty(transliteration)) {
                    this.transliterationText.setText(transliteration);
                    this.pageIndicator.setVisibility(View.VISIBLE);
                    this.viewPager.setPagingEnabled(true);
                }

                this.progressBar.setVisibility(View.GONE);
                this.copyButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Receives the translated phrase on the main thread and turns it into history, display and
     * speech.
     */
    private final class TranslateSubscriber extends Subscriber<TranslatedPhrase> {
        private TranslateSubscriber() {
        }

        @Override
        public final void onNext(TranslatedPhrase phrase) {
            if(InAppTranslationActivity.this.translatedTextView != null && phrase != null) {
                Context context = InAppTranslationActivity.this.translatedTextView.getContext();
                // The phrase stored in history becomes currentPhrase, so its id matches what pin
                // and speech callbacks later use.
                InAppTranslationActivity.this.currentPhrase = TranslationHistoryStore.addPhrase(context, phrase);
                InAppTranslationActivity.this.showPhrase(InAppTranslationActivity.this.currentPhrase);
                InAppTranslationActivity.this.showActions();
                if(TranslatorUtils.isLanguageAvailable(InAppTranslationActivity.this, InAppTranslationActivity.this.currentPhrase.getToLangCode())) {
                    // The result is spoken at once when the language is available, with null
                    // passed as the callback, unlike the voice button path.
                    TranslationSpeaker.speakPhrase(InAppTranslationActivity.this, InAppTranslationActivity.this.currentPhrase, InAppTranslationActivity.this.playbackSpeed, null);
                }

                // The updated history is sent to the session after it is stored.
                LiTranslateSession.sendHistory(context);
            }
        }

        @Override
        public final void onCompleted() {
        }

        @Override
        public final void onError( Throwable error) {
            if(InAppTranslationActivity.this.translatedTextView != null) {
                InAppTranslationActivity.this.hideActions();
                InAppTranslationActivity.this.progressBar.setVisibility(View.GONE);
                InAppTranslationActivity.this.errorText.setText(R.string.msg_error_generic);
                InAppTranslationActivity.this.errorText.setVisibility(View.VISIBLE);
            }

        }
    }
}
