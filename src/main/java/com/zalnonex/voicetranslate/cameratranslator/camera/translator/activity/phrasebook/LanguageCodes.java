/*
 * Shows a list of phrasebook entries for a chosen pair of languages and lets the user swap the
 * languages or pick each one. It also handles the per-row actions the list adapter reports: share,
 * copy, speak, translate, favorite, select and swipe. The static newInstance overloads put the
 * category, subcategory, optional phrase ids, optional detail fragment and offline language set
 * into static fields. onCreateView then reads those fields to load either the listed phrase ids or
 * a category's subcategories. The chosen language codes are persisted through AppPrefs and
 * reloaded into the list by refreshPhrases after a picker result or a swap animation. Speech goes
 * through TranslationSpeaker, whose callbacks reset the speak button kept in speakingView.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.PickLanguageActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.translate.TextTranslationActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhrasebookDataManager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhrasebookItem;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.view.AutoResizeTextView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment listing phrasebook phrases, with pickers for the from and to languages.
 */
public final class LanguageCodes extends Fragment implements View.OnClickListener, PhrasebookListener,
        TranslationSpeaker.SpeakerCallback {


    /**
     * Optional detail pane. When it is non-null, selecting a row also shows that phrase in the
     * pane, and the empty-favorites note is handed to the pane. The field is static, so the last
     * newInstance call decides it for every instance.
     */
    private static PhraseDetailFragment mPhraseDetailFragment;
    /**
     * A value of 0 loads the listed phrase ids and 1 loads the category's subcategories. The
     * newInstance overloads set it and onCreateView reads it once.
     */
    private static int mListMode = 1;
    /**
     * Device language code, filled lazily in onCreateView. It chooses which localized names are
     * used for the language labels.
     */
    private static String sDeviceLocale;

    /**
     * Language codes available offline. Both chosen codes must be in this set for the adapter's
     * offline flag to be true.
     */
    private static Set<String> sOfflineLangs = new HashSet<>();
    public static String mCategoryID;
    public static String mSubCategoryName;
    /**
     * Only the phrase-id overload sets this, so a later category instance leaves in place whatever
     * list an earlier call stored.
     */
    public static List<String> mPhraseIds;
    /**
     * Copied from mListMode in onCreateView, so that refreshPhrases and selectPhrase reload and
     * search the list the same way it was first loaded.
     */
    private static boolean mUsingPhraseIds;
    private RecyclerView recyclerView;
    private PhrasebookAdapter2 adapter;
    /**
     * The list instance handed to the adapter. refreshPhrases clears and refills this same object
     * rather than replacing it, so the adapter keeps reading the current data.
     */
    private List<PhrasebookItem> mPhrases = null;
    /**
     * Maps language codes to display names in the device language. It is used for both labels and
     * for the share title.
     */
    private Map<String,String> localizedNames;
    ImageView swapButton;
    AutoResizeTextView fromLanguageView;
    AutoResizeTextView toLanguageView;
    private LinearLayoutManager layoutManager;
    String fromLangCode;
    String toLangCode;
    /**
     * The speak button that is currently playing. It is set in onSpeak and cleared in onStopped.
     */
    private View speakingView;
    /**
     * Rate used for the next playback. It is reset to 1.0 on selection, refresh, swipe and swap,
     * and lowered after each play when slow speech is enabled.
     */
    private float playbackRate = 1.0f;

    /**
     * Creates a fragment listing the phrases of a category.
     * @param subcategoryName
     */
    public static LanguageCodes newInstance(String mCategoryID, String subcategoryName, PhraseDetailFragment fragment, Set<String> offlineLangs) {
        // Writes into static fields rather than fragment arguments, so these values must be in
        // place before onCreateView runs.
        LanguageCodes.mCategoryID = mCategoryID;
        mSubCategoryName = subcategoryName;
        mPhraseDetailFragment = fragment;
        sOfflineLangs = offlineLangs;
        // Mode 1 makes onCreateView load the subcategories of mCategoryID.
        mListMode = 1;
        return new LanguageCodes();

    }

    /**
     * Creates a fragment listing the phrases with the given ids.
     * @param subcategoryName
     */
    public static LanguageCodes newInstance(List<String> phraseIds, String mCategoryID, String subcategoryName,PhraseDetailFragment fragment, Set<String>  offlineLangs) {
        LanguageCodes.mCategoryID = mCategoryID;
        mSubCategoryName = subcategoryName;
        mPhraseIds = phraseIds;
        mPhraseDetailFragment = fragment;
        sOfflineLangs = offlineLangs;
        // Mode 0 makes onCreateView load exactly the phrases whose ids are in phraseIds.
        mListMode = 0;
        return new LanguageCodes();
    }

    /**
     * Returns false for a null code. Otherwise it accepts any key of the map, plus three codes
     * that pass even when the map lacks them: for example, "nb" returns true against an empty map.
     */
    private static boolean isLanguageSupported(Map<String,String> supportedLanguages, String lang) {
        return((lang != null) && (supportedLanguages.containsKey(lang) ||
                lang.equals("zh-Hans") || lang.equals("zh-Hant") || lang.equals("nb")));
    }

    /**
     * Creates the fragment's view. {@link #newInstance} should have already been called
     * before this happens.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // Depends on the static fields set by newInstance, and on the host activity being a
        // PhrasebookActivity, which is cast further down.
        View view = inflater.inflate(R.layout.fragment_phrasebook_phrases, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_subcategories);

        fromLanguageView = (AutoResizeTextView)view.findViewById(R.id.txt_language_from);
        toLanguageView = (AutoResizeTextView)view.findViewById(R.id.txt_language_to);
        LinearLayout langLayout = (LinearLayout)view.findViewById(R.id.ll_lang_spinners);
        langLayout.setBackgroundColor(getContext().getResources().getColor(R.color.tint_hard));

        Map<String, String> languages = CompactLanguageMaps.getAllLanguageNames(getContext());

        fromLangCode = AppPrefs.getPhrasebookFromLanguage(getContext());
        toLangCode = AppPrefs.getPhrasebookToLanguage(getContext());

        // With no saved from-language, the device language is used if the name map knows it,
        // otherwise "en".
        if (fromLangCode == null) {
            sDeviceLocale = AppUtils.getLanguageCode();
            if (languages.containsKey(sDeviceLocale)) {
                fromLangCode = sDeviceLocale;
            } else {
                fromLangCode = "en";
            }
        }
        // For example, a from-code of "en" gives "es", and a from-code of "fr" gives "en".
        if (toLangCode == null) {
            // avoid defaulting the to-language to the same value as the from-language
            if (fromLangCode.contains("en"))
                toLangCode = "es";
            else
                toLangCode = "en";
        }

        // Writing the resolved codes back means the labels read from prefs further down, and any
        // later picker launch, see the same values.
        AppPrefs.setPhrasebookFromLanguage(getActivity(), fromLangCode);
        AppPrefs.setPhrasebookToLanguage(getActivity(), toLangCode);


        // Wire up to phrasebook language prefs
        AppPrefs.saveSelectedLanguage(getActivity(), "PHRASEBOOK_LANGS_FROM", fromLangCode);
        AppPrefs.saveSelectedLanguage(getActivity(), "PHRASEBOOK_LANGS_TO", toLangCode);

        // Only show translate button when both languages can be translated
        boolean canTranslate = languages.containsKey(fromLangCode) && languages.containsKey(toLangCode);

        // The fallback above may already have filled this field, or an earlier instance may have,
        // since it is static.
        if (sDeviceLocale == null)
            sDeviceLocale = AppUtils.getLanguageCode();
        localizedNames = PhrasebookDataManager.getLocalizedNames(sDeviceLocale);

        // The chosen mode is remembered in mUsingPhraseIds so that later reloads use the same data
        // source.
        if (mListMode == 0) {
            mUsingPhraseIds = true;
            mPhrases = PhrasebookDataManager.getPhrases(mPhraseIds, fromLangCode, toLangCode, localizedNames);
        } else {
            mUsingPhraseIds = false;
            mPhrases = PhrasebookDataManager.getSubcategories(mCategoryID,fromLangCode,toLangCode,localizedNames);
        }


        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Use this setting to improve performance if you know that changes in content
        // do not change the layout size of RecyclerView
        recyclerView.setHasFixedSize(true);


        // Offline translation is offered only when both codes are in the set passed to
        // newInstance.
        boolean canTranslateOffline = sOfflineLangs.contains(fromLangCode) && sOfflineLangs.contains(toLangCode);
        adapter = new PhrasebookAdapter2(getContext(), mPhrases, this,
                mPhraseDetailFragment != null,
                canTranslate, canTranslateOffline);
        recyclerView.setAdapter(adapter);

        // Section headers
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));

        // If the host activity already holds a selected phrase id, it is reselected so the adapter
        // marks that row.
        PhrasebookActivity codesPhrasebookActivity = (PhrasebookActivity) getActivity();
        String phraseId = codesPhrasebookActivity.selectedPhraseId;
        if (!TextUtils.isEmpty(phraseId))
            selectPhrase(phraseId);




        swapButton = (ImageView) view.findViewById(R.id.iv_language_swap);

        swapButton.setOnClickListener(this);
        fromLanguageView.setOnClickListener(this);
        toLanguageView.setOnClickListener(this);



        // The codes are read back from prefs, which now hold the values saved above.
        String fromname = localizedNames.get(AppPrefs.getPhrasebookFromLanguage(getActivity()));
        String toname = localizedNames.get(AppPrefs.getPhrasebookToLanguage(getActivity()));

        fromLanguageView.setText(fromname);
        fromLanguageView.setContentDescription(fromname);//accessibility TalkBack
        fromLanguageView.resizeText();

        toLanguageView.setText(toname);
        toLanguageView.setContentDescription(toname);//accessibility TalkBack
        toLanguageView.resizeText();

        // Cache localized content descriptions
        selectDesc = getString(R.string.cd_select);
        // These descriptions are used later by onMenu and the playback callbacks, so they must be
        // set before any row action can fire.
        unselectDesc = getString(R.string.cd_unselect);
        favoriteDesc = getString(R.string.cd_phrasebook_make_favorite);
        unfavoriteDesc = getString(R.string.cd_phrasebook_remove_favorite);
        speakDesc = getString(R.string.cd_speak);
        speakStopDesc = getString(R.string.cd_speak_stop);


        // Auto "favorites" note
        View noFavsLayout = view.findViewById(R.id.no_favs_layout);
        TextView favsText = (TextView) view.findViewById(R.id.nofavs_string);
        TextView favsSecondString = (TextView) view.findViewById(R.id.nofavs_second_string);
        // The empty-state note applies only in phrase-id mode with no phrases. When a detail pane
        // exists, the pane shows the note and this layout stays invisible.
        boolean noFavs = mUsingPhraseIds && (mPhrases.size() <= 0);
        if (noFavs) {
            if (mPhraseDetailFragment == null) {
                noFavsLayout.setVisibility(View.VISIBLE);
                favsText.setText(getString(R.string.no_favorite_phrases));
                favsSecondString.setText(getString(R.string.tap_to_fav));
                noFavsLayout.setContentDescription(getString(R.string.no_favorite_phrases) + getString(R.string.tap_to_fav));
            } else {
                mPhraseDetailFragment.setNoFavsVisible(true);
                noFavsLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mPhraseDetailFragment != null) {
                mPhraseDetailFragment.setNoFavsVisible(false);
            }
            noFavsLayout.setVisibility(View.INVISIBLE);
        }
        // The action bar title is the category name in the from-language. In phrase-id mode it is
        // set only when a category id was also given.
        if (mCategoryID != null) {
            // Update the title
            String localizedCategoryName = PhrasebookDataManager.getCategoryName(mCategoryID, fromLangCode);
            codesPhrasebookActivity.getDelegate().getSupportActionBar().setTitle(localizedCategoryName);
        }

        return view;
    }



    /**
     * Reloads the phrases for the current languages and refreshes the list.
     */
    final void refreshPhrases() {
        // Playback is stopped and the rate reset because the list, and the phrase being spoken,
        // may change.
        TranslationSpeaker.stopPlayback();
        playbackRate = 1.0f;
        // This local list shadows the field. It is loaded with the current codes through the same
        // path onCreateView chose.
        List<PhrasebookItem> mPhrases = (mUsingPhraseIds) ?
                PhrasebookDataManager.getPhrases(mPhraseIds, fromLangCode, toLangCode, localizedNames) :
                PhrasebookDataManager.getSubcategories(mCategoryID, fromLangCode, toLangCode, localizedNames);

        // The title is updated because the category name depends on the from-language.
        if (mCategoryID != null) {
            // Update the title
            String localizedCategoryName = PhrasebookDataManager.getCategoryName(mCategoryID, fromLangCode);
            PhrasebookActivity codesPhrasebookActivity = (PhrasebookActivity) getActivity();
            codesPhrasebookActivity.getDelegate().getSupportActionBar().setTitle(localizedCategoryName);
        }

        // Filling the field in place keeps the adapter pointing at the same list object.
        this.mPhrases.clear();
        this.mPhrases.addAll(mPhrases);

        // When the new list is empty, the translate flag, adapter refresh and detail pane update
        // below are all skipped.
        if (this.mPhrases.size() <= 0) {
            return;
        }

        // Only show translate button when both languages can be translated
        Map<String,String> languages = CompactLanguageMaps.getTranslationLanguages(getContext());
        // This check uses isLanguageSupported, which also accepts the three extra codes, whereas
        // onCreateView uses plain key lookups.
        boolean canTranslate =
                isLanguageSupported(languages, fromLangCode) &&
                        isLanguageSupported(languages, toLangCode);
        adapter.showTranslateIcon = canTranslate;
        adapter.notifyDataSetChanged();
        // The selected phrase is shown again only while the old selection still falls inside the
        // new list. For example, a selectedPosition of 7 is ignored if the list now has 5 items.
        if ((mPhraseDetailFragment != null)
                && (adapter.selectedPosition != RecyclerView.NO_POSITION) && (adapter.selectedPosition < this.mPhrases.size())) {
            Phrase phrase = (Phrase) this.mPhrases.get(adapter.selectedPosition);
            mPhraseDetailFragment.showPhrase(phrase, adapter.selectedPosition);
            mPhraseDetailFragment.updateButtons(canTranslate, playbackRate);
        }
    }
    public static String identity(String s) {
        return s;
    }

    @Override
    public final void onShare(int position) {
        // The share title is built from the localized from and to names, and the shared text is
        // the translation.
        Phrase phrase = (Phrase) mPhrases.get(position);
        String fromLanguageName = localizedNames.get(fromLangCode);
        String toLanguageName = localizedNames.get(toLangCode);
        // The to-language is recorded for text translation only when it appears among the
        // translation languages.
        if (CompactLanguageMaps.getTranslationLanguages(getContext()).containsKey(toLangCode)) {
            AppPrefs.saveSelectedLanguage(getContext(), "TEXT_LANGS_TO", toLangCode);
        }

        String s = String.format(getString(R.string.to_translation), fromLanguageName, toLanguageName);
        SystemUtil.shareText(getContext(), s,  phrase.getTranslation());

        // Logs an analytics event carrying the phrase id.
        Map<String, String> driver = new HashMap<>();
        driver.put("Phrasebook_Phrase_Id", phrase.phraseId);
        com.app.analytics.events.Analytics.logEvent("PhrasebookShareEvent", driver);
    }

    @Override
    public final void onCopy(int position) {
        String title = getString(R.string.phrase_copy_content_title);
        // Only the translation text is copied, not the source phrase.
        Phrase phrase = (Phrase) mPhrases.get(position);
        String content = phrase.getTranslation();
        SystemUtil.copyContentToClipboard(getContext(), content, title);

        Toast.makeText(getContext(), getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();

        Map<String, String> phrasebook_copy_event = new HashMap<>();
        phrasebook_copy_event.put("Phrasebook_Phrase_Id", phrase.phraseId);
        com.app.analytics.events.Analytics.logEvent("PhrasebookCopyEvent", phrasebook_copy_event);
    }

    private String selectDesc;
    private String unselectDesc;
    private String favoriteDesc;
    private String unfavoriteDesc;
    private String speakDesc;
    private String speakStopDesc;



    @Override
    public final void onSpeak(int position, View view) {
        // An activated view means the phrase is playing, so a second tap stops playback and
        // restores the idle icon at normal rate.
        Phrase phrase = (Phrase) mPhrases.get(position);

        if(view.isActivated()){
            view.setActivated(false);
            ((ImageView) view).setImageResource(TranslationSpeaker.listenIconForRateState(1.0f, false));
            TranslationSpeaker.stopPlayback();
            return;
        }
        else {
            TranslatedPhrase translatedPhrase = new TranslatedPhrase();

            // The id joins the phrase id with both codes. For example, "p1" with "en" and "es"
            // gives "p1enes".
            translatedPhrase.setId(phrase.phraseId + phrase.fromLanguage + phrase.toLanguage);
            translatedPhrase.setFromLangCode(phrase.fromLanguage);
            translatedPhrase.setToLangCode(phrase.toLanguage);
            translatedPhrase.setFromPhrase(phrase.text);
            translatedPhrase.setToPhrase(phrase.getTranslation());
            if(view.isActivated()){
                view.setActivated(false);
                ((ImageView) view).setImageResource(TranslationSpeaker.listenIconForRateState(1.0f, false));
                TranslationSpeaker.stopPlayback();
            }
            else {

                // The view is activated and remembered before speaking starts, because onFileSaved
                // and onStopped act only on an activated speakingView.
                view.setActivated(true);
                ((ImageView) view).setImageResource(TranslationSpeaker.listenIconForRateState(playbackRate, true));
                this.speakingView = view;
                TranslationSpeaker.speakPhrase(getContext(), translatedPhrase, playbackRate, this);
                if (AppPrefs.isSlowSpeechEnabled(getActivity())) {
                    // The rate is lowered after playback starts, so the next tap plays more
                    // slowly. It goes back to 1.0 only on selection, refresh, swipe or swap.
                    playbackRate = TranslationSpeaker.slowerRate(playbackRate);
                }
            }
        }

        Map<String, String> driver = new HashMap<>();
        driver.put("Phrasebook_Phrase_Id", phrase.phraseId);
        com.app.analytics.events.Analytics.logEvent("PhrasebookPlayAudioEvent", driver);
    }

    @Override
    public final void onTranslate(int position) {
        // Logs the event, records the phrase in history with the current time, then opens the text
        // translation screen.
        Phrase phrase = (Phrase) mPhrases.get(position);

        Map<String, String> driver = new HashMap<>();
        driver.put("Phrasebook_Phrase_Id", phrase.phraseId);
        com.app.analytics.events.Analytics.logEvent("PhrasebookMachineTranslationEvent", driver);

        Intent intent = new Intent(getContext(), TextTranslationActivity.class);

        TranslatedPhrase translatedPhrase = new TranslatedPhrase();
        translatedPhrase.setId(phrase.phraseId);
        translatedPhrase.setFromLangCode(phrase.fromLanguage);
        translatedPhrase.setToLangCode(phrase.toLanguage);
        translatedPhrase.setToPhrase(phrase.getTranslation());
        translatedPhrase.setFromPhrase(phrase.text);
        translatedPhrase.setHistoryTimeStamp(System.currentTimeMillis());

        // The phrase is added to history before the screen opens, with the timestamp set just
        // above.
        HistoryRepository.addPhrase(getContext(), translatedPhrase);

        // The phrase is passed as a JSON string made by Gson. The extra flags tell the translation
        // screen the phrase came from the phrasebook.
        String json = new Gson().toJson(translatedPhrase);
        intent.putExtra("TRANSLATED_PHRASE", json);
        intent.putExtra("PHRASEBOOK_PHRASE", true);
        intent.putExtra("PHRASEBOOK_FROM_LANG", translatedPhrase.getFromLangCode());

        startActivityForResult(intent, -1);
    }

    /**
     * Toggles the favorite state of the phrase at the given position and updates its icon.
     */
    @Override
    public final void onMenu(int position, View view) {
        Phrase phrase = (Phrase) mPhrases.get(position);
        Map<String, String> driver = new HashMap<>();
        driver.put("Phrasebook_Phrase_Id", phrase.phraseId);
        com.app.analytics.events.Analytics.logEvent("PhrasebookFavoriteEvent", driver);

        String id = phrase.phraseId;
        // Flips the stored favorite state. The icon and content description then show the new
        // state, with the description naming the next action.
        boolean favorite = !PhrasebookDataManager.isFavorite(getContext(), id);
        PhrasebookDataManager.setFavorite(getContext(), id, favorite);

        if (favorite) {
            view.setContentDescription(unfavoriteDesc);
            ((ImageView)view).setImageResource(R.drawable.phrasebook_favorited);
        } else {
            view.setContentDescription(favoriteDesc);
            ((ImageView)view).setImageResource(R.drawable.phrasebook_favorite);
        }


    }

    /***
     * Swipe to the next / previous phrase
     * @param left if true, swipe to the previous item, if false swipe to next
     */
    @Override
    public final void onSwipe(boolean left) {

        // The old selection position is captured before onFavoriteToggle moves it, so that its row
        // can be refreshed at the end.
        int position = adapter.selectedPosition;
        playbackRate = 1.0f;
        // Going forward, the scan looks for the first later item whose order is 1, selects it
        // through onFavoriteToggle and scrolls it to mid-height of the list.
        if (!left ) {
            if(position < adapter.getItemCount()-1) {
                for (int i = position + 1; i < mPhrases.size(); i++) {
                    PhrasebookItem item = mPhrases.get(i);

                    if (item.order == 1) {
                        onFavoriteToggle(i);
                        layoutManager.scrollToPositionWithOffset(i, recyclerView.getHeight() / 2);
                        break;
                    }
                }

            }

        }
        else {
            // Going back, the scan runs downward from the item before the selection, and the loop
            // stops before reaching index 0.
            if(position > 0) {
                for (int i = position - 1; i > 0; i--) {
                    PhrasebookItem item = mPhrases.get(i);

                    if (item.order == 1) {
                        onFavoriteToggle(i);
                        layoutManager.scrollToPositionWithOffset(i,recyclerView.getHeight()/2);
                        break;
                    }
                }

            }
        }

        // Rebinds the previously selected row so its look follows the new selection.
        recyclerView.getAdapter().notifyItemChanged(position);



    }

    /**
     * Selects the phrase at the given position, or clears the selection if it is already selected
     *
     * @param position position to select
     */
    @Override
    public final void onFavoriteToggle(int position) {
        // The detail pane is updated before the selection toggles, so it shows the tapped phrase
        // even when this tap clears the selection.
        TranslationSpeaker.stopPlayback();
        playbackRate = 1.0f;
        Map<String,String> languages = CompactLanguageMaps.getTranslationLanguages(getContext());
        boolean canTranslate = languages.containsKey(fromLangCode) && languages.containsKey(toLangCode);
        if (mPhraseDetailFragment != null) {
            Phrase phrase = (Phrase)mPhrases.get(position);
            mPhraseDetailFragment.showPhrase(phrase, position);
            mPhraseDetailFragment.updateButtons(canTranslate, playbackRate);
        }
        // There are three cases: tapping the selected row clears the selection; with nothing
        // selected, the tapped row becomes selected; otherwise the selection moves and the old row
        // is rebound. For example, with row 3 selected, tapping 5 sets selectedPosition to 5 and
        // rebinds both rows 3 and 5.
        if(adapter.selectedPosition ==position){
            adapter.selectedPosition = RecyclerView.NO_POSITION;
        }
        else if (adapter.selectedPosition == RecyclerView.NO_POSITION){
            adapter.selectedPosition = position;
        }
        else {
            final int changedHeader = adapter.selectedPosition;
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(changedHeader);
        }
        adapter.iconAlpha=1.0f;
        adapter.notifyItemChanged(position);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Playback is stopped for any result, including a cancelled picker.
        TranslationSpeaker.stopPlayback();
            if (resultCode == Activity.RESULT_OK) {
                String selectedLanguage = data.getStringExtra("SELECTED_LANG_CODE");
                // Request code 101 comes from the from-picker. Any other code with an OK result is
                // treated as the to-picker.
                if (requestCode == 101) {
                    fromLangCode = selectedLanguage;
                    AppPrefs.setPhrasebookFromLanguage(getContext(), fromLangCode);
                    this.fromLanguageView.setText(localizedNames.get(fromLangCode));
                    this.fromLanguageView.setContentDescription(localizedNames.get(fromLangCode));
                    this.fromLanguageView.resizeText();
                    // Moves accessibility focus back to the label that was just changed.
                    this.fromLanguageView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                } else {
                    toLangCode = selectedLanguage;
                    AppPrefs.setPhrasebookToLanguage(getContext(), toLangCode);
                    this.toLanguageView.setText(localizedNames.get(toLangCode));
                    this.toLanguageView.setContentDescription(localizedNames.get(toLangCode));
                    this.toLanguageView.resizeText();
                    this.toLanguageView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);


                }
                // Reloads the phrases, the title and the translate flag for the new pair.
                refreshPhrases();
            }

    }

    /**
     * Handle the click event for view assigned to this.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            // The codes are swapped and saved at once, but the list and labels are refreshed only
            // when the 300 ms rotation ends.
            case R.id.iv_language_swap:
                playbackRate = 1.0f;
                swapButton.setActivated(true);

                RotateAnimation rotateAnimation= new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);

                String temp = fromLangCode;
                fromLangCode = toLangCode;
                toLangCode = temp;

                AppPrefs.setPhrasebookFromLanguage(getActivity(), fromLangCode);
                AppPrefs.setPhrasebookToLanguage(getActivity(), toLangCode);

                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The activated state set before the animation is cleared here. Refreshing
                        // after the animation keeps the reload from overlapping the rotation.
                        swapButton.setActivated(false);
                        refreshPhrases();
                        fromLanguageView.setText(localizedNames.get(fromLangCode));
                        toLanguageView.setText(localizedNames.get(toLangCode));
                        toLanguageView.setContentDescription(localizedNames.get(toLangCode));
                        fromLanguageView.setContentDescription(localizedNames.get(fromLangCode));
                        fromLanguageView.resizeText();
                        toLanguageView.resizeText();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                swapButton.startAnimation(rotateAnimation);

                // Announces the swap to accessibility services as soon as the animation starts.
                SystemUtil.accessibilityAnnouncement(getActivity(),getString(R.string.cd_languages_swapped));
                break;
            case R.id.txt_language_from:
                // Request codes 101 and 102 must match the checks in onActivityResult.
                openLanguagePicker(101,true);
                break;
            case R.id.txt_language_to:
                openLanguagePicker(102,false);

        }
    }

    /**
     * The list type keys match the ones saved in onCreateView, so the picker can tell from and to
     * lists apart.
     */
    private void openLanguagePicker(int requestCode, boolean requestIsFrom) {
        // Construct an Intent to begin the pick language activity
        Intent pickLanguage = new Intent(getActivity(), PickLanguageActivity.class);
        pickLanguage.putExtra("LANG_LIST_TYPE",
                (requestIsFrom) ? "PHRASEBOOK_LANGS_FROM" : "PHRASEBOOK_LANGS_TO");
        pickLanguage.putExtra("SHOW_DETECT_LANG", false);
        pickLanguage.putExtra("REQUEST_IS_FROM_LANGUAGE", requestIsFrom);
        startActivityForResult(pickLanguage, requestCode);
        getActivity().overridePendingTransition(R.anim.screen_move_in_up, R.anim.no_change);
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onFileSaved(String filePath) {
        // Acts only while the button is still activated, meaning the user has not stopped
        // playback. An empty path shows an error and resets the button; otherwise the saved file
        // is played with this fragment as the callback.
        if (speakingView != null && speakingView.isActivated()) {
            if (TextUtils.isEmpty(filePath)) {
                Toast.makeText(getContext(), getString(R.string.msg_error_could_not_play_translation_audio), Toast.LENGTH_SHORT).show();
                speakingView.setContentDescription(speakDesc);
                speakingView.setActivated(false);
            } else {
                TranslationSpeaker.playFile(getContext(), filePath, this);
            }
        }
    }

    @Override
    public final void onError() {
        // The error toast is shown only while the speak button is still activated.
        if (speakingView.isActivated()) {
            Toast.makeText(getActivity(), getString(R.string.msg_error_could_not_play_translation_audio), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onStopped() {
        // The idle icon reflects the current rate, which may already be slower after a play with
        // slow speech enabled.
        if (speakingView != null && speakingView.isActivated()) {
            speakingView.setActivated(false);
            ((ImageView) speakingView).setImageResource(TranslationSpeaker.listenIconForRateState(playbackRate, false));
            speakingView.setContentDescription(speakDesc);
            speakingView = null;
        }
    }


    /**
     * Marks the phrase with the given id as the selected item of the list
     *
     * @param id Phrase identifier to be affected
     */
    public final void selectPhrase(String id) {
        // In phrase-id mode, the index in mPhraseIds is used as the row position. Otherwise
        // mPhrases is searched for an item whose order is 1 with a matching id, ignoring case.
        // When nothing matches, -1 is stored, which equals RecyclerView.NO_POSITION. The adapter
        // is not notified here.
        if (!TextUtils.isEmpty(id)) {
            int cardIndex = -1;
            if (mUsingPhraseIds  && (mPhraseIds != null)) {
                for (int i = 0; i < mPhraseIds.size(); i++) {
                    if (mPhraseIds.get(i).equalsIgnoreCase(id)) {
                        cardIndex = i;
                        break;
                    }
                }
            } else
            if (mPhrases != null) {
                for (int i = 0; i < mPhrases.size(); i++)
                {
                    PhrasebookItem item = mPhrases.get(i);
                    if((item.order == 1)&&(((Phrase)item).phraseId.equalsIgnoreCase(id)))
                    {
                        cardIndex = i;
                        break;
                    }
                }
            }
            if (adapter!= null) {
                adapter.selectedPosition=cardIndex;
            }
        }
    }
}
