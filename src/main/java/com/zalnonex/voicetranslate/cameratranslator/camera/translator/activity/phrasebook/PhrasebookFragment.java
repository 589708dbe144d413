/*
 * Runs the phrasebook's left pane: the source and target language labels, a swap button, and the
 * list of categories for the source language. On first use, when AppPrefs says the phrasebook is
 * not ready, it runs DatabaseBuildAction on an io thread, and SetupSubscriber loads languages and
 * categories once the build completes. Later, onResume loads them directly. Language choices are
 * saved to AppPrefs on every change and read back by loadCategories. Tapping a category replaces
 * this pane with a LanguageCodes fragment and, when a right pane exists, adds a
 * PhraseDetailFragment that uses it as listener.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.PickLanguageActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.ViewCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrasebook2;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhrasebookDataManager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.ElapsedTimer;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.AutoResizeTextView;

import io.realm.t;
import io.realm.w;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * categories fragment, left pane
 */
public final class PhrasebookFragment extends android.support.v4.app.Fragment implements View.OnClickListener, ViewCallback
{
    /**
     * Static, so newInstance's arguments are shared by every instance until the next newInstance
     * call.
     */
    private static Set<String> favoriteKeys = new HashSet<>();
    private static String deviceLanguage;
    /**
     * Only tested for null in onViewEvent; when it is set, selecting a category also creates a
     * detail pane.
     */
    private static PhrasebookFragment2 rightFragment;
    AutoResizeTextView fromLanguageText;
    AutoResizeTextView toLanguageText;
    ImageView swapButton;
    LinearLayout progressLayout;
    /**
     * Maps a language code to its localized name and is set by loadLanguagePrefs; the label
     * updates in onActivityResult and SwapAnimationListener read it, so that load must have
     * happened first.
     */
    Map<String, String> languageNames;
    String fromLanguage;
    String toLanguage;
    private RecyclerView phrasebookList;
    private LinearLayout languagePickers;
    private PhrasebookAdapter adapter;
    /**
     * Subscription of the running database build, or null when none runs; it is kept so the build
     * can be cancelled on pause or destroy.
     */
    private Subscription setupSubscription;
    private float contentAlpha = 1.0f;
    /**
     * The same list object is handed to each new PhrasebookAdapter and refilled in place. Each
     * pair holds a category and its display name, and onViewEvent treats index 0 as the favourites
     * entry.
     */
    private List<Pair<Phrasebook2, String>> categories = new ArrayList<>();

    public static PhrasebookFragment newInstance(PhrasebookFragment2 rightFragment2, Set<String> set)
    {
        favoriteKeys = set;
        rightFragment = rightFragment2;
        return new PhrasebookFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, android.os.Bundle savedInstanceState)
    {
        View categoriesView = layoutInflater.inflate(R.layout.fragment_phrasebook, viewGroup, false);
        fromLanguageText = (AutoResizeTextView) categoriesView.findViewById(R.id.txt_language_from);
        toLanguageText = (AutoResizeTextView) categoriesView.findViewById(R.id.txt_language_to);
        phrasebookList = (RecyclerView) categoriesView.findViewById(R.id.rv_phrasebook);
        swapButton = (ImageView) categoriesView.findViewById(R.id.iv_language_swap);
        languagePickers = (LinearLayout) categoriesView.findViewById(R.id.ll_lang_pickers);
        // Stays hidden until loadLanguagePrefs has filled in the labels.
        languagePickers.setVisibility(View.INVISIBLE);
        swapButton.setOnClickListener(this);
        fromLanguageText.setOnClickListener(this);
        toLanguageText.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        phrasebookList.setLayoutManager(linearLayoutManager);
        // size never changes
        phrasebookList.setHasFixedSize(true);
        progressLayout = (LinearLayout) categoriesView.findViewById(R.id.progress_layout);
        // Shown only while the database build runs; SetupSubscriber hides it again on success or
        // failure.
        progressLayout.setVisibility(View.INVISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("Phrasebook_Device_Language", Locale.getDefault().getLanguage());
        com.app.analytics.events.Analytics.logEvent("PhrasebookEnterEvent", map);

        // First-run path: onResume skips loading while the phrasebook is not ready, so the lists
        // appear only after SetupSubscriber.onCompleted marks it ready.
        if(!AppPrefs.isPhrasebookReady(getContext()))
        {
            progressLayout.setVisibility(View.VISIBLE);
            // Cancels any earlier build before starting a new one, so at most one subscription is
            // held.
            unsubscribeSetup();
            ElapsedTimer elapsedTimer = new ElapsedTimer();
            HashMap<String, String> hashMap = new HashMap<>();
            // Builds the database on Schedulers.io() and delivers the result on the scheduler from
            // AndroidSchedulers, so SetupSubscriber can touch views.
            Observable setupObservable = Observable.create(new DatabaseBuildAction(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            setupSubscription = setupObservable.subscribe(new SetupSubscriber(this, hashMap, elapsedTimer));
        }
        return categoriesView;
    }

    /**
     * Fills missing preferences with defaults and writes both back, so later AppPrefs reads return
     * codes. Example: with nothing saved and device language fr present in getAllLanguageNames,
     * from becomes fr and to becomes en. If the device language is absent, from is en and to is
     * es.
     */
    final void loadLanguagePrefs()
    {
        Map<String, String> compacted = CompactLanguageMaps.getAllLanguageNames(getContext());
        fromLanguage = AppPrefs.getPhrasebookFromLanguage(getContext());
        toLanguage = AppPrefs.getPhrasebookToLanguage(getContext());
        deviceLanguage = AppUtils.getLanguageCode();
        if(fromLanguage == null)
        {
            if(compacted.containsKey(deviceLanguage))
                fromLanguage = deviceLanguage;
            else
                fromLanguage = "en";
        }
        if(toLanguage == null)
        {
            // This is a substring test: any source code containing en picks es as the target, and
            // every other code picks en, so the two defaults cannot be equal.
            if(fromLanguage.contains("en"))
                toLanguage = "es";
            else
                toLanguage = "en";
        }
        AppPrefs.setPhrasebookFromLanguage(getActivity(), fromLanguage);
        AppPrefs.setPhrasebookToLanguage(getActivity(), toLanguage);
        // Names are localized for the device language, not for the chosen source language.
        languageNames = PhrasebookDataManager.getLocalizedNames(deviceLanguage);
        String fromLang = languageNames.get(AppPrefs.getPhrasebookFromLanguage(getActivity()));
        String toLang = languageNames.get(AppPrefs.getPhrasebookToLanguage(getActivity()));
        fromLanguageText.setText(fromLang);
        fromLanguageText.setContentDescription(fromLang);
        fromLanguageText.resizeText();
        toLanguageText.setText(toLang);
        toLanguageText.setContentDescription(toLang);
        toLanguageText.resizeText();
        languagePickers.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter around the shared categories list, then clears and refills the list for
     * the saved source language. When nothing is saved it falls back the same way as
     * loadLanguagePrefs. The readiness check only logs, and loading goes ahead either way.
     */
    final void loadCategories()
    {
        if(!AppPrefs.isPhrasebookReady(getContext()))
            DBLogger.e("CategoriesFragment", "Phrasebook DB is not setup");
        else
            DBLogger.e("CategoriesFragment", "updateCategories: all set ");
        adapter = new PhrasebookAdapter(getContext(), categories, this);
        phrasebookList.setAdapter(adapter);
        String deviceLang = AppUtils.getLanguageCode();
        if(categories != null)
            categories.clear();
        Map<String, String> languageNames = CompactLanguageMaps.getAllLanguageNames(getContext());
        fromLanguage = AppPrefs.getPhrasebookFromLanguage(getContext());
        if(fromLanguage == null)
        {
            if(languageNames.containsKey(deviceLang))
                fromLanguage = deviceLang;
            else
                fromLanguage = "en";
        }
        categories.addAll(PhrasebookDataManager.getCategories(fromLanguage));
        // The refresh is needed because the list was changed in place after setAdapter.
        adapter.readOnly = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Before any data is read, t.a gets the same default.realm config that DatabaseBuildAction
        // uses.
        if(AppPrefs.isPhrasebookReady(getContext()))
        {
            t.a(new w.a_2().a("default.realm").a());
            loadLanguagePrefs();
            loadCategories();
        }
        ((PhrasebookActivity) getActivity()).getDelegate().getSupportActionBar().setTitle(getString(R.string.title_activity_phrase_book));
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // An ordinary pause leaves the build running so it can finish. It is cancelled here only
        // if the activity is finishing, and onDestroy cancels it in any case.
        if(getActivity().isFinishing())
            unsubscribeSetup();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        unsubscribeSetup();
    }

    // unsubscribe if setup sub isn't null (ie if it's running when paused or stopped)
    private void unsubscribeSetup()
    {
        if(setupSubscription != null)
            setupSubscription.unsubscribe();
        setupSubscription = null;
    }

    /**
     * Puts a LanguageCodes fragment into the left container and adds the transaction to the back
     * stack, so Back returns to this list. targetFragment is used both as a Fragment and as the
     * detail pane's PhrasebookListener, so LanguageCodes must be both. The chosen category, level
     * 1 and the source language are also stored on PhrasebookActivity.
     */
    @Override
    public final void onViewEvent(View view, int position, boolean flag)
    {
        Map<String, String> map = new HashMap<>();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        PhraseDetailFragment phraseDetailFragment = null;
        if(rightFragment != null)
        {
            phraseDetailFragment = new PhraseDetailFragment();
            transaction.add(R.id.fl_right_container, phraseDetailFragment);
        }
        String categoryId = categories.get(position).first.getTitle();
        String categoryName = categories.get(position).second;
        LanguageCodes targetFragment;
        // Position 0 also receives the saved favourite phrases; every other position gets only the
        // category title and name.
        if(position == 0)
            targetFragment = LanguageCodes.newInstance(AppPrefs.getFavoritePhrases(getContext()),
                    categoryId, categoryName, phraseDetailFragment, favoriteKeys);
        else
            targetFragment = LanguageCodes.newInstance(categoryId, categoryName,
                    phraseDetailFragment, favoriteKeys);
        transaction.addToBackStack(null);
        transaction.replace(R.id.fl_left_container,
                targetFragment, "TAG_SUBCATEGORIES_FRAGMENT");
        transaction.commit();

        PhrasebookActivity phrasebookActivity = (PhrasebookActivity)getActivity();
        phrasebookActivity.categoryId = categoryId;
        phrasebookActivity.categoryName = categoryName;
        phrasebookActivity.level = 1;
        phrasebookActivity.fromLanguage = fromLanguage;
        map.put("Phrasebook_Category_Id", categoryId);
        map.put("Phrasebook_Category_Name", categoryName);
        com.app.analytics.events.Analytics.logEvent("PhrasebookSelectCategoryEvent", map);
        // The detail pane's buttons and swipes go to the fragment that now fills the left pane.
        if(phraseDetailFragment != null)
            phraseDetailFragment.listener = targetFragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
            // Fields and preferences swap at once. Labels and categories refresh in
            // SwapAnimationListener after the 300 ms rotation about the icon's centre (type 1 is
            // Animation.RELATIVE_TO_SELF, pivot 0.5).
            case R.id.iv_language_swap:
                swapButton.setActivated(true);
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
                rotateAnimation.setDuration(300L);
                String tempFromLanguage = fromLanguage;
                fromLanguage = toLanguage;
                toLanguage = tempFromLanguage;
                AppPrefs.setPhrasebookFromLanguage(getActivity(), fromLanguage);
                AppPrefs.setPhrasebookToLanguage(getActivity(), toLanguage);
                rotateAnimation.setAnimationListener(new SwapAnimationListener(this));
                swapButton.startAnimation(rotateAnimation);
                SystemUtil.accessibilityAnnouncement(getActivity(),
                        getString(R.string.cd_languages_swapped));
                break;
            case R.id.txt_language_from:
                launchLanguagePicker(101, true);
                break;
            case R.id.txt_language_to:
                launchLanguagePicker(102, false);
                break;
            default:
                break;
        }
    }

    /**
     * Request code 101 marks the source picker and 102 the target picker; the extras name the list
     * type and set SHOW_DETECT_LANG to false.
     */
    private void launchLanguagePicker(int requestCode, boolean isFromLang)
    {
        Intent intent = new Intent(getActivity(), PickLanguageActivity.class);
        intent.putExtra("LANG_LIST_TYPE", isFromLang ? "PHRASEBOOK_LANGS_FROM" : "PHRASEBOOK_LANGS_TO");
        intent.putExtra("SHOW_DETECT_LANG", false);
        intent.putExtra("REQUEST_IS_FROM_LANGUAGE", isFromLang);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Stops playback first so speech from the old list does not keep playing, restores
     * contentAlpha to 1, and reloads categories, which depend only on the source language.
     */
    final void refreshAfterLanguageChange()
    {
        TranslationSpeaker.stopPlayback();
        contentAlpha = 1.0f;
        loadCategories();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        TranslationSpeaker.stopPlayback();
        // A cancelled pick leaves both languages unchanged.
        if (resultCode == Activity.RESULT_OK)
        {
            String langCode = intent.getStringExtra("SELECTED_LANG_CODE");
            // Only 101 updates the source; any other request code, including 102, updates the
            // target.
            if (requestCode == 101)
            {
                fromLanguage = langCode;
                AppPrefs.setPhrasebookFromLanguage(getContext(), fromLanguage);
                fromLanguageText.setText(languageNames.get(fromLanguage));
                fromLanguageText.setContentDescription(languageNames.get(fromLanguage));
                fromLanguageText.resizeText();
                // Moves screen-reader focus back to the label that was just changed.
                fromLanguageText.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
            else
            {
                toLanguage = langCode;
                AppPrefs.setPhrasebookToLanguage(getContext(), toLanguage);
                toLanguageText.setText(languageNames.get(toLanguage));
                toLanguageText.setContentDescription(languageNames.get(toLanguage));
                toLanguageText.resizeText();
                toLanguageText.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
            // Runs after the label update and reloads categories for the possibly changed source
            // language.
            refreshAfterLanguageChange();
        }
    }
}
