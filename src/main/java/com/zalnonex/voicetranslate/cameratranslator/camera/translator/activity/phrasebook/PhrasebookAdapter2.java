/*
 * Feeds a RecyclerView with a phrasebook list in which each entry's order value picks its row: 0
 * gives a pack-name header and 1 gives a phrase row. A phrase row uses the expanded layout only
 * when it sits at selectedPosition and the adapter is not read-only; otherwise it gets a compact
 * layout with text and a favorite icon. Binding reads favorite state from PhrasebookDataManager,
 * network state from NetworkUtil and language availability from TranslatorUtils to set icons and
 * visibility. Clicks in both phrase holders become calls on the shared PhrasebookListener, using
 * the holder's current adapter position.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.sdk.base.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhrasebookDataManager;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhrasebookItem;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.PhraseDownload;

import java.util.List;

public final class PhrasebookAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: getItemViewType returns one of them, and both onCreateViewHolder and
     * onBindViewHolder switch on the same values.
     */
    final int TYPE_HEADER = 1;
    final int TYPE_NON_CLICKABLE_ITEM = 2;
    final int TYPE_ITEM = 3;

    /**
     * Each element's order field decides its row kind, and binding casts order-0 elements to
     * PhraseDownload and order-1 elements to Phrase, so the list must keep that pairing.
     */
    List<PhrasebookItem> items;
    private PhrasebookListener listener;
    private final Context context;
    private boolean initialized = false;
    private boolean isReadOnly = false;
    boolean showTranslateIcon = false;
    /**
     * Read only in handleOfflineView: with no network, false also hides the translate button on
     * expanded rows.
     */
    private boolean showOfflineActions;
    /**
     * Passed to TranslationSpeaker.listenIconForRateState to choose the speak icon on expanded
     * rows.
     */
    float iconAlpha =1.0f;

    /**
     * The one row that may expand; NO_POSITION is -1, which matches no adapter position, so every
     * phrase row starts compact.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    public PhrasebookAdapter2(Context context, List<PhrasebookItem> items, PhrasebookListener listener, boolean isReadOnly, boolean showTranslateIcon, boolean showOfflineActions) {
        // Stable ids can only be switched on before the adapter has observers, which holds inside
        // the constructor; the ids themselves come from getItemId.
        setHasStableIds(true);

        this.context = context;
        this.initialized = true;
        this.showOfflineActions = showOfflineActions;
        this.listener = listener;
        this.items = items;
        this.isReadOnly = isReadOnly;
        this.showTranslateIcon =showTranslateIcon;

    }

    /**
     * Positions at or past the end return false instead of indexing the list, so with 5 items
     * isHeader(5) is false.
     */
    public boolean isHeader(int position) {
        if (position >= getItemCount())
            return false;

        return items.get(position).order == 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).order == 0)
            return TYPE_HEADER;

        // With selectedPosition 3 and isReadOnly false, an order-1 item at position 3 gets
        // TYPE_ITEM; the same item in a read-only adapter gets TYPE_NON_CLICKABLE_ITEM, so
        // read-only lists never expand.
        if (items.get(position).order == 1) {
            if (!isReadOnly && position == selectedPosition) {
                return TYPE_ITEM;
            } else {
                return TYPE_NON_CLICKABLE_ITEM;
            }
        }

        // Order values other than 0 or 1 fall through to -1, which matches none of the type codes.
        return -1;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Each type inflates its own layout, and the holder class created here is the one
        // onBindViewHolder casts to for that type.
        switch (viewType) {
            case TYPE_HEADER:
                holder = createHeaderViewHolder(parent);
                break;
            case TYPE_NON_CLICKABLE_ITEM: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_phrase, parent, false);
                holder = new PhrasebookAdapter2.SimplePhraseViewHolder(view);
                break;
            }
            case TYPE_ITEM: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_phrase_expanded, parent, false);
                holder = new PhrasebookAdapter2.PhraseViewHolder(view);
            }
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of phraseId, so a phrase keeps the same id when it moves in the list,
        // letting RecyclerView keep its view across updates; phraseId must be non-null.
        return items.get(position).phraseId.hashCode();
    }

    /**
     * Static because it uses only the parent view, not any adapter state.
     */
    public static RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_phrase_header, parent, false);
        return new PhrasebookAdapter2.HeaderViewHolder(view);
    }


    /**
     * Binds data to the ViewHolder.
     */

    public void bindHeaderViewHolder(RecyclerView.ViewHolder holdert, int position) {
        // Relies on order-0 items being PhraseDownload instances, as getItemViewType routes only
        // those here.
        PhraseDownload f = (PhraseDownload) items.get(position);
        PhrasebookAdapter2.HeaderViewHolder hvh = (PhrasebookAdapter2.HeaderViewHolder) holdert;
        hvh.name.setText(f.packName);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own type rather than recomputing it, so binding always matches
        // the layout the holder was created with.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                bindHeaderViewHolder(holder, position);
                break;
            case TYPE_NON_CLICKABLE_ITEM:
                PhrasebookAdapter2.SimplePhraseViewHolder shvh = (PhrasebookAdapter2.SimplePhraseViewHolder) holder;
                Phrase item = (Phrase) items.get(position);
                String simpleText = item.text;

                // The selected state tracks selectedPosition so the layout's selector drawables
                // can highlight the row; a compact row lands on selectedPosition only when the
                // adapter is read-only.
                holder.itemView.setSelected(selectedPosition== position);

                shvh.text.setText(simpleText);

                // Favorite state is looked up on each bind, so the icon and its description change
                // only once this row is bound again.
                boolean isSelected = PhrasebookDataManager.isFavorite(context, item.phraseId);
                shvh.pinButton.setImageResource(isSelected ? com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.phrasebook_favorited : com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.phrasebook_favorite);
                shvh.pinButton.setContentDescription(isSelected ? this.context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_phrasebook_remove_favorite) : this.context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_phrasebook_make_favorite));
                shvh.pinButton.setContentDescription(PhrasebookDataManager.isFavorite(context, item.phraseId) ? this.context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_phrasebook_remove_favorite) : this.context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_phrasebook_make_favorite));
                // The holder classes are static and hold no adapter reference, so each bind hands
                // over the listener before any click can reach it.
                shvh.listener = listener;

                break;

            case TYPE_ITEM:
                PhrasebookAdapter2.PhraseViewHolder vh = (PhrasebookAdapter2.PhraseViewHolder) holder;
                Phrase ph = (Phrase) items.get(position);
                // Expanded holders are created only for the selected row, so this branch marks the
                // row selected without checking.
                holder.itemView.setSelected(true);

                String text = ph.text;
                String translation = ph.translatedText;

                vh.text.setText(text);
                vh.translation.setText(translation);

                vh.speakButton.setImageResource(TranslationSpeaker.listenIconForRateState(iconAlpha, false));

                String pronunciation = ph.getPronunciation();

                // TextUtils.isEmpty treats null and "" alike, so a missing pronunciation removes
                // the line with GONE instead of leaving a blank gap.
                if (TextUtils.isEmpty(pronunciation))
                    vh.pronunciation.setVisibility(View.GONE);
                else {
                    vh.pronunciation.setVisibility(View.VISIBLE);
                    vh.pronunciation.setText(pronunciation);
                }

                // Repeats the condition getItemViewType used to pick this layout, so the action
                // area opens only on the selected, writable row.
                if (position == selectedPosition && !isReadOnly) {
                    vh.expandingLayout.setVisibility(View.VISIBLE);
                    vh.translateButton.setVisibility(showTranslateIcon ? View.VISIBLE : View.GONE);
                }else {
                vh.expandingLayout.setVisibility(View.GONE);
            }

                // The target language is mapped through LanguageCodes.identity and lowercased
                // before TranslatorUtils checks it; when it is not available the speak button is
                // hidden.
                if (!TranslatorUtils.isLanguageAvailable(context, LanguageCodes.identity(ph.toLanguage).toLowerCase())) {
                    vh.speakButton.setVisibility(View.GONE);
                }
                else
                    vh.speakButton.setVisibility(View.VISIBLE);



                // Same favorite lookup as the compact row, so both layouts show the same pin icon
                // and description.
                boolean isPinned = PhrasebookDataManager.isFavorite(context, ph.phraseId);
                vh.pinButton.setImageResource(isPinned ? com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.phrasebook_favorited : com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.phrasebook_favorite);
                vh.pinButton.setContentDescription(isPinned ? this.context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_phrasebook_remove_favorite) : this.context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_phrasebook_make_favorite));

                vh.listener = listener;

                // Runs last, so its choices for the translate and speak buttons replace any set
                // above: translate becomes visible, and with no network speak is hidden.
                handleOfflineView(vh);

                break;
        }
    }

    // Shows the translate button; when offline, hides speech and, unless offline actions are allowed, translation too.
    private void handleOfflineView(PhrasebookAdapter2.PhraseViewHolder VH) {
        VH.translateButton.setVisibility(View.VISIBLE);
        if (!NetworkUtil.isConnected(context)) {
            VH.speakButton.setVisibility(View.GONE);

            // Offline with showOfflineActions true keeps translate visible while speak stays
            // hidden; with false, both go.
            if (!showOfflineActions) {
                VH.translateButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds just the pack-name TextView, filled by bindHeaderViewHolder.
     */
    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public HeaderViewHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_subcategoryitem_name);
        }
    }


    /**
     * Compact phrase row: the root, the text and the pin button all route to the same onClick.
     */
    private static final class SimplePhraseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        public View root;
        public LinearLayout rootLayout;
        public ImageView pinButton;

        PhrasebookListener listener;

        public SimplePhraseViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            text = (TextView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_phrase_text);
            rootLayout = (LinearLayout) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.phrasetxt_rootlayout);
            pinButton = (ImageView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_pin_phrase);

            root.setOnClickListener(this);

            text.setOnClickListener(this);
            pinButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION while a row is being removed or before layout
            // catches up with data changes; returning early keeps -1 from reaching the listener.
            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION)
                return;

            // The pin button calls onMenu and also passes the tapped view; any other click, from
            // the root or the text, goes to onFavoriteToggle.
            if (v.getId() == com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_pin_phrase) {
                listener.onMenu( position, v);
                return;
            }

            listener.onFavoriteToggle(position);
        }
    }

    /**
     * Expanded phrase row with text, translation, pronunciation and five action icons, all wired
     * to one onClick.
     */
    private static final class PhraseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView text;
        public TextView translation;
        public TextView pronunciation;
        public View root;
        public LinearLayout expandingLayout;
        public LinearLayout rootLayout;

        public ImageView speakButton;
        public ImageView pinButton;
        public ImageView translateButton;
        public ImageView shareButton;
        public ImageView copyButton;

        PhrasebookListener listener;

        public PhraseViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            text = (TextView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_phrase_text);
            translation = (TextView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_phrase_translation);
            pronunciation = (TextView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_phrase_pronunciation);

            expandingLayout = (LinearLayout) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.expanding_ll);
            rootLayout = (LinearLayout) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.phrasetxt_rootlayout);

            speakButton = (ImageView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_readtext_voice);
            pinButton = (ImageView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_pin_phrase);
            translateButton = (ImageView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_text_translation);

            shareButton = (ImageView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_phrase_text_share);
            copyButton = (ImageView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_phrase_text_copy);

              // Registering the root lets taps outside the action icons reach onClick, where they
              // take the default branch.
              root.setOnClickListener(this);

            speakButton.setOnClickListener(this);
            pinButton.setOnClickListener(this);
            translateButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION)
                return;

            // Each icon id maps to its own listener method, and any other id, such as the root's,
            // reaches onFavoriteToggle; a tap on the copy icon at position 4 calls onCopy(4).
            switch (v.getId()) {
                default:
                    listener.onFavoriteToggle(position);
                    break;
                case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_pin_phrase:
                    listener.onMenu(position, v);
                    break;
                case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_text_translation:
                    listener.onTranslate(position);
                    break;
                case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_readtext_voice:
                    // The speak callback also receives the tapped view, alongside the position.
                    listener.onSpeak(position,v);
                    break;
                case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_phrase_text_share:
                    listener.onShare(position);
                    break;
                case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_phrase_text_copy:
                    listener.onCopy(position);
                    break;
            }
        }


    }
}
