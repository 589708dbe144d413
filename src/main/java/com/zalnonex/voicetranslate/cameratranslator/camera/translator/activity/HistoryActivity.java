/*
 * Shows translation history in a tabbed ViewPager and sends item events from its fragments to
 * detail screens or dialogs. onItemAction receives integer action codes through ItemCallback.
 * UpdateReceiver listens on the local broadcast manager from onStart and refreshes every live
 * HistoryFragment when a wearable or language-fetch update arrives. A translation id from the
 * launch intent is held in pendingTranslationId, handed to the pager adapter in onCreate, then
 * opened full screen by onStart and cleared. The current action mode is tracked so that switching
 * tabs can end it.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.app.ActivityOptions;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.activity.BaseActivity;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.ViewUtil;
import com.sdk.base.BannerAds;
import com.sdk.base.Uzu;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.conversation.ConversationDetailActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr.OCRDetailActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.TabPagerAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.DictionaryResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.TranslationHistoryStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.HistoryFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.callback.ItemCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.DictionaryDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable.WearableRequestService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import translate.core.App;

/**
 * Class for History page
 */
public class HistoryActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, ItemCallback {
    static final String logTag = "HistoryActivity";

    private TabLayout tabLayout;
    /**
     * Non-null only while registered. onStart, onStop and onPause check it so the receiver is
     * never registered twice or unregistered when it is not registered.
     */
    private UpdateReceiver updateReceiver;
    private ViewPager viewPager;
    /**
     * Id of a translation to open once the activity starts, read from the launch intent only on a
     * fresh creation. onStart consumes it and sets it back to null so it opens once.
     */
    private String pendingTranslationId;
    /**
     * The view that currently carries the shared-element name, remembered so the name can be taken
     * off it before another map view uses it.
     */
    private View transitionView;
    /**
     * Set and cleared by the action-mode callbacks below. onPageSelected uses it to end a
     * selection when the tab changes.
     */
    private ActionMode actionMode;

    @Override
    protected void onResume() {
        super.onResume();
        App.onResume();
    }

    @Override
    public void onItemAction(int action, Object param) {
        // Action codes: 0 refreshes all tabs, 1 opens a translation by id, 2 opens a conversation
        // from its row view, 3 opens an OCR entry from its row view, and 4 shows the dictionary
        // for a phrase. Any other code is ignored.
        switch (action) {
            case 0:
                refreshFragments(true);
                break;
            case 1:
                String translationId = (String) param;
                if (!TextUtils.isEmpty(translationId)) {
                    showTranslation(translationId, false);
                }
                break;
            case 2:
                View item = (View) param;
                if (item != null) {
                    // The row view's tag holds the conversation id. Rows without a tag do nothing.
                    String id = (String) item.getTag();
                    if (id != null) {
                        View mapView = item.findViewById(R.id.iv_map);
                        //Transforms used only for interesting background, fading ones used for default.
                        Intent intent = new Intent(HistoryActivity.this, ConversationDetailActivity.class);
                        intent.putExtra(
                                "com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.conversation.ConversationDetailActivity.EXTRA_KEY_CONVERSATION_ID",
                                id);
                        // The shared-element transition is used only when the row's map image is
                        // visible and the device runs API 22 or higher. Otherwise the activity
                        // starts normally with fade animations. For example, on API 21, or with
                        // the map hidden, the fade path runs.
                        if (mapView == null || mapView.getVisibility() != View.VISIBLE
                                || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                            startActivity(intent);
                            overridePendingTransition(R.anim.screen_fade_in, R.anim.screen_fade_out);
                        } else {
                            //bind shared element elements to new Activity
                            if (transitionView != null) {
                                transitionView.setTransitionName(null);
                            }
                            transitionView = mapView;
                            transitionView.setTransitionName("MAP_FOR_TRANSITION");

                            View statusBar = findViewById(android.R.id.statusBarBackground);
                            View navigationBar = findViewById(android.R.id.navigationBarBackground);

                            List<Pair<View, String>> transitionPairs = new ArrayList<>();
                            transitionPairs.add(Pair.create(mapView, transitionView.getTransitionName()));
                            // The status bar and navigation bar backgrounds are added as shared
                            // elements so they stay in place during the transition. Either view
                            // can be missing, hence the null checks.
                            if (statusBar != null) {
                                transitionPairs.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
                            }
                            if (navigationBar != null) {
                                transitionPairs.add(Pair.create(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
                            }
                            ActivityOptions options
                                    = ActivityOptions.makeSceneTransitionAnimation(this, transitionPairs.toArray(new Pair[transitionPairs.size()]));
                            startActivity(intent, options.toBundle());
                        }
                    }
                }
                break;
            case 3:
                View ocrItem = (View) param;
                if (ocrItem != null) {
                    // As with conversations, the OCR entry id comes from the row view's tag.
                    String id = (String) ocrItem.getTag();
                    if (id != null) {
                        Intent intent = new Intent(HistoryActivity.this, OCRDetailActivity.class);
                        intent.putExtra(
                                "com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.TranslationFullscreenActivity.EXTRA_KEY_OCR_ID",
                                id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.screen_fade_in, R.anim.screen_fade_out);
                    }
                }
                break;
            case 4:
                String phraseId = (String) param;
                if (!TextUtils.isEmpty(phraseId)) {
                    // The phrase is looked up by id in stored history. Nothing is shown if the id
                    // is unknown or the phrase has no dictionary result.
                    TranslatedPhrase phrase = TranslationHistoryStore.findPhrase(this, phraseId);
                    if (phrase != null) {
                        DictionaryResult dicResult = phrase.getDictionaryResult();
                        if (dicResult != null) {
                            FragmentManager fm = getFragmentManager();
                            DialogFragment existingDlgFrag = (DialogFragment) fm.findFragmentByTag("TAG_DICTIONARY_DIALOG_FRAGMENT");
                            // Any dictionary dialog already shown under the same tag is removed
                            // first, so only one is open at a time.
                            if (existingDlgFrag != null) {
                                fm.beginTransaction().remove(existingDlgFrag).commit();
                            }
                            DialogFragment dialog = DictionaryDialogFragment.newInstance(
                                    dicResult,
                                    phrase.getId(),
                                    phrase.getToLangCode(),
                                    TranslatorUtils.isLanguageAvailable(this, phrase.getToLangCode()),
                                    true);
                            dialog.setCancelable(true);
                            dialog.show(getFragmentManager(), "TAG_DICTIONARY_DIALOG_FRAGMENT");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageSelected(int position) {
        // Ending the action mode on a tab change keeps a selection made on one page from staying
        // active on another.
        if (actionMode != null) {
            actionMode.finish();
        }
        // Logs which tab was selected: 0 is the recent list and 1 the pinned list. Other positions
        // log nothing.
        switch (position) {
            case 0:
                Analytics.logEvent("RECENT_PAGE");
                break;
            case 1:
                Analytics.logEvent("PINNED_PAGE");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide-down animation replaces the default exit
        // animation of the finishing activity.
        overridePendingTransition(R.anim.screen_move_front, R.anim.screen_move_out_down);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.onPause();
        // The receiver is released here only when the activity is finishing; otherwise onStop
        // releases it. Setting the field to null keeps onStop from unregistering it a second time.
        if (isFinishing() && updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        // Stops any spoken translation whenever the activity leaves the foreground.
        TranslationSpeaker.stopPlayback();
    }

    @Override
    protected void onStart() {
        super.onStart();
        WearableRequestService.start(this);
        // Registers for ACTION_SEND local broadcasts. UpdateReceiver then decides what to do by
        // which update key the intent carries.
        if (updateReceiver == null) {
            IntentFilter updateFilter = new IntentFilter(Intent.ACTION_SEND);
            updateReceiver = new UpdateReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, updateFilter);
        }
        // Opens the pending translation once the activity is started, passing fromWatch as true so
        // no fade animation is applied. Clearing the id stops a later onStart from opening it
        // again.
        if (pendingTranslationId != null) {
            showTranslation(pendingTranslationId, true);
            pendingTranslationId = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window transition setup runs before super.onCreate and setContentView, because window
        // features configured through getWindow() must be set before content is added.
        ViewUtil.setupTransition(getWindow());
        super.onCreate(savedInstanceState);
        // The launch extra is read only on a fresh creation. After a recreation
        // pendingTranslationId stays null, so the translation is not reopened and the analytics
        // event is not logged twice.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                pendingTranslationId = intent.getStringExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.HistoryActivity.EXTRA_KEY_WATCH_LAUNCHED_TRANSLATION_ID");
            }
            // Which analytics event is logged depends on whether the launch carried a translation
            // id.
            if (pendingTranslationId == null) {
                Analytics.logEvent("HISTORY_PAGE");
            } else {
                Analytics.logEvent("HISTORY_PAGE_WATCH_LAUNCHED");
            }
        }
        this.setContentView(R.layout.activity_history);

        BannerAds.loadBanner(this);

        //Sets SupportToolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_history);
        setSupportActionBar(toolbar);
        // The toolbar arrow goes through onBackPressed so the slide-down exit animation is used.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DBLogger.d(logTag, "History clicked");
                onBackPressed();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tl_history);
        viewPager = (ViewPager) findViewById(R.id.vp_history);
        final View contentContainer = findViewById(R.id.coordinatorLayout);
        ViewUtil.delayTransitionFixForSDK22(contentContainer, this);
        // The pager adapter receives pendingTranslationId here, before onStart clears it.
        viewPager.setAdapter(new TabPagerAdapter(this, this.getSupportFragmentManager(), pendingTranslationId));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(getString(R.string.cd_back));
            actionBar.setTitle(getTitle());
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        DBLogger.d(logTag, "History enter");

        Uzu.loadAndShow(this, "start_app");
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // Remembered so onPageSelected can finish it. onSupportActionModeFinished clears it.
        this.actionMode = mode;
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        this.actionMode = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters on every stop, so broadcasts sent while the activity is hidden are not
        // handled. onStart registers the receiver again.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Refreshes each HistoryFragment the adapter still holds. The adapter keeps weak references,
     * so entries that are null or whose fragment has been collected are skipped. byUser is true
     * for user actions and wearable updates, and false for language-fetch updates.
     */
    private void refreshFragments(boolean byUser) {
        if (viewPager != null) {
            TabPagerAdapter pagerAdapter = (TabPagerAdapter) viewPager.getAdapter();
            if (pagerAdapter != null) {
                for (WeakReference<HistoryFragment> fragmentRef : pagerAdapter.fragments) {
                    if (fragmentRef != null) {
                        HistoryFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.refresh(byUser);
                        }
                    }
                }
            }
        }

    }

    /**
     * Picks the full-screen activity by device state. If the keyguard is not restricting input and
     * the screen is interactive, TranslationFullscreenActivity opens. If the device is locked or
     * the screen is off, TranslationFullscreenLockedModeActivity opens instead. Both receive the
     * id under the same extra key.
     */
    private void showTranslation(String translationId, boolean fromWatch) {
        Intent intent;
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isInteractive;
        // PowerManager.isInteractive exists only from API 20, so older versions fall back to
        // isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isInteractive = pm.isInteractive();
        } else {
            isInteractive = pm.isScreenOn();
        }
        if (!km.inKeyguardRestrictedInputMode() && isInteractive) {
            intent = new Intent(HistoryActivity.this, TranslationFullscreenActivity.class);
            intent.putExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.TranslationFullscreenActivity.EXTRA_KEY_TRANSLATION_ID", translationId);
        } else {
            intent = new Intent(this, TranslationFullscreenLockedModeActivity.class);
            intent.putExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.TranslationFullscreenActivity.EXTRA_KEY_TRANSLATION_ID", translationId);
        }
        startActivity(intent);

        // The fade is applied only for openings from inside the history list. Openings launched
        // from the watch keep the default animation.
        if (!fromWatch) {
            overridePendingTransition(R.anim.screen_fade_in, 0);
        }
    }

    /**
     * Handles local ACTION_SEND broadcasts. An intent with the wearable update key refreshes all
     * tabs and shows a toast, but only when its value is the history-update action. An intent with
     * the language-fetch update key refreshes with byUser false. The wearable key is checked
     * first, so an intent carrying both keys is treated as a wearable update.
     */
    public final class UpdateReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable.PhoneWearableListenerService.ACTION_UPDATE_KEY")){
                String action = intent.getStringExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable.PhoneWearableListenerService.ACTION_UPDATE_KEY");
                if (action != null) {
                    String logTag = HistoryActivity.logTag;
                    switch (action) {
                        case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable.PhoneWearableListenerService.ACTION_UPDATE_HISTORY":
                            Toast.makeText(HistoryActivity.this, getString(R.string.msg_update_history_from_wear), Toast.LENGTH_LONG).show();
                            refreshFragments(true);
                            break;
                    }
                }
            }else if (intent.hasExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.LanguageFetchIntentService.ACTION_UPDATE_KEY")) {
                String logTag = HistoryActivity.logTag;
                refreshFragments(false);
            }
        }
    }
}
