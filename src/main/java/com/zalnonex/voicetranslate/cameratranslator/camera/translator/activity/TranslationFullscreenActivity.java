/*
 * Shows one stored translation full screen, looked up by an id, with optional spoken playback. The
 * id comes from the launch intent, from saved state after recreation, or from onNewIntent.
 * showPhrase loads the phrase from HistoryRepository and writes the filtered text into the
 * switcher's hidden view. It then animates that view in and decides whether speech is offered. A
 * speech tap asks TranslationSpeaker to save audio for the phrase; onFileSaved plays it only if
 * the returned id matches currentPhrase. The speech button's activated state serves as the shared
 * "speaking" flag read by every speaker callback.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import android.widget.FrameLayout;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view.KlingonTextSwitcher;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view.KlingonTextView;

/**
 * Full-screen Activity to display translations from phrases.
 * @see #onCreate(Bundle)
 */
public class TranslationFullscreenActivity extends com.microsoft.androidhelperlibrary.activity.BaseActivity
        implements View.OnClickListener, TranslationSpeaker.SpeakerCallback {

    private static final String TAG = TranslationFullscreenActivity.class.getSimpleName();

    KlingonTextSwitcher translatedPhraseSwitcher;

    /**
     * This rate starts at normal speed (1.0). When slow speech is enabled, it is stepped slower
     * after each playback request.
     */
    private float speechRate = 1.0f;
    private ImageButton speechButton;
    protected View rootView;
    /**
     * This id is read in onCreate, onNewIntent and restored state, and is saved by
     * onSaveInstanceState.
     */
    private String translationId;
    /**
     * This is the phrase last loaded by showPhrase. It is used to skip re-animating identical text
     * and to match onFileSaved callbacks by id.
     */
    private TranslatedPhrase currentPhrase;

    private String speakDescription;
    private String speakStopDescription;

    /**
     * Called when a view has been clicked.
     *
     * @param componentView The view that was clicked.
     */
    @Override
    public void onClick(final View componentView) {
        // Input stays blocked while the click is handled. It is unblocked in a posted runnable
        // inside finally, so it reopens after the current event even if the handler throws.
        setInputBlocked(true);
        try {
            switch (componentView.getId())
            {
                // Tapping anywhere on the root leaves through onBackPressed, which also applies
                // the fade transition.
                case R.id.fl_root:
                    onBackPressed();
                    break;

                case R.id.ib_speech:
                    DBLogger.d(TAG, "Speech clicked");
                    // An activated button means speech is in progress, so this tap stops it and
                    // restores the idle icon.
                    if (speechButton.isActivated()) {
                        TranslationSpeaker.stopPlayback();
                        speechButton.setImageResource(TranslationSpeaker.fullscreenIconForRate(speechRate, false));
                        Analytics.trackEvent("VoiceOutStopFromPhoneFullscreen");
                    } else {
                        // Any earlier playback is stopped first. The button is marked activated
                        // before audio is requested, because onFileSaved ignores results once the
                        // button is no longer activated.
                        TranslationSpeaker.stopPlayback();
                        speechButton.setImageResource(TranslationSpeaker.fullscreenIconForRate(speechRate, true));
                        Analytics.trackEvent("VoiceOutFromPhoneFullscreen");
                        speechButton.setActivated(true);
                        speechButton.setContentDescription(speakStopDescription);

                        // The filtered text, not the raw phrase, is what gets sent for speech.
                        String text = TranslatorUtils.applyProfanityFilter(TranslationFullscreenActivity.this,
                                currentPhrase.getToPhrase(), 1);

                        // The phrase id is used as the audio file id. onFileSaved later compares
                        // the returned id against currentPhrase to drop stale results.
                        TranslationSpeaker.saveSpeechAudio(TranslationFullscreenActivity.this,
                                currentPhrase.getId(), currentPhrase.getToLangCode(), text, speechRate, this);
                        // The rate is stepped only after the request, so this playback uses the
                        // old rate. The slower one applies to the next tap and to icons chosen
                        // afterwards.
                        if (AppPrefs.isSlowSpeechEnabled(TranslationFullscreenActivity.this)) {
                            speechRate = TranslationSpeaker.slowerRate(speechRate);
                        }
                    }
                    break;
            }
        } finally {
            componentView.post(new Runnable() {
                @Override
                public void run() {
                    setInputBlocked(false);
                }
            });
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.screen_fade_in, R.anim.screen_fade_out);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Below Jelly Bean, the window's fullscreen flag is cleared when the activity pauses.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Stop audio when paused.
        TranslationSpeaker.stopPlayback();
    }

    /**
     * A new intent reuses this instance. A present id replaces the shown phrase, and a missing id
     * closes the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        translationId = intent.getStringExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.TranslationFullscreenActivity.EXTRA_KEY_TRANSLATION_ID");
        if(translationId != null) {
            showPhrase(translationId);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These flags are reapplied on each resume because the system can clear the fullscreen
        // visibility flag while the activity is not in front.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart calls showPhrase only in landscape orientation and only when an id is known.
        if(getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE && translationId != null) {
            showPhrase(translationId);
        }
        DBLogger.d(TAG, "Translation Full screen enter");
    }

    // *********************************************************************************************
    // These methods define the audio playback result (callbacks from the TranslationSpeaker)
    // *********************************************************************************************

    @Override
    public final void onStarted() {

    }

    @Override
    public final void onFileSaved(final String fileId) {
        // A result that arrives after the user stopped speech, or before views exist, is ignored.
        if (speechButton == null || !speechButton.isActivated()) {
            return;
        }

        // An empty file id means the audio could not be saved. The button is reset to idle and an
        // error toast is shown.
        if (TextUtils.isEmpty(fileId)) {
            speechButton.setActivated(false);
            speechButton.setContentDescription(speakDescription);
            Toast.makeText(this, getString(R.string.msg_error_could_not_play_translation_audio), Toast.LENGTH_SHORT).show();
            return;
        }

        if (currentPhrase != null) {
            // A result for a different phrase id, or any result while the current phrase has no
            // id, is dropped.
            if (currentPhrase.getId() == null || !currentPhrase.getId().equals(fileId)) {
                // This callback is for a different file than what we are currently playing; do nothing
                return;
            }
            if(speechButton.isActivated())
                TranslationSpeaker.playFile(TranslationFullscreenActivity.this, fileId, this);
        }
    }

    @Override
    public final void onStopped() {
        if (speechButton != null) {
            // With slow speech on, the idle icon reflects the current, possibly stepped, rate;
            // otherwise it shows the normal-rate icon.
            if (AppPrefs.isSlowSpeechEnabled(TranslationFullscreenActivity.this)) {
                speechButton.setImageResource(TranslationSpeaker.fullscreenIconForRate(speechRate, false));
            } else {
                speechButton.setImageResource(TranslationSpeaker.fullscreenIconForRate(1.0f, false));
            }
            speechButton.setActivated(false);
            speechButton.setContentDescription(speakDescription);
        }
    }

    @Override
    public final void onError() {
        // Errors are reported only while speech is marked active. The icon returns to idle and a
        // toast is shown.
        if (speechButton == null || !speechButton.isActivated()) {
            return;
        }
        speechButton.setImageResource(TranslationSpeaker.fullscreenIconForRate(speechRate, false));
        Toast.makeText(this, getString(R.string.msg_error_could_not_play_translation_audio), Toast.LENGTH_SHORT).show();
    }

    // *********************************************************************************************
    // Basic Android view stuff
    // *********************************************************************************************

    /**
     * Called when the activity is first created.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        speakDescription = getString(R.string.cd_speak);
        speakStopDescription = getString(R.string.cd_speak_stop);

        // On a fresh start the id comes from the launch intent; after recreation it comes from the
        // saved bundle under the same key.
        if (savedInstanceState == null){
            final Intent intent = getIntent();

            if (intent != null) {
                translationId = intent.getStringExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.TranslationFullscreenActivity.EXTRA_KEY_TRANSLATION_ID");
            }
        } else {
            translationId = savedInstanceState.getString("com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.TranslationFullscreenActivity.EXTRA_KEY_TRANSLATION_ID", null);
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The page view is counted before the id check, so it is tracked even when the activity
        // then finishes without an id.
        Analytics.trackEvent("FULLSCREEN_PAGE_TOTAL");
        // Without an id there is nothing to show, so views are never set up and the activity
        // finishes.
        if(translationId == null) {
            finish();
            return;
        }
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Saving the id lets a recreated activity show the same phrase.
        outState.putString("com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.TranslationFullscreenActivity.EXTRA_KEY_TRANSLATION_ID", translationId);
    }

    /**
     * This method is protected so subclasses can change listeners after the base views are wired.
     */
    protected void setupViews() {
        setContentView(R.layout.activity_translation_fullscreen);
        translatedPhraseSwitcher = (KlingonTextSwitcher) findViewById(R.id.ts_translated_phrase);
        speechButton = (ImageButton) findViewById(R.id.ib_speech);
        rootView  = findViewById(R.id.fl_root);

        // The speech button stays hidden until showPhrase decides whether speech is available for
        // the phrase's language.
        speechButton.setVisibility(View.INVISIBLE);
        speechButton.setOnClickListener(this);
        rootView.setOnClickListener(this);

        // The factory builds each child view of the switcher from the full-screen phrase layout.
        translatedPhraseSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // create a new textView
                View textViewComponent = getLayoutInflater().inflate(
                        R.layout.text_view_fullscreen_phrase, translatedPhraseSwitcher, false);
                // Both -1 values are MATCH_PARENT, so each text view fills the switcher.
                textViewComponent.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

                return textViewComponent;
            }
        });

        // These animations run on every showNext: the new text animates in while the old one
        // animates out.
        Animation in = AnimationUtils.loadAnimation(this, R.anim.landing_text_in);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.landing_text_out);
        translatedPhraseSwitcher.setInAnimation(in);
        translatedPhraseSwitcher.setOutAnimation(out);
    }

    // *********************************************************************************************
    // Private helpers
    // *********************************************************************************************

    /**
     * Displays the passed in toPhrase on screen
     * @param inputId, the ID for a phrase in the db
     */
    private void showPhrase(String inputId) {
        // A missing phrase leaves the screen and currentPhrase unchanged.
        TranslatedPhrase phrase = HistoryRepository.findPhrase(this, inputId);
        if (phrase != null) {
            // Text equal to what is already shown is not re-animated. Only currentPhrase is
            // refreshed below.
            if(currentPhrase == null || !currentPhrase.getToPhrase().equals(phrase.getToPhrase())) {
                KlingonTextSwitcher tsToPhraseText = translatedPhraseSwitcher;
                String toText = TranslatorUtils.applyProfanityFilter(this, phrase.getToPhrase(), 2);
                String toLang = phrase.getToLangCode();

                AssetManager assets = getAssets();
                // The new text is written into the switcher's hidden view, and showNext then
                // animates it in.
                TextView nextTextView = (TextView) tsToPhraseText.getNextView();

                // The first child's typeface is captured once and stored on the switcher. This
                // lets a special font be replaced by the default later.
                if (tsToPhraseText.defaultTypeface == null) {
                    tsToPhraseText.defaultTypeface = nextTextView.getTypeface();
                }
                // Only this language code uses the typeface loaded from assets; every other
                // language gets the stored default.
                if (toLang.equals("tlh-Qaak")) {
                    nextTextView.setTypeface(KlingonTextView.getKlingonTypeface(assets));
                } else {
                    nextTextView.setTypeface(tsToPhraseText.defaultTypeface);
                }

                nextTextView.setText(toText);

                tsToPhraseText.showNext();

                // Speech is offered only when TranslatorUtils reports the lower-cased target
                // language as available and a network connection exists. Otherwise the button is
                // removed from the layout.
                if(TranslatorUtils.isLanguageAvailable(this, phrase.getToLangCode().toLowerCase()) && NetworkUtil.isConnected(this)){
                    speechButton.setVisibility(View.VISIBLE);
                }else{
                    speechButton.setVisibility(View.GONE);
                }
            }
            // currentPhrase is updated even when the text is unchanged, so its id stays current
            // for onFileSaved matching.
            currentPhrase = phrase;
        }
    }

}
