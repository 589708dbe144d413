/*
 * Runs the text-translation screen: it takes typed text, sends it to an online request when
 * connected, or through TranslationManager with the locally loaded language packs when offline,
 * and shows the result. Lifecycle methods load the LocalPack pair for the current languages,
 * register a connectivity receiver and a local offline-pack status receiver, and release both on
 * stop. The offline status receiver fills offlinePackLanguages, and the connectivity receiver, the
 * status receiver and cancelTransliterationRequest read it to show or hide the offline overlay and
 * the input views. Offline requests use an increasing lastRequestSent id so that stale replies are
 * dropped. The pack dialogs are shown through showPackDialog, which keeps at most one on screen.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.sdk.base.Uzu;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.PhraseActionListener;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.LanguageChecker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LocalPack;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.TranslationManager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.callback.ActionCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.BaseOptionDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.ErrorDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.CancelOfflineDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.DeleteOfflinePackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.DownloadPackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.InstallingPackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.NoStorageDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.OfflinePackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.SdCardNotFoundDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.BackButtonEditText;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.HeightAdjustingRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import translate.core.App;

public class TextTranslationActivity extends TranslateActivity implements View.OnClickListener, PhraseActionListener, ActionCallback {
    private static final String TAG4 = "TextTranslationActivity";
    /**
     * Subscription of the offline translation in flight; updateDetectedLanguageLabel unsubscribes
     * it and sets it to null.
     */
    private Subscription translateSubscription;
    /**
     * Local pack data for the source and target languages, reloaded in onResume and
     * onLanguageChanged and passed to TranslationManager and LanguageChecker.
     */
    private LocalPack fromLanguageInfo;
    private LocalPack toLanguageInfo;
    /**
     * Set from TranslatorUtils.isDebuggable in onResume; it turns on the five-tap engine readout
     * in onClick.
     */
    boolean debugMode = false;
    private OfflineStatusReceiver offlineStatusReceiver;
    /**
     * Full pack status map from the last status broadcast, keyed by language code; it is replaced
     * as a whole on each broadcast rather than merged.
     */
    private HashMap<String, LanguagePackStore.LanguagePackStatus> packStatusMap = new HashMap<>();
    /**
     * Language codes whose pack status says installed. Offline translation UI is enabled only when
     * both the from and to codes are in this set.
     */
    private Set<String> offlinePackLanguages = new HashSet<>();
    private BroadcastReceiver networkReceiver;
    /**
     * Time in milliseconds of the last offline request actually sent; performTranslation uses it
     * to throttle interim requests.
     */
    private long lastTranslateTime2;
    private View offlineOverlay;

    @Override
    public void onAction(String type, String action, Object data) {
        OfflinePackDialog.handleAction(type, action, data, this);
    }

    @Override
    public void onDownloadPack(String langId) {
        showPackDialog(DownloadPackDialog.createDownloadPackDialog(langId, this));
    }

    @Override
    public void onDeletePack(String langId) {
        showPackDialog(DeleteOfflinePackDialog.createDeleteOfflinePackDialog(langId, this));
    }

    @Override
    public void onPackInProgress(String langId, boolean isInstalled) {
        if (isInstalled) {
            showPackDialog(InstallingPackDialog.createInstallingPackDialog(langId, this));
        } else {
            showPackDialog(CancelOfflineDialog.createCancelOfflineDialog(langId, this));
        }
    }

    @Override
    public void onNoStorage(String langId) {
        showPackDialog(NoStorageDialog.createNoStorageDialog(langId, this));
    }

    @Override
    public void onStorageNotFound(String langId) {
        DBLogger.e(TAG4, "onStorageNotFound");
        showPackDialog(SdCardNotFoundDialog.createSdCardNotFoundDialog(langId, this));
    }

    @Override
    public void onResume() {
        App.onResume();
        super.onResume();
        TranslationManager.attach(this);
        fromLanguageInfo = LanguagePackStore.getLocalPack(getApplicationContext(), fromLanguageCode);
        toLanguageInfo = LanguagePackStore.getLocalPack(getApplicationContext(), toLanguageCode);
        TranslationManager.setLanguagePacks(fromLanguageInfo, toLanguageInfo);
        offlineOverlay.setVisibility(View.GONE);
        if (!NetworkUtil.isConnected(this) && fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE")) {
            fromLanguageCode = "en";
            AppPrefs.setFromLanguage(this, fromLanguageCode);
            fromLanguageView.setText(languageNames.get(fromLanguageCode));
        }
        // The null check registers the connectivity receiver only once; onStop unregisters it and
        // sets it back to null so the next resume registers a new one.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isOnline = NetworkUtil.isConnected(TextTranslationActivity.this);
                    if (!isOnline && fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE")) {
                        fromLanguageCode = "en";
                        AppPrefs.setFromLanguage(TextTranslationActivity.this, fromLanguageCode);
                        fromLanguageView.setText(languageNames.get(fromLanguageCode));
                    }
                    if (!isOnline) {
                        // A translated text longer than one character is left on screen and the
                        // overlay state is not changed, so going offline does not wipe a result
                        // the user is reading.
                        String translatedText = translatedTextView.getText().toString();
                        if (translatedText.length() > 1) {
                            return;
                        }
                        // Offline with both languages installed keeps the screen usable; otherwise
                        // the overlay is shown and both text fields are emptied.
                        if (offlinePackLanguages.contains(fromLanguageCode) && offlinePackLanguages.contains(toLanguageCode)) {
                            offlineOverlay.setVisibility(View.GONE);
                        } else {
                            offlineOverlay.setVisibility(View.VISIBLE);
                            setInputText("");
                            setTranslatedText("");
                        }
                    } else {
                        offlineOverlay.setVisibility(View.GONE);
                        translateButton.setEnabled(true);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, intentFilter);
        }

        // Paired with the removal in onPause, so that the watcher is attached once per resume and
        // never twice.
        inputEditText.addTextChangedListener(textWatcher);
        debugMode = TranslatorUtils.isDebuggable(this);
    }

    /**
     * Receives pack status broadcasts through LocalBroadcastManager. Only action value 1, which
     * carries the full status map, is handled; any other value or a missing extra is ignored.
     */
    private final class OfflineStatusReceiver extends BroadcastReceiver {
        private OfflineStatusReceiver() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService.EXTRA_KEY_ACTION")) {
                // A missing action value reads as -1, which matches no case.
                final int action = intent.getIntExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService.EXTRA_KEY_ACTION", -1);
                switch (action) {
                    case 1:
                        packStatusMap = (HashMap<String, LanguagePackStore.LanguagePackStatus>)
                                intent.getSerializableExtra("EXTRA_KEY_FULL_STATUS_MAP");
                        // The set is rebuilt from scratch, so a language whose pack is no longer
                        // installed drops out of it.
                        offlinePackLanguages.clear();

                        if (packStatusMap != null) {
                            for (String key : packStatusMap.keySet()) {
                                LanguagePackStore.LanguagePackStatus status = packStatusMap.get(key);
                                if (status.installed) {
                                    offlinePackLanguages.add(key);
                                }
                            }
                        }
                        // When online the set is refreshed but the UI is left alone, since online
                        // translation does not need the packs.
                        if (NetworkUtil.isConnected(TextTranslationActivity.this)) return;
                        // Offline detection is replaced by "en" and saved, the same as in
                        // onResume, before the pack check below.
                        if (fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE")) {
                            fromLanguageCode = "en";
                            AppPrefs.setFromLanguage(TextTranslationActivity.this, fromLanguageCode);
                        }
                        if (offlinePackLanguages.contains(fromLanguageCode) && offlinePackLanguages.contains(toLanguageCode)) {
                            offlineOverlay.setVisibility(View.GONE);
                            translateButton.setVisibility(View.VISIBLE);
                            inputEditText.setVisibility(View.VISIBLE);
                            inputContainer.setVisibility(View.VISIBLE);
                        } else {
                            offlineOverlay.setVisibility(View.VISIBLE);
                            if (!NetworkUtil.isConnected(TextTranslationActivity.this)) {
                                setInputText("");
                                setTranslatedText("");
                            }
                            // The translate button is also deactivated when the language pair
                            // cannot be translated offline.
                            translateButton.setActivated(false);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        App.onPause();
        super.onPause();
        inputEditText.removeTextChangedListener(textWatcher);
        updateDetectedLanguageLabel();

        TranslationManager.detach();
        translationActive = false;

        if (isFinishing()) {
            LanguagePackStore.releasePacks();
            LanguagePackManagerService.resetStatus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LanguagePackStore.preparePacks(fromLanguageCode, toLanguageCode);
        LanguagePackManagerService.resetStatus();
        if (offlineStatusReceiver == null) {
            final IntentFilter intentFilter;
            // The receiver listens for Intent.ACTION_SEND on the local broadcast manager only, not
            // on system broadcasts.
            intentFilter = new IntentFilter(Intent.ACTION_SEND);
            offlineStatusReceiver = new OfflineStatusReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(offlineStatusReceiver, intentFilter);
        }
        LanguagePackManagerService.requestStatus(this);
    }

    @Override
    public void onClick(View v) {
        // Language labels open the picker with request code 101 or 102 and the matching
        // recent-language key; the from picker is the one opened with true. Any view not listed
        // here goes to the superclass handler.
        switch (v.getId()) {
            case R.id.txt_language_to:
                translationActive = false;
                openLanguagePicker(102, "TEXT_LANGS_TO", false);
                break;
            case R.id.iv_translate:
                // With translation active, the button finishes it as a user translation; otherwise
                // it is activated, the stored phrase is cleared and a new translation is started
                // from scratch.
                if (translationActive) {
                    DBLogger.e(TAG4, "stop translation");
                    startUserTranslation();
                } else {
                    translateButton.setActivated(true);
                    translatedPhrase = null;
                    DBLogger.e(TAG4, "start translation");
                    resetAndStartTranslation();
                }
                break;
            case R.id.txt_language_from:
                translationActive = false;
                openLanguagePicker(101, "TEXT_LANGS_FROM", true);
                break;
            case R.id.ib_clear:
                DBLogger.e(TAG4, "clear translation");
                resetAndStartTranslation();
                break;
            default:
                super.onClick(v);
        }

        // In debug builds, five taps in a row on the pin show which engines are in use
        if (debugMode && v.getId() == R.id.iv_pin) {
            // The count goes up only on pin taps, and any click that reaches the reset at the end
            // sets it back to 0. For example, pin, pin, swap, pin counts 1, 2, 0, 1, so five pin
            // taps in a row are needed.
            pinTapCount++;

            if (pinTapCount != 5) {
                return;
            }
            StringBuffer sb = new StringBuffer();
            if (NetworkUtil.isConnected(TextTranslationActivity.this)) {
                // Online only the words "Online Engines" are shown; offline each loaded pack shows
                // its type, engine and the file names of its primary and secondary paths.
                sb.append("Online Engines");
            } else {
                if (fromLanguageInfo != null && fromLanguageInfo.pack != null) {
                    sb.append("From: (").append(getFontTypeName(fromLanguageInfo.type)).append(") ").append(fromLanguageInfo.pack.lang1ToLang2Engine).append("  ").append(getFileName(fromLanguageInfo.path)).append("  ").append(getFileName(fromLanguageInfo.secondaryPath)).append("\n\n");
                }
                if (toLanguageInfo != null && toLanguageInfo.pack != null) {
                    sb.append("To: (").append(getFontTypeName(toLanguageInfo.type)).append(") ").append(toLanguageInfo.pack.lang2ToLang1Engine).append("  ").append(getFileName(toLanguageInfo.path)).append("  ").append(getFileName(toLanguageInfo.secondaryPath));
                }
            }
            Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
        }
        pinTapCount = 0;
    }

    /**
     * Returns a short label for the pack type in the debug readout, or "unknown" for a type not
     * listed.
     */
    private static String getFontTypeName(LocalPack.PackType type) {
        switch (type) {
            case TYPE_DEFAULT:
                return "default";
            case TYPE_QUICKSAND_IPU:
                return "ipu";
            case TYPE_QUICKSAND:
                return "quicksand";
        }
        return "unknown";
    }

    /**
     * Returns only the last path segment; a null path makes the File constructor throw, and that
     * case gives an empty string.
     */
    private static String getFileName(String fname) {
        try {
            return new File(fname).getName();
        } catch (Exception e) {
            return "";
        }

    }

    private int pinTapCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uzu.loadAndShow(this, "start_app");
        super.onCreate(savedInstanceState);
        autoPlayVoice = false;
        Analytics.logEvent("TEXT_TRANSLATION_PAGE");
        DBLogger.d(TAG4, "TextTranslation enter");
        if (translatedPhrase != null) {
            AppPrefs.setFromLanguage(this, translatedPhrase.getFromLangCode());
            fromLanguageCode = AppPrefs.getFromLanguage(this);
            AppPrefs.setToLanguage(this, translatedPhrase.getToLangCode());
            toLanguageCode = AppPrefs.getToLanguage(this);

            fromLanguageView.setText(languageNames.get(AppPrefs.getFromLanguage(this)));
            toLanguageView.setText(languageNames.get(AppPrefs.getToLanguage(this)));
            cancelTransliterationRequest();

            translationActive = false;
            scheduleTranslationCheck(3000, lastRequestSent);
        }

        // The recent-language lists are seeded with the current codes the first time, so the
        // pickers never open with an empty recent list.
        if (AppPrefs.getRecentLanguages(this, "TEXT_LANGS_FROM").size() <= 0) {
            AppPrefs.saveSelectedLanguage(this, "TEXT_LANGS_FROM", fromLanguageCode);
        }
        if (AppPrefs.getRecentLanguages(this, "TEXT_LANGS_TO").size() <= 0) {
            AppPrefs.saveSelectedLanguage(this, "TEXT_LANGS_TO", toLanguageCode);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        updateDetectedLanguageLabel();
        LanguagePackStore.releasePacks();
        LanguagePackManagerService.resetStatus();
        if (offlineStatusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(offlineStatusReceiver);
            offlineStatusReceiver = null;
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        offlineOverlay = findViewById(R.id.offlineinfo_overlay);
        revealView.setContentDescription(getString(R.string.title_activity_text_translation));
        translateButton.setOnClickListener(this);
        translatedTextView.setContentDescription(getString(R.string.cd_translated_content));
        transliterationView.setContentDescription(getString(R.string.cd_translated_content));
        // Input is blocked while the layout collapses and unblocked once it settles. The bubble
        // animation starts only at full collapse, progress 1.0, and only for a user-initiated
        // translation.
        heightAdjustingLayout.setOnExpandListener(new HeightAdjustingRelativeLayout.ExpandListener() {

            @Override
            public void onCollapseStart() {
                setInputBlocked(true);
            }

            @Override
            public void onLayoutSettled() {
                setInputBlocked(false);
            }

            @Override
            public void onCollapseProgress(float progress) {
                setTranslateButtonSize(progress);
                setActionsHeight(progress);
                if (progress == 1.0f && isUserInitiated) {
                    startBubbleAnimation();
                }
            }
        });
        clearButton.setOnClickListener(this);
        // "DETECT_LANGUAGE" has no entry used from languageNames here, so the label shows the
        // detect-language string instead.
        fromLanguageView.setText(fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE") ? getString(R.string.detect_language) : languageNames.get(fromLanguageCode));
        toLanguageView.setText(languageNames.get(toLanguageCode));

        inputEditText.setHint(getString(R.string.hint_text_translation));
        if (translatedPhrase != null && !TextUtils.isEmpty(translatedPhrase.getFromPhrase())) {
            inputEditText.setText(translatedPhrase.getFromPhrase());
        }
        inputEditText.setOnEditTextImeBackListener(new BackButtonEditText.ImeBackListener() {
            @Override
            public void onImeBack() {
                // The keyboard back key finishes the translation only when input is not blocked by
                // a layout collapse.
                if (!inputBlocked.get()) {
                    hideKeyboard();
                    startUserTranslation();
                }
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is hidden (INVISIBLE, so it keeps its space) whenever the field
                // is empty.
                clearButton.setVisibility(s != null && s.length() != 0 ? View.VISIBLE : View.INVISIBLE);
                String fromText = inputEditText.getText().toString().trim();
                if (!fromText.isEmpty()) {
                    // Entering this code crashes the app on purpose to test crash reporting
                    if ("CA36NJBG9UBA5SS3MJ4DT6WX".equals(fromText)) {
                        throw new RuntimeException("Force Test Crash CA36NJBG9UBA5SS3MJ4DT6WX");
                    }
                    // Typing sends live translations only when isOfflineEnabled is set; otherwise
                    // text is translated when the user finishes input.
                    if (isOfflineEnabled) {
                        String requestId = translationId;
                        translateText(fromText, requestId);
                    }
                } else {
                    // Emptying the field also clears the stored phrase, so an old source phrase is
                    // not restored later.
                    if (translatedPhrase != null) {
                        translatedPhrase.setFromPhrase("");
                    }
                    clearTranslation();
                }
            }
        };
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_NULL covers the Enter key from a hardware keyboard, which reports no IME
                // action.
                if (EditorInfo.IME_ACTION_DONE == i || EditorInfo.IME_ACTION_GO == i || EditorInfo.IME_NULL == i) {
                    hideKeyboard();
                    startUserTranslation();
                    return true;
                }
                return false;
            }
        });
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus restarts translation only when none is active or the current one is
                // user-initiated. An empty field gets a full reset; with text, translation starts
                // again and a pinned phrase is reset so it is not overwritten.
                if (hasFocus) {
                    if (!translationActive || isUserInitiated) {
                        if (inputEditText.getText().toString().isEmpty()) {
                            resetAndStartTranslation();
                        } else {
                            startTranslation();
                            if (translatedPhrase != null && translatedPhrase.isPinned()) {
                                resetTranslation();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected final void cancelRequest() {
        super.cancelRequest();
        hideKeyboard();
    }

    @Override
    protected final BaseOptionDialogFragment createErrorDialog(String errorType) {
        return ErrorDialogFragment.createForError(errorType, this);
    }

    @Override
    protected final void onLanguageChanged(boolean langFrom) {
        detectedLanguage = "";
        LanguagePackStore.preparePacks(fromLanguageCode, toLanguageCode);
        LanguagePackManagerService.resetStatus();

        if (fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE")) {
            swapButton.setImageResource(R.drawable.ic_main_languagearrow);
        } else {
            swapButton.setImageResource(R.drawable.ic_main_switchlanguages);
        }
        AppPrefs.setFromLanguage(this, fromLanguageCode);
        AppPrefs.setToLanguage(this, toLanguageCode);
        String fromText = inputEditText.getText().toString().trim();
        fromLanguageInfo = LanguagePackStore.getLocalPack(getApplicationContext(), fromLanguageCode);
        toLanguageInfo = LanguagePackStore.getLocalPack(getApplicationContext(), toLanguageCode);
        TranslationManager.setLanguagePacks(fromLanguageInfo, toLanguageInfo);
        if (!fromText.isEmpty()) {
            resetTranslation();
            clearTranslation();
            translateText(fromText, translationId);
            stopBubbleAnimation();
            scheduleTranslationCheck(100, lastRequestSent);
        }
    }


    @Override
    protected final void saveFromLanguage(String langCode) {
        AppPrefs.setFromLanguage(this, langCode);
    }

    @Override
    protected final void saveToLanguage(String langCode) {
        AppPrefs.setToLanguage(this, langCode);
    }

    @Override
    protected final String getSavedFromLanguage() {
        return AppPrefs.getFromLanguage(this);
    }

    @Override
    protected final String getSavedToLanguage() {
        return AppPrefs.getToLanguage(this);
    }

    @Override
    protected final void onTranslationStarted() {
        cancelTransliterationRequest();
    }

    @Override
    protected final void onUserTranslationStarted() {
        String fromText = inputEditText.getText().toString().trim();
        if (!fromText.isEmpty()) {
            translateText(fromText, translationId);
        } else {
            cancelRequest();
        }
    }

    @Override
    protected final void stopTranslation() {
        if (toLanguageCode.equals("tlh-Qaak") ||
                (fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE") && TextUtils.isEmpty(detectedLanguage))) {
            return;
        }
    }

    @Override
    protected final void swapLanguages() {
        TranslationSpeaker.stopPlayback();
        FileUtil.deleteFileIfExists(translationId, this);
        if (!toLanguageCode.equals("tlh-Qaak") &&
                (!fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE") || !TextUtils.isEmpty(detectedLanguage))) {
            String previousFrom = fromLanguageCode;
            fromLanguageCode = toLanguageCode;
            toLanguageCode = previousFrom;
            // An auto-detected source becomes the detected language on the target side
            if (toLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE") && !TextUtils.isEmpty(detectedLanguage)) {
                toLanguageCode = detectedLanguage;
            }
            // The watcher is detached while the translated text is copied into the input, so the
            // copy does not start a second translation; onLanguageChanged retranslates it.
            inputEditText.removeTextChangedListener(textWatcher);
            setInputText(translatedTextView.getText().toString());
            inputEditText.addTextChangedListener(textWatcher);
            rotateSwapButton();
            fromLanguageView.setText(fromLanguageCode.equalsIgnoreCase("DETECT_LANGUAGE") ? getString(R.string.detect_language) : languageNames.get(fromLanguageCode));
            toLanguageView.setText(languageNames.get(toLanguageCode));
            fromLanguageView.setContentDescription(getString(R.string.cd_pick_lang_selected,
                    getString(R.string.cd_pick_language_from),
                    languageNames.get(fromLanguageCode),
                    getString(R.string.cd_selected)));
            toLanguageView.setContentDescription(getString(R.string.cd_pick_lang_selected,
                    getString(R.string.cd_pick_language_to),
                    languageNames.get(toLanguageCode),
                    getString(R.string.cd_selected)));
            // This re-saves both languages, reloads the packs and retranslates the swapped text.
            // detectedLanguage is cleared after this call because onLanguageChanged already uses
            // it.
            onLanguageChanged(false);
            detectedLanguage = "";
        }
    }


    @Override
    protected final boolean isNetworkRequired() {
        return false;
    }

    @Override
    protected final int getTranslateButtonImage() {
        return R.drawable.selector_ic_main_translationkeyboard;
    }

    private void translateText(String fromText, String requestId) {
        // Route chosen by connectivity: online goes to requestTranslation; offline uses local
        // packs only if LanguageChecker accepts both languages with their LocalPack. Otherwise an
        // error is picked: pack available, auto-detect selected, or a general suggestion, in that
        // order.
        Context context2 = getApplicationContext();
        if (context2 == null) {
            return;
        }
        boolean isConnected = NetworkUtil.isConnected(context2, false);

        if (isConnected) {
            requestTranslation(fromText, requestId);
        } else if (LanguageChecker.isLanguageSupported(fromLanguageCode, fromLanguageInfo) && LanguageChecker.isLanguageSupported(toLanguageCode, toLanguageInfo)) {
            performTranslation(fromText, requestId);
        } else {
            DBLogger.e(TAG4, "No internet");

            if (LanguagePackStore.isOfflinePackAvailable(this, new String[]{fromLanguageCode, toLanguageCode})) {
                showError("ERROR_NO_INTERNET_WITH_OFFLINE_PACK_AVAILABLE");
            } else if (fromLanguageCode.equals("DETECT_LANGUAGE")) {
                showError("ERROR_NO_INTERNET_WITH_AUTO_DETECT");
            } else {
                showError("ERROR_NO_INTERNET_WITH_SUGGESTION");
            }
        }
    }

    private void performTranslation(final String fromText, final String final_requestId) {
        // Translation goes ahead only when shouldTranslate returns true for this text.
        if (!shouldTranslate(fromText, true)) {
            return;
        }
        final TranslateActivity activity = this;
        // The user-initiated flag is captured once, so the final/interim branches below use the
        // value at request time even if the field changes later.
        final boolean isFinal = isUserInitiated;
        if (isFinal) {
            logTranslation(fromText);
        }
        hideTranslationActions();
        long time = System.currentTimeMillis();
        // Example: a previous send at 1000 ms and a call at 1150 ms gives a delay of 150, so an
        // interim request is skipped; at 1250 ms the delay is 250 and it is sent.
        long delay = time - lastTranslateTime2;

        // Interim requests are throttled; final ones always go through
        boolean sendRequest = delay > 200 || isFinal;
        if (sendRequest) {
            // Each sent request gets a fresh id. Responses whose id shouldIgnoreResponse rejects are
            // dropped, so an older reply cannot overwrite a newer translation.
            lastRequestSent++;
            // The id is captured for this request, and lastRequestSent, lastTranslateTime2 and the
            // id are updated only for requests that are really sent.
            final int resultId = lastRequestSent;
            lastTranslateTime2 = time;
            final Map<String, String> extras = new HashMap<>();

            if (isFinal) {
                extras.put("FromLang", fromLanguageCode);
                extras.put("ToLang", toLanguageCode);
                // The phrase length is sent as a string, and a null text counts as 0.
                extras.put("PhraseLength", "" + ((fromText == null) ? 0 : fromText.length()));
                Analytics.logEvent("OfflineTranslationFinal", extras);
            }

            List<String> sourcePhrases = new ArrayList<String>();
            sourcePhrases.add(fromText);
            Observable<List<String>> translatedPhrases = null;

            final Map<String, String> args = new HashMap<>();
            args.put("FromLang", fromLanguageCode);
            args.put("ToLang", toLanguageCode);
            // Cancels the previous offline subscription before subscribing again, so only the
            // newest request can deliver on this screen.
            updateDetectedLanguageLabel();
            Observable<List<String>> ob = TranslationManager.translate(fromLanguageCode, toLanguageCode,
                    fromLanguageInfo, toLanguageInfo, sourcePhrases, isFinal, false);
            // Results are delivered on the main thread because the handlers below update views.
            translatedPhrases = ob.observeOn(AndroidSchedulers.mainThread());

            Subscriber<List<String>> sub = new Subscriber<List<String>>() {
                @Override
                public void onNext(List<String> results) {
                    Analytics.endTimedEvent("OfflineTranslationFinal");
                    cancelCountDownTimer();
                    if (shouldIgnoreResponse(activity, final_requestId, resultId)) {
                        return;
                    }
                    // Only the first string of the result list is used, matching the single source
                    // phrase sent.
                    updateTranslatedPhrase(fromLanguageCode, fromText, results.get(0));
                    lastResponseReceived = resultId;
                    showTranslation(results.get(0), isFinal, true, toLanguageCode);
                    if (!isFinal) {
                        Analytics.logEvent("OfflineTranslationInterimSuccess", args);
                        String fromText2 = inputEditText.getText().toString().trim();
                        // If the user typed more while this interim request ran, and the request
                        // id has not changed, the newer text is translated at once, so interim
                        // results follow the input.
                        if (activity.translationId.equals(final_requestId) && !fromText2.equals(fromText)) {
                            performTranslation(fromText2, final_requestId);
                        }
                    } else {
                        Analytics.logEvent("OfflineTranslationFinalSuccess", args);
                    }
                }

                @Override
                public void onCompleted() {
                    // After the stream completes, a check is scheduled 3000 ms later against the
                    // newest request id.
                    scheduleTranslationCheck(3000, lastRequestSent);
                }

                @Override
                public void onError(Throwable e) {
                    // Errors from superseded requests are dropped the same way as stale results;
                    // the rest are logged and passed to onTranslationFailed with this request's
                    // id.
                    if (shouldIgnoreResponse(activity, final_requestId, resultId)) {
                        return;
                    }
                    if (isFinal) {
                        Analytics.logEvent("OfflineTranslationFinalFailure", args);
                    } else {
                        Analytics.logEvent("OfflineTranslationInterimFailure", args);
                    }
                    e.printStackTrace();
                    DBLogger.e(TAG4, "Offline Translation Error " + e.getMessage());
                    onTranslationFailed(resultId, isFinal);
                }
            };
            translateSubscription = translatedPhrases.subscribe(sub);
        }
    }

    /**
     * Unsubscribes the offline translation in flight, if any, and clears the field; callable when
     * nothing is running.
     */
    private void updateDetectedLanguageLabel() {
        if (translateSubscription != null) {
            if (!translateSubscription.isUnsubscribed()) {
                translateSubscription.unsubscribe();
            }
        }
        translateSubscription = null;
    }

    private void showPackDialog(OfflinePackDialog offlinePackageDialog) {
        try {
            FragmentManager manager = getFragmentManager();
            // Any dialog already under the shared tag is removed first, so at most one pack dialog
            // is shown.
            Fragment prev = manager.findFragmentByTag("TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION");
            if (prev != null) {
                manager.beginTransaction().remove(prev).commit();
            }
            // Nothing is shown while finishing; an IllegalStateException from the fragment
            // transaction is logged instead of thrown.
            if (!isFinishing()) {
                offlinePackageDialog.show(manager, "TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION");
            }
        } catch (IllegalStateException e) {
            DBLogger.e(TAG4, "Error showOfflineActionDialog " + e.getMessage());
        }
    }

    private void cancelTransliterationRequest() {
        // Input views and the translate button are shown, with the keyboard, when online or when
        // both languages have installed packs; otherwise they are hidden together with the
        // translation actions.
        boolean isConnected = NetworkUtil.isConnected(this);
        boolean isOfflineEnabled = offlinePackLanguages.contains(fromLanguageCode) && offlinePackLanguages.contains(toLanguageCode);

        if (isConnected || isOfflineEnabled) {
            translateButton.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.VISIBLE);
            inputContainer.setVisibility(View.VISIBLE);
            showKeyboard();
        } else {
            inputEditText.setVisibility(View.GONE);
            translateButton.setVisibility(View.GONE);
            inputContainer.setVisibility(View.GONE);
            hideTranslationActions();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The input state is re-evaluated whenever a started activity returns, for example the
        // language picker, because connectivity or the language pair may have changed.
        super.onActivityResult(requestCode, resultCode, data);
        cancelTransliterationRequest();
    }
}
