/*
 * Shows one translation history list, recent or pinned depending on a type argument, in a
 * RecyclerView backed by a HistoryAdapter that mixes phrases, conversations and OCR translations.
 * Each resume reloads the three sources through refresh and can scroll once to an item id passed
 * at creation. Item events arrive in onViewEvent: a long click starts or extends a multi-selection
 * handled by ActionModeCallback, while a plain click toggles selection during that mode or
 * otherwise runs the clicked button's action, such as speaking, pinning, sharing or forwarding to
 * the host activity's ItemCallback. Speech playback reports back through the SpeakerCallback
 * methods, which reset the button that started it.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.TranslationHistoryStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.callback.ItemCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.HistoryAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.ViewCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.wear.LiTranslateSession;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class HistoryFragment extends Fragment
        implements View.OnClickListener, ViewCallback, TranslationSpeaker.SpeakerCallback {

    /**
     * Creates a new instance of {@link HistoryFragment}
     *
     * @param type  the type (recent vs pinned) of translations to display
     * @param idItemScollTo the id of the element to scroll to when the fragment starts
     * @return a new instance of {@link HistoryFragment}
     */
    public static HistoryFragment newInstance(final int type, final String idItemScollTo) {
        // Values go into the arguments bundle, which the system keeps when it recreates the
        // fragment; onCreate reads them only on first creation.
        final HistoryFragment fragment = new HistoryFragment();

        // setup passing arguments and return the fragment
        final Bundle args = new Bundle();
        args.putInt(EXTRA_KEY_TYPE, type);
        args.putString(EXTRA_KEY_ELEMENT_ID_SCROLL_TO, idItemScollTo);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Interaction listener interface
     */
    private ItemCallback listener;
    private static final String TAG = "b";
    /**
     * Keys for the arguments bundle; the type key is also reused for the saved instance state,
     * while the scroll target is never saved and so is lost on recreation.
     */
    private static final String EXTRA_KEY_TYPE = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.HistoryFragment.EXTRA_KEY_TYPE";
    private static final String EXTRA_KEY_ELEMENT_ID_SCROLL_TO = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.HistoryFragment.EXTRA_KEY_ELEMENT_ID_SCROLL_TO";
    /**
     * Id of the item to scroll to on the next onResume; set to null after the first attempt so
     * later resumes keep their position.
     */
    private String scrollToId;
    /**
     * 1 selects the pinned data in refresh and the action callbacks; 0 shows the recent empty
     * message.
     */
    int type;
    /**
     * Rate passed to the next speak request; reset to 1.0 by each refresh and lowered after each
     * playback start when slow speech is enabled.
     */
    private float speechRate = 1.0F;
    /**
     * Voice button of the current playback, kept so the speaker callbacks can restore its icon,
     * state and description; null when nothing is playing.
     */
    private View playingView;
    /**
     * Content descriptions loaded once in onCreate and swapped onto buttons so accessibility
     * services announce the action a click would perform next.
     */
    private String selectDescription;
    private String unselectDescription;
    private String pinDescription;
    private String unpinDescription;
    private String speakDescription;
    private String speakStopDescription;

    private TextView emptyView;
    private RecyclerView recyclerView;
    /**
     * Package-private so ActionModeCallback can reach them; activity is null between onDetach and
     * the next onAttach.
     */
    AppCompatActivity activity;
    HistoryAdapter adapter;

    /**
     * Non-null while the contextual selection mode is active; ActionModeCallback sets it back to
     * null when the mode ends.
     */
    ActionMode actionMode;
    /**
     * True only when exactly one item is selected and it is not an OCR item; read by
     * ActionModeCallback when preparing the menu.
     */
    boolean canCopy;

    @Override
    final public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // verify that parent context is of the right type (AppCompatActivity)
        if (activity instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) activity;
        } else {
            // if not, this fragment is used incorrectly
            throw new ClassCastException(activity.toString() + " must be AppCompatActivity");
        }

        if (activity instanceof ItemCallback) {
            this.listener = (ItemCallback) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must be implement HistoryFragmentInteractionListener");
        }
    }

    @Override
    final public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.selectDescription = this.getString(R.string.cd_select);
        this.unselectDescription = this.getString(R.string.cd_unselect);
        this.pinDescription = getString(R.string.cd_pin);
        this.unpinDescription = getString(R.string.cd_unpin);
        this.speakDescription = getString(R.string.cd_speak);
        this.speakStopDescription = getString(R.string.cd_speak_stop);

        // Arguments are read only on first creation; on recreation type comes from the saved
        // state, and a missing value falls back to 1, the pinned list.
        if (savedInstanceState == null) {
            // first run -> evaluate options
            final Bundle args = this.getArguments();
            if (args != null) {
                this.type = args.getInt(EXTRA_KEY_TYPE, 1);
                this.scrollToId = args.getString(EXTRA_KEY_ELEMENT_ID_SCROLL_TO, null);
            }
        } else {
            // fragment had been recreated, restore from bundle
            this.type = savedInstanceState.getInt(EXTRA_KEY_TYPE, 1);
        }
    }

    @Override
    final public View onCreateView(final LayoutInflater inflater,
                        final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_history, container, false);

        this.emptyView = (TextView) root.findViewById(R.id.tv_empty);
        this.recyclerView = (RecyclerView) root.findViewById(R.id.rv_content);

        return root;
    }

    @Override
    final public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set text for empty view (that is used if there are no elements)
        // based on the type (0 = recent, otherwise pinned)
        this.emptyView.setText(this.type != 0
                ? this.getString(R.string.msg_empty_pinned)
                : this.getString(R.string.msg_empty_recent));

        // one column per started 800dp of screen width
        final int numColumns = (int) Math.ceil(this.getResources().getConfiguration().screenWidthDp / 800.0);

        // truncate back to 1, if at least 1 column isn't there
        final int effectiveColumns = numColumns > 0 ? numColumns : 1;

        // setup and set the layout manager
        final StaggeredGridLayoutManager mgr = new StaggeredGridLayoutManager(effectiveColumns, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(mgr);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // measuring itself again on updates.
        this.recyclerView.setHasFixedSize(true);

        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // setup an OnScrollListener that lets the adapter animate items only while scrolling
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (HistoryFragment.this.recyclerView == null) {
                    // the fragment's view may have been released already
                    return;
                }

                RecyclerView.Adapter baseAdapter = HistoryFragment.this.recyclerView.getAdapter();
                // Any other adapter is ignored; for HistoryAdapter, animateItems becomes true
                // while dragging or settling and false once the list is idle.
                if (baseAdapter == null || !(baseAdapter instanceof HistoryAdapter)) {
                    return;
                }

                ((HistoryAdapter) baseAdapter).animateItems = (newState != RecyclerView.SCROLL_STATE_IDLE);
            }
        });
    }

    @Override
    final public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    final public void onResume() {
        // refresh(true) reuses an existing adapter when there is one, and the scroll lookup below
        // searches the data it just loaded.
        super.onResume();

        // refresh data
        refresh(true);

        // check if we have to update the scroll position
        if (!TextUtils.isEmpty(this.scrollToId)) {
            // The search walks the adapter's combined item list, so the index found matches the
            // position shown; an id that is not found leaves index at -1 and nothing scrolls.
            String idScrollTo = this.scrollToId;

            RecyclerView rview = this.recyclerView;
            RecyclerView.Adapter baseAdapter = rview.getAdapter();
            if (baseAdapter instanceof HistoryAdapter) {
                // find indexer of the entity having the according id
                HistoryAdapter adapter = (HistoryAdapter) baseAdapter;
                int index = -1;
                if (idScrollTo != null && adapter.items != null) {
                    for (int i = 0; i < adapter.items.size(); i++) {
                        if (adapter.items.get(i).id.equals(idScrollTo)) {
                            index = i;
                            break;
                        }
                    }
                }

                // scroll to the appropriate element if it was found
                if (index != -1) {
                    rview.scrollToPosition(index);
                }
            }
            // Cleared whether or not the item was found, so the scroll is tried only on the first
            // resume after creation.
            this.scrollToId = null;
        }
    }

    @Override
    final public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only type is saved; the pending scroll id is not.
        outState.putInt(EXTRA_KEY_TYPE, this.type);
    }

    @Override
    final public void onDetach() {
        super.onDetach();
        // Dropping both references makes onViewEvent's activity check and notifyListener's
        // listener check skip their work after detach.
        this.activity = null;
        this.listener = null;
    }

    @Override
    public void onClick(final View v) {
    }

    @Override
    final public void onStarted() {
    }

    /**
     * Called when the speech audio started in onViewEvent is ready; an empty path means none could
     * be produced, otherwise the file is played with this fragment receiving onStopped when it
     * ends.
     */
    @Override
    final public void onFileSaved(String localPath) {
        // only proceed if it still make sense to play something (may have
        // been cancelled by other requests in the meantime)
        if (this.playingView != null && this.playingView.isActivated()) {
            // The activated check above skips late results: a stopped voice button is deactivated,
            // so audio that arrives afterwards is not played.
            if (TextUtils.isEmpty(localPath)) {
                Toast.makeText(this.activity, this.getString(R.string.msg_error_could_not_play_translation_audio), Toast.LENGTH_SHORT).show();
                this.playingView.setContentDescription(this.speakDescription);
            } else {
                TranslationSpeaker.playFile(this.activity, localPath, this);
            }
        }
    }

    @Override
    final public void onError() {
    }

    @Override
    final public void onStopped() {
        // only proceed if it still make sense to reset something (may have
        // been changed in the meantime already)
        if (this.playingView != null && this.playingView.isActivated()) {
            ((ImageButton) this.playingView).setImageResource(TranslationSpeaker.listenIconForRate(speechRate));
            this.playingView.setActivated(false);
            this.playingView.setContentDescription(this.speakDescription);
            this.playingView = null;
        }
    }

    /**
     * Loads phrases, conversations and OCR translations for the current type and shows the empty
     * view only when all three are empty. Any open selection mode is finished first, since its
     * selected positions refer to the old data. With forceReload and an existing adapter the data
     * is swapped in place; otherwise a new adapter replaces it.
     */
    public final void refresh(boolean forceReload) {
        final RecyclerView rview = this.recyclerView;
        if (rview == null || this.emptyView == null) {
            // fragment has not been created yet
            return;
        }

        // restore speech rate to its default value
        this.speechRate = 1.0F;

        // load data and contents
        Context context = rview.getContext();

        // Ending the mode hands the selected positions, which index the old data, to
        // ActionModeCallback to clear.
        if (this.actionMode != null) {
            this.actionMode.finish();
        }

        // true for the pinned list, false for the recent one
        boolean isRecentOrPinned = this.type == 1;

        // load data based on the current type
        List<TranslatedPhrase> phrases = HistoryRepository.getFilteredPhrases(context, isRecentOrPinned);
        Map<String, Conversation> conversations = isRecentOrPinned
                ? TranslationHistoryStore.getPinnedConversations(context)
                : TranslationHistoryStore.getHistoryConversations(context);
        Map<String, OCRTranslation> ocrTranslations = isRecentOrPinned
                ? TranslationHistoryStore.getPinnedOcrTranslations(context)
                : TranslationHistoryStore.getOcrHistory(context);

        // handle empty state
        boolean empty = phrases.size() == 0 && conversations.size() == 0 && ocrTranslations.size() == 0;

        this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);

        // check if there is a current adapter already, and if so just
        // set the new data
        this.adapter = (HistoryAdapter) rview.getAdapter();
        // getAdapter is null before the first setAdapter, so the first refresh builds a new
        // adapter, and refresh(false) always builds one.
        if (this.adapter != null && forceReload) {
            this.adapter.updateData(phrases, conversations, ocrTranslations);
        } else {
            // otherwise create a new adapter and set it on the recycler view
            this.adapter = new HistoryAdapter(
                    context, this, phrases, conversations, ocrTranslations, isRecentOrPinned);

            rview.setAdapter(this.adapter);
        }
    }

    /**
     * Adds or removes one position during selection mode and sets the view's description to the
     * opposite action; removing the last selected position finishes the mode.
     */
    private void toggleSelection(View v, int position) {
        HistoryAdapter adapter = (HistoryAdapter) this.recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        Set<Integer> selectedPositions = adapter.selectedPositions;

        if (selectedPositions.contains(position)) {
            // Set has only remove(Object), so the int is boxed and removed as a value, not used as
            // an index.
            selectedPositions.remove(position);
            v.setContentDescription(this.selectDescription);
            if (selectedPositions.size() == 0) {
                this.actionMode.finish();
            }
        } else {
            selectedPositions.add(position);
            v.setContentDescription(this.unselectDescription);
        }

        // Redraws only the toggled row rather than the whole list.
        adapter.notifyItemChanged(position);

        // canCopy is recomputed as exactly one selected item with no OCR item among the selection,
        // and invalidate makes the callback refresh the title count and copy entry.
        if (this.actionMode != null) {
            boolean hasActiveSelections = this.adapter.hasOcrSelected();
            this.canCopy = selectedPositions.size() == 1 && !hasActiveSelections;
            this.actionMode.invalidate();
        }
    }

    /**
     * Action code 0 with no payload tells the host the history data changed; sent after removal,
     * after pinning or unpinning, and when the list becomes empty.
     */
    final void notifyListener() {
        if (this.listener != null) {
            this.listener.onItemAction(0, null);
        }
    }

    @Override
    final public void onViewEvent(View v, int index, boolean longClick) {
        if (longClick) {
            if (this.activity == null) {
                return;
            }

            if (this.actionMode != null) {
                this.toggleSelection(v, index);
            } else if (this.adapter != null) {
                // Starting a mode from a long click selects just this position, so canCopy only
                // has to exclude an OCR item.
                this.adapter.selectedPositions.add(index);
                this.adapter.notifyDataSetChanged();
                this.canCopy = !this.adapter.hasOcrSelected();
                AppCompatActivity activity = this.activity;
                ActionModeCallback actionModeCallback = new ActionModeCallback(this);
                // ActionModeCallback's onDestroyActionMode sets this field back to null when the
                // mode ends.
                this.actionMode = activity.getDelegate().startSupportActionMode(actionModeCallback);
            }
        } else {
            if (this.activity == null) {
                return;
            }

            final Context appContext = this.activity.getApplicationContext();

            // While selecting, plain clicks toggle selection instead of running the button's
            // action.
            if (this.actionMode != null) {
                this.toggleSelection(v, index);
                return;
            }

            HistoryAdapter adapter = (HistoryAdapter) this.recyclerView.getAdapter();
            if (adapter == null) {
                return;
            }

            // For view type 1 the clicked button decides the action; types 2 and 3 are passed to
            // the listener as action codes 2 and 3 with the clicked view as payload.
            switch (adapter.getItemViewType(index)) {
                case 1:
                    // handle internal actions inside the pre-translation
                    if (index >= 0) {
                        // handle action for the given element
                        TranslatedPhrase model = (TranslatedPhrase) v.getTag();
                        final String id = model.getId();

                        switch (v.getId()) {
                            case R.id.ibtn_voice:
                                // check if there is already something playing
                                if (v.isActivated()) {
                                    // playback is activated, just stop the current playback
                                    TranslationSpeaker.stopPlayback();
                                    v.setActivated(false);
                                    Analytics.logEvent("VoiceOutStopFromPhoneHistory");
                                } else {
                                    TranslationSpeaker.stopPlayback();

                                    Analytics.logEvent("VoiceOutFromPhoneHistory");

                                    // stop first
                                    TranslationSpeaker.stopPlayback();

                                    // then start playing
                                    v.setActivated(true);
                                    v.setContentDescription(this.speakStopDescription);
                                    this.playingView = v;
                                    // Results come back through this fragment's SpeakerCallback
                                    // methods, with onFileSaved starting the playback.
                                    TranslationSpeaker.speakPhrase(this.activity, model, this.speechRate, this);

                                    // check if the speech rate option is set
                                    if (AppPrefs.isSlowSpeechEnabled(this.getContext())) {
                                        // adjust the speech rate for the next request
                                        this.speechRate = TranslationSpeaker.slowerRate(this.speechRate);
                                    }
                                }
                                break;
                            case R.id.ibtn_dict:
                                Analytics.logEvent("ShowDictFromPhoneHistory");
                                if (this.listener != null) {
                                    // Action code 4 with the phrase id asks the host to show the
                                    // dictionary for it.
                                    this.listener.onItemAction(4, id);
                                }
                                break;
                            case R.id.ibtn_pin:
                                // Pinning and unpinning update the store, the in-memory model and
                                // the button together, with the description set to the next
                                // available action.
                                if (model.isPinned()) {
                                    v.setContentDescription(this.pinDescription);

                                    // remove element from pinned items
                                    TranslationHistoryStore.unpinPhrase(appContext, id);
                                    model.removePinnedTimeStamp();

                                    Analytics.logEvent("RemovePinFromPhoneHistory");

                                    // In the pinned list an unpinned phrase leaves the list, so
                                    // its row is removed; in the recent list only the pin icon
                                    // changes.
                                    if (this.type == 1) {
                                        // remove element from adapter
                                        adapter.notifyItemRemoved(index);
                                    } else {
                                        // remove icon from pin view
                                        v.setSelected(false);
                                    }
                                } else {
                                    v.setContentDescription(this.unpinDescription);

                                    // add element to pinned items
                                    TranslationHistoryStore.pinPhrase(appContext, id);
                                    model.addPinnedTimeStamp();

                                    Analytics.logEvent("AddPinFromPhoneHistory");

                                    // show the pinned state on the pin view
                                    v.setSelected(true);
                                }

                                // Both pin and unpin notify the host and resend the history to the
                                // wear session.
                                this.notifyListener();

                                LiTranslateSession.sendHistory(appContext);

                                break;
                            case R.id.ibtn_share:
                                Analytics.logEvent("ShareTranslationFromPhoneHistory");

                                String translation = model.getToPhrase();
                                // Empty translations are not shared.
                                if (!TextUtils.isEmpty(translation)) {
                                    SystemUtil.shareText(this.activity,
                                            this.getString(R.string.title_share_translation_intent),
                                            translation);
                                }
                                break;
                            case R.id.ibtn_fullscreen:
                                Analytics.logEvent("OpenFullscreenFromPhoneHistory");

                                if (this.listener != null) {
                                    // Action code 1 with the phrase id asks the host to show the
                                    // phrase full screen.
                                    this.listener.onItemAction(1, id);
                                }
                                break;
                        }
                    }
                    break;
                case 2:
                    if (this.listener != null) {
                        this.listener.onItemAction(2, v);
                    }
                    break;
                case 3:
                    if (this.listener != null) {
                        this.listener.onItemAction(3, v);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
