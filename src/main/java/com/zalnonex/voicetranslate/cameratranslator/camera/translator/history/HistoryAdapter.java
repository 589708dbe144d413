/*
 * Shows translated phrases, conversations and OCR photo translations as one mixed RecyclerView
 * list. updateData sorts each source list and buildHistoryItems merges them by timestamp into
 * items. Each HistoryItem records a view type (1 phrase, 2 conversation, 3 OCR) and the index of
 * its record in that type's own list. onCreateViewHolder and onBindViewHolder use the type to pick
 * a layout and the index to fetch the record, and the view holders use the same mapping on click
 * to put the record on the view before calling the ViewCallback. selectedPositions holds adapter
 * positions, and while it is non-empty every row is drawn in selection mode.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.sdk.base.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.ViewCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.Language;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.MSTranslationHistoryItemBase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view.KlingonTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "g";
   
    /**
     * Only the application context is stored here. It is used for strings, colors, assets,
     * animations, the image check and toasts.
     */
    public final Context context;
    /**
     * Copied into each holder during binding, and receives click and long-click events from all
     * three row types.
     */
    private final ViewCallback itemListener;

    /**
     * After initResources, this field, languageNamesTrimmed and shortLanguageNames all point to
     * one map whose values were trimmed in place, keyed by language code.
     */
    public Map<String, String> languageNames;
    private Map<String, String> languageNamesTrimmed;
    public Map<String, String> shortLanguageNames;
    /**
     * A live key-set view of that shared map, so it follows any later change to the map.
     */
    private Set<String> languageCodes;

    /**
     * Accessibility descriptions are read once in initResources and reused on every bind instead
     * of being looked up per row.
     */
    private String selectDescription;
    private String unselectDescription;
    private String pinDescription;
    private String unpinDescription;
    private String speakDescription;
    private String speakStopDescription;
    private String speakDisabledDescription;

    private ImageLoader imageLoader;

    /**
     * The per-type lists that items index into. updateData replaces them and never leaves them
     * null, even for empty input.
     */
    public List<TranslatedPhrase> phrases;
    public List<Conversation> conversations;
    public List<OCRTranslation> ocrTranslations;
   
    /**
     * Holds adapter positions, not indexes into the per-type lists. A single entry switches every
     * row to selection mode: action bars hide and check icons show.
     */
    public Set<Integer> selectedPositions;
    public List<HistoryItem> items;

    /**
     * The furthest position bound so far. It starts at -1 so that position 0 still counts as new
     * and can animate.
     */
    private double lastAnimatedPosition;
    /**
     * Set from outside. When false no row animates, but lastAnimatedPosition still advances on
     * every bind, so turning it on later only affects positions further down.
     */
    public boolean animateItems;

    private final String countryCode;
    /**
     * Selects ordering by pinned time instead of history time, both in updateData and in
     * buildHistoryItems.
     */
    private final boolean pinnedOnly;

   

    /**
     * One row of the merged list, holding which record it shows and where to find that record.
     */
    public static final class HistoryItem {
        public String id;
        /**
         * 1 phrase, 2 conversation, 3 OCR. The same value is the RecyclerView view type.
         */
        public int type;
        /**
         * An index into phrases, conversations or ocrTranslations, chosen by type. It is not the
         * adapter position.
         */
        public int position;
        /**
         * Returned by getItemId as the stable id. It depends only on the record id, so a record
         * keeps it when rows move.
         */
        long sortKey;

        private HistoryItem(String id, int type, int position) {
            this.type = type;
            this.position = position;
            this.id = id;
            // Widens String.hashCode to a long. The id must be non-null, otherwise this line
            // throws a NullPointerException.
            this.sortKey = (long) id.hashCode();
        }

        
    }

    /**
     * initResources fills the name maps and descriptions that onBindViewHolder reads. updateData
     * fills the lists and items. Both run here, before any bind can happen.
     */
    public HistoryAdapter(Context context, ViewCallback itemListener,
                          List<TranslatedPhrase> phrases, Map<String, Conversation> conversations, Map<String,OCRTranslation> ocrTranslations, boolean pinnedOnly) {
        this.imageLoader = ImageLoader.getInstance();
        this.selectedPositions = new HashSet<>();
        this.lastAnimatedPosition = -1d;
        this.animateItems = false;
        this.pinnedOnly = pinnedOnly;

        // The passed context is not kept, though it is still read once below for the country code.
        this.context = context.getApplicationContext();
        this.itemListener = itemListener;
       
            this.initResources();
       
        this.updateData(phrases, conversations, ocrTranslations);
        // RecyclerView refuses to change stable-id mode once observers are registered. None can
        // exist inside the constructor, and getItemId supplies the ids.
        setHasStableIds(true);
        this.countryCode = AppPrefs.getCountryCode(context);
    }

    /**
     * Merges the three lists into one ordered row list. Each record's index is the count of
     * records of the same type seen before it in the merged order. That equals the record's slot
     * in its own list only if that list was ordered the same way; updateData sorts each list
     * before calling this. Example: merged order phrase A, OCR X, phrase B, conversation C gives
     * (A,1,0), (X,3,0), (B,1,1), (C,2,0).
     */
    private static List<HistoryItem> buildHistoryItems(List<TranslatedPhrase> phrases, List<Conversation> conversations, List<OCRTranslation> ocrTranslation, boolean pinnedOnly) {
        // The capacity is the exact row count, because every record in the three typed lists
        // produces exactly one row.
        List<HistoryItem> items = new ArrayList<>(phrases.size() + conversations.size()  +ocrTranslation.size());
        // Running per-type counters, one for each list. Each counter's current value becomes the
        // next row's index into its own list.
        int p = 0;
        int c = 0;
        int i = 0;

        List<MSTranslationHistoryItemBase> allDataList = new ArrayList<>();
        allDataList.addAll(phrases);
        allDataList.addAll(conversations);
        allDataList.addAll(ocrTranslation);

        // the sort has to be done here because the merged data is not sorted
        if(!pinnedOnly) {
            MSTranslationHistoryItemBase.sortByHistoryTimeStampDesc(allDataList);
        } else {
            MSTranslationHistoryItemBase.sortByPinnedTimeStamp(allDataList);
        }

        // now that the data are sorted, build the item list and include the mixed origin indexes
        for(MSTranslationHistoryItemBase item : allDataList) {
            // These type codes must match the cases in onCreateViewHolder and onBindViewHolder and
            // the checks in hasOcrSelected.
            if (item instanceof TranslatedPhrase) {
                items.add(new HistoryItem(((TranslatedPhrase) item).getId(), 1, p));
                p++;
        }
            else if (item instanceof Conversation) {
                items.add(new HistoryItem(((Conversation)item).getId(), 2, c));
                c++;
            }
            else if (item instanceof OCRTranslation) {
                items.add(new HistoryItem(((OCRTranslation)item).getId(), 3, i));
                i++;

            }
        }
        return items;
    }


    /**
     * Looks up the row at each selected adapter position and returns true as soon as one is an OCR
     * row. Returns false when nothing is selected. Every stored position must still fall within
     * items.
     */
    public final boolean hasOcrSelected() {
        for (int position :
                this.selectedPositions) {
            if (this.items.get(position).type == 3) return true;
        }
        return false;
    }

    /**
     * Inflates the layout for the type that getItemViewType reports, without attaching it to the
     * parent, because RecyclerView attaches rows itself. Only types 1 to 3 have a case; any other
     * value returns null.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.list_item_translated_phrase, viewGroup, false);
                return new PhraseViewHolder(view);
            }
            case 2: {
                View view2 = LayoutInflater.from(viewGroup.getContext()).inflate(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.list_item_conversation, viewGroup, false);
                return new ConversationViewHolder(view2);
            }
            case 3: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.list_item_ocr_translation, viewGroup, false);
                return new OcrViewHolder(view);
            }
        }
        return null;
    }

    /**
     * Binds one row: selection state first, then the content for its type found through items,
     * then the animation check, and finally the furthest-position update. Holders are recycled
     * between rows of the same type, so a field this code does not set keeps the value from the
     * previous row.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Selection mode applies to the whole list: one selected row changes how every row is
        // drawn, including unselected ones.
        boolean locallySelectionMode = this.selectedPositions.size() > 0;
        boolean positionSelected = this.selectedPositions.contains(position);

        ((CardView)holder.itemView).setCardBackgroundColor(android.support.v4.content.ContextCompat.getColor(this.context, positionSelected ? com.alltranslator.textcamera.voicetranslate.cameratranslator.R.color.list_item_selected_background : com.alltranslator.textcamera.voicetranslate.cameratranslator.R.color.list_item_background));

        switch (holder.getItemViewType()) {
            case 1: {
                PhraseViewHolder vh = (PhraseViewHolder) holder;
                TranslatedPhrase translatedPhrase = this.phrases.get(items.get(position).position);

                // apply position specific UI states
                vh.selectIcon.setContentDescription(positionSelected ? unselectDescription : selectDescription);
                // In selection mode the action bar is hidden and the check icon shown; otherwise
                // the reverse.
                vh.actions.setVisibility(locallySelectionMode ? View.GONE : View.VISIBLE);
                vh.selectIcon.setImageResource(positionSelected ? com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.ic_checked : com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.ic_unchecked);
                vh.selectIcon.setVisibility(locallySelectionMode ? View.VISIBLE : View.GONE);

                // fall back to the base language name when the full code is unknown
                String fromLangCode = translatedPhrase.getFromLangCode();
                String langFromName = languageNames.get(fromLangCode);
                // Example: a code "pt-BR" that is missing from the map is retried as "pt", and a
                // code with no hyphen is retried unchanged. Both lookups use the same map, because
                // initResources made languageNames and shortLanguageNames one object.
                if (langFromName == null && this.shortLanguageNames != null && fromLangCode != null) {
                    langFromName = this.shortLanguageNames.get(fromLangCode.split("-")[0]);
                }

                vh.langFrom.setText(langFromName);
                String toLangCode = translatedPhrase.getToLangCode();
                String langToName = languageNames.get(toLangCode);
                if (langToName == null && this.shortLanguageNames != null && toLangCode != null) {
                    langToName = this.shortLanguageNames.get(toLangCode.split("-")[0]);
                }
                vh.langTo.setText(langToName);

                // The source text uses plain setText. The target text goes through
                // setTextForLanguage, which also receives the target code and the asset manager.
                vh.phraseFrom.setText(TranslatorUtils.applyProfanityFilter(context, translatedPhrase.getFromPhrase(), 2));
                vh.phraseTo.setTextForLanguage(TranslatorUtils.applyProfanityFilter(context, translatedPhrase.getToPhrase(), 2), translatedPhrase.getToLangCode(), this.context.getAssets());

                //display transliteration
                String transliteration = translatedPhrase.getTransliteration();
                // The view is hidden when there is no transliteration, so a recycled holder never
                // shows the previous row's text.
                if (transliteration != null) {

                    String strippedTransliteration = TranslatorUtils.applyProfanityFilter(context, transliteration, 2);
                    vh.transliteration.setVisibility(View.VISIBLE);
                    vh.transliteration.setText(strippedTransliteration);

                } else {
                    vh.transliteration.setVisibility(View.GONE);
                }

                //change background if translation has been pinned
                vh.pinButton.setSelected(translatedPhrase.isPinned());
                vh.pinButton.setContentDescription(translatedPhrase.isPinned() ? this.unpinDescription : this.pinDescription);

                // reset activated to default state
                vh.voiceButton.setActivated(false);
                vh.voiceButton.setContentDescription(this.speakDescription);

                //check if voices are available
                boolean voiceAvailable = TranslatorUtils.isLanguageAvailable(this.context, translatedPhrase.getToLangCode());
                // Enabling needs both an available voice and a network connection. The next line
                // overrides the description set above and depends only on voice availability, so
                // it does not change when only the connection is missing.
                vh.voiceButton.setEnabled(voiceAvailable && NetworkUtil.isConnected(this.context));
                vh.voiceButton.setContentDescription(voiceAvailable ? this.speakDescription : this.speakDisabledDescription);

                //check if the dictionary result is null
                vh.dictButton.setEnabled(translatedPhrase.getDictionaryResult() != null);

                // if data is successfully set, then set the listener as well
                vh.itemListener = this.itemListener;
                // animate items appearing from the left
                if (this.animateItems) this.animateItem(holder, position);
                break;
            }
            case 2: {
                ConversationViewHolder vh = (ConversationViewHolder) holder;
                // items turns the adapter position into an index into conversations.
                Conversation conversation = this.conversations.get(items.get(position).position);
                vh.selectIcon.setContentDescription(positionSelected ? unselectDescription : this.selectDescription);
                vh.launchDetail.setVisibility(locallySelectionMode ? View.GONE : View.VISIBLE);
                vh.selectIcon.setImageResource(positionSelected ? com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.ic_checked : com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.ic_unchecked);
                vh.selectIcon.setVisibility(locallySelectionMode ? View.VISIBLE : View.GONE);

                // The timestamp must be non-null, because it is unboxed when passed to the
                // DateUtils calls below.
                Long conversationTimeStamp = conversation.getConversationTimeStamp();
                CharSequence sequence;
                // Entries from today show a span relative to now. Older entries use
                // getRelativeDateTimeString with minute resolution, switch from a relative day to
                // an absolute date after one week, and pass 0 for flags.
                if (android.text.format.DateUtils.isToday(conversationTimeStamp)) {
                    sequence = android.text.format.DateUtils.getRelativeTimeSpanString(conversationTimeStamp);
                }
                else {
                    sequence = android.text.format.DateUtils.getRelativeDateTimeString(this.context, conversationTimeStamp, android.text.format.DateUtils.MINUTE_IN_MILLIS, android.text.format.DateUtils.WEEK_IN_MILLIS, 0);
                }
                vh.datetime.setText(sequence);
                // The title format string gets the conversation's language names from the trimmed
                // map, joined with the localized "and" string.
                vh.conversationTitle.setText(String.format(context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.list_item_conversation_title), Conversation.getLangNamesForConversation(this.languageNamesTrimmed, conversation, context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.and))));
                vh.launchDetailText.setText(this.context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.list_item_view_conversation, String.valueOf(conversation.getNumOfEntries())));
                // Location and map icon are cleared on every bind, so no conversation row shows
                // either.
                vh.location.setText("");

                vh.mapIcon.setVisibility(View.GONE);

                // if data is successfully set, then set the listener as well
                vh.itemListener = this.itemListener;
                // animate items appearing from the left
                if (this.animateItems) this.animateItem(holder, position);
                break;
            }

            case 3: {
                OcrViewHolder vh= (OcrViewHolder) holder;
                // Same mapping as above, from the adapter position to an index into
                // ocrTranslations.
                OCRTranslation ocrTranslation = this.ocrTranslations.get(this.items.get(position).position);
                // When the record is null, only the animation and listener below are applied, and
                // the holder keeps what its previous row displayed.
                if (ocrTranslation != null) {
                    // load the photo via the image loader
                    String fileName = ocrTranslation.getImagePath();
                    if (FileUtil.ocrFileExists(fileName, this.context)) {
                        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                        // Transparent images for loading, empty URI and failure leave the slot
                        // blank rather than showing the bitmap of a recycled row.
                        optionsBuilder.showImageOnLoading(android.R.color.transparent);
                        optionsBuilder.showImageForEmptyUri(android.R.color.transparent);
                        optionsBuilder.showImageOnFail(android.R.color.transparent);
                        // The image is cached in memory and on disk and rotated according to its
                        // EXIF data. RGB_565 uses two bytes per pixel instead of four and has no
                        // alpha channel.
                        optionsBuilder.cacheInMemory(true);
                        optionsBuilder.cacheOnDisk(true);
                        optionsBuilder.considerExifParams(true);
                        DisplayImageOptions imageOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
                        // Wrapping the ImageView in ImageViewAware lets the loader replace a
                        // pending load for this view when the holder is bound again.
                        ImageLoader.getInstance().displayImage("file://" + fileName, new ImageViewAware(vh.photo), imageOptions, null);

                    } else {
                        // Shown on every bind of a row whose file is missing, including rebinds
                        // while scrolling. The photo view is not changed.
                        Toast.makeText(this.context, "Could not show image for OCR", Toast.LENGTH_SHORT).show();
                    }
                    // When the timestamp is null, datetime keeps the text from an earlier bind of
                    // this holder.
                    if (ocrTranslation.getHistoryTimeStamp() != null) {
                        Long conversationTimeStamp = ocrTranslation.getHistoryTimeStamp();
                        CharSequence sequence;
                        if (android.text.format.DateUtils.isToday(conversationTimeStamp)) {
                            sequence = android.text.format.DateUtils.getRelativeTimeSpanString(conversationTimeStamp);
                        } else {
                            sequence = android.text.format.DateUtils.getRelativeDateTimeString(this.context, conversationTimeStamp, android.text.format.DateUtils.MINUTE_IN_MILLIS, android.text.format.DateUtils.WEEK_IN_MILLIS, 0);
                        }
                        vh.datetime.setText(sequence);
                    }

                    vh.location.setText("");


                    // apply position specific UI states
                    vh.selectIcon.setContentDescription(positionSelected ? unselectDescription : this.selectDescription);
                    vh.launchDetail.setVisibility(locallySelectionMode ? View.GONE : View.VISIBLE);
                    vh.selectIcon.setImageResource(positionSelected ? com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.ic_checked : com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.ic_unchecked);
                    vh.selectIcon.setVisibility(locallySelectionMode ? View.VISIBLE : View.GONE);


                    // The title needs both codes. Names come from an exact lookup in the short
                    // map, without the hyphen fallback used for phrases.
                    if ((!TextUtils.isEmpty(ocrTranslation.getSourceLanguage())) && (!TextUtils.isEmpty(ocrTranslation.getTranslatedLanguage()))) {
                        String sourceLnaguage = shortLanguageNames.get(ocrTranslation.getSourceLanguage());

                        String langagueToName = shortLanguageNames.get(ocrTranslation.getTranslatedLanguage());

                        // The string resource is used as a format with two arguments: source name,
                        // then target name.
                        String title = this.context.getResources().getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.to);
                         title = String.format(title, sourceLnaguage, langagueToName);


                        vh.translationTitle.setText(title);

                    } else {
                        vh.translationTitle.setText("");
                    }

                }

                // animate items appearing from the left
                if (this.animateItems) this.animateItem(holder, position);
                // if data is successfully set, then set the listener as well
                vh.itemListener = this.itemListener;
                break;
                }

            default: break;
            }

        // remember the furthest position bound so far; only positions beyond it animate
        this.lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
        }

    /**
     * Returns the type stored in the row. onCreateViewHolder uses it to choose the layout, and
     * onBindViewHolder reads it back from the holder.
     */
    @Override
    public final int getItemViewType(int position) {
        return this.items.get(position).type;
    }

    /**
     * With stable ids, RecyclerView can match old and new rows by this value across
     * notifyDataSetChanged.
     */
    @Override
    public final long getItemId(int position) {
        return this.items.get(position).sortKey;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Replaces all three sources and rebuilds items. Null or empty input becomes a new empty list.
     * The phrase list is kept by reference after sorting, so the adapter reads the caller's own
     * list. OCR records are copied out of the map into a new list. selectedPositions is not
     * cleared, so it keeps pointing at positions in the rebuilt list.
     */
    public final void updateData(List<TranslatedPhrase> phrases, Map<String, Conversation> conversations, Map<String,OCRTranslation> ocrTranslations) {

        if (phrases != null && phrases.size() != 0) {
            if (pinnedOnly) {
                TranslatedPhrase.sortPinnedList(phrases);
            } else {
                TranslatedPhrase.sortHistoryList(phrases);
            }
            this.phrases = phrases;
        } else {
            this.phrases = new ArrayList<>();
        }
        if (conversations != null && conversations.size() != 0) {
            // The conversations are built from the map by the helper, which receives pinnedOnly to
            // choose the ordering.
            this.conversations = Conversation.sortConversationHashMapByTimeStampReverse(conversations, pinnedOnly);
        } else {
            this.conversations = new ArrayList<>();
        }
        if (ocrTranslations != null && ocrTranslations.size() != 0) {
            // The map values are copied into a new list and then sorted, so the order does not
            // depend on the map's iteration order.
            this.ocrTranslations=   new ArrayList<>(ocrTranslations.values());
            if (pinnedOnly) {
                OCRTranslation.sortPinnedList(this.ocrTranslations);
            }
            else {
                OCRTranslation.sortHistoryList(this.ocrTranslations);
            }
        }
        else {
            this.ocrTranslations = new ArrayList<>();
        }



        // Must run after all three lists are assigned, because each row's index points into them.
        this.items=  buildHistoryItems(this.phrases, this.conversations, this.ocrTranslations, this.pinnedOnly);

        // A full refresh. Because stable ids are on, unchanged rows can still be matched by
        // getItemId.
        notifyDataSetChanged();
    }

    /**
     * Loads the language name map and trims it in place, then points all three name fields at that
     * one map. Also loads the accessibility strings used during binding.
     */
    private void initResources() {
        this.languageNamesTrimmed = CompactLanguageMaps.getAllLanguageNames(this.context);
        this.languageNames = languageNamesTrimmed;
        // Overwrites the value under each existing key while iterating. The key set stays the
        // same, and every name ends up with regions trimmed.
        for (Map.Entry<String, String> entry : languageNames.entrySet()) {
            languageNamesTrimmed.put(entry.getKey(), Language.trimRegionsFromLanguageName(entry.getValue()));
        }
        shortLanguageNames = languageNamesTrimmed;

        this.languageCodes = languageNamesTrimmed.keySet();

        // Each description is read once here, so binding never looks these strings up per row.
        this.selectDescription = context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_select);
        this.unselectDescription = context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_unselect);
        this.pinDescription = context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_pin);
        this.unpinDescription = context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_unpin);
        this.speakDescription = context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_speak);
        this.speakStopDescription = context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_speak_stop);
        this.speakDisabledDescription = context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_speak_disabled);

    }

    /**
     * Animates only rows beyond the furthest position bound so far, so scrolling back does not
     * replay the animation. Example: after positions 0 to 7 are bound, binding 8 animates and
     * rebinding 3 does not. onBindViewHolder calls this before raising lastAnimatedPosition; after
     * that update, the current position would always fail the check.
     */
    private void animateItem(RecyclerView.ViewHolder holder, int position) {
        if (position <= lastAnimatedPosition) return;

        // animate items appearing from the left
        Animation leftRotate = AnimationUtils.loadAnimation(this.context, com.alltranslator.textcamera.voicetranslate.cameratranslator.R.anim.list_item_left_rotate_in);
        holder.itemView.startAnimation(leftRotate);
    }

    /**
     * Clears any running entrance animation when a row leaves the window, so the view does not
     * carry it into its next bind.
     */
    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        holder.itemView.clearAnimation();
    }

    /**
     * One listener serves the row body and all five action buttons. The clicked view is passed on
     * so the callback can tell which one was tapped.
     */
    private final class PhraseViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener,
            View.OnLongClickListener {
        protected final View contents;
        public ImageView selectIcon;
        public TextView langFrom;
        public TextView langTo;
        public TextView phraseFrom;
        public KlingonTextView phraseTo;
        public TextView transliteration;
        public View actions;
        public ImageButton voiceButton;
        public ImageButton pinButton;
        public ImageButton shareButton;
        public ImageButton fullscreenButton;
        public ImageButton dictButton;
        /**
         * Assigned in onBindViewHolder, so it is null until the holder is first bound.
         */
        ViewCallback itemListener;

        public PhraseViewHolder(View view) {
            super(view);
            this.contents = view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.rl_contents);

            this.selectIcon = (ImageView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_select);
            this.langFrom = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_lang_from);
            this.langTo = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_lang_to);
            this.phraseFrom = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_phrase_from);
            this.phraseTo = (KlingonTextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_phrase_to);
            this.transliteration = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_transliteration);
            this.actions = view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.ll_actions);
            this.voiceButton = (ImageButton) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.ibtn_voice);
            this.pinButton = (ImageButton) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.ibtn_pin);
            this.shareButton = (ImageButton) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.ibtn_share);
            this.fullscreenButton = (ImageButton) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.ibtn_fullscreen);
            this.dictButton = (ImageButton) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.ibtn_dict);

            this.contents.setOnLongClickListener(this);
            this.contents.setOnClickListener(this);
            this.pinButton.setOnClickListener(this);
            this.voiceButton.setOnClickListener(this);
            this.shareButton.setOnClickListener(this);
            this.fullscreenButton.setOnClickListener(this);
            this.dictButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // -1 is RecyclerView.NO_POSITION, reported while the row is being removed or before
            // new data is laid out. Such clicks are dropped.
            int position = this.getAdapterPosition();
            if (position == -1) return;

            // The phrase record travels on the clicked view's tag. The position handed to the
            // callback is the adapter position, not the list index.
            view.setTag(phrases.get(items.get(position).position));
            this.itemListener.onViewEvent(view, position, false);
        }

        @Override
        public final boolean onLongClick(View view) {
            // A long click with no position is still consumed, so no normal click follows it.
            if (this.getAdapterPosition() == -1) return true;

            view.setTag(phrases.get(items.get(this.getAdapterPosition()).position));
            this.itemListener.onViewEvent(view, this.getAdapterPosition(), true);
            return true;
        }
    }

    /**
     * Only the row body listens. A click puts the conversation's id on the view's tag, while a
     * long click puts the whole Conversation there.
     */
    public final class ConversationViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener,
            View.OnLongClickListener {
        protected final View contents;
        public ImageView selectIcon;

        public TextView conversationTitle;
        public TextView location;
        public TextView datetime;
        public ImageView mapIcon;
        public TextView launchDetailText;
        public View launchDetail;
        /**
         * Assigned in onBindViewHolder, before the row can be tapped.
         */
        ViewCallback itemListener;

        public ConversationViewHolder(View view) {
            super(view);
            this.contents = view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.rl_contents);
            this.selectIcon = (ImageView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_select);
            this.mapIcon = (ImageView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_map);
            this.launchDetailText = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_launch_detail);
            this.conversationTitle = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_conversation_title);
            this.location = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_location);
            this.datetime = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_datetime);
            this.launchDetail = view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.ll_launch_detail);

            this.contents.setOnLongClickListener(this);
            this.contents.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            if (this.getAdapterPosition() == -1) return;

            // The tag is the id string here, unlike the long-click path below, which tags the
            // record itself.
            view.setTag(conversations.get(items.get(this.getAdapterPosition()).position).getId());
            this.itemListener.onViewEvent(view, this.getAdapterPosition(), false);
        }

        @Override
        public final boolean onLongClick(View view) {
            if (this.getAdapterPosition() == -1) return true;

            view.setTag(conversations.get(items.get(this.getAdapterPosition()).position));
            this.itemListener.onViewEvent(view, this.getAdapterPosition(), true);
            return true;
        }
    }

    /**
     * Follows the conversation holder's pattern: the row body listens, a click tags the OCR
     * record's id, and a long click tags the record.
     */
    public final class OcrViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener,
            View.OnLongClickListener {
        protected View contents;
        public ImageView photo;
        public ImageView selectIcon;

        public TextView translationTitle;
        public TextView location;
        public TextView datetime;
        public View launchDetail;
        ViewCallback itemListener;

        public OcrViewHolder(View view) {
        super(view);
        this.photo = (ImageView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_photo);
        this.translationTitle = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_translation_title);
        this.location = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_location);
        this.datetime = (TextView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_datetime);
        this.selectIcon = (ImageView) view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_select);
        this.contents = view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.rl_contents);
        this.launchDetail = view.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.ll_launch_detail);

        // Only the row body gets listeners; the photo and other views inside it have none of their
        // own.
        this.contents.setOnLongClickListener(this);
        this.contents.setOnClickListener(this);
    }

        @Override
        public final void onClick(View view) {
            if (this.getAdapterPosition() == -1) return;

            view.setTag(ocrTranslations.get(items.get(this.getAdapterPosition()).position).getId());
            this.itemListener.onViewEvent(view, this.getAdapterPosition(), false);
        }

        @Override
        public final boolean onLongClick(View view) {
            // Unlike the other two holders, this one returns false for a long click with no
            // position, leaving the event unconsumed.
            if (this.getAdapterPosition() == -1) return false;

            view.setTag(ocrTranslations.get(items.get(this.getAdapterPosition()).position));
            this.itemListener.onViewEvent(view, this.getAdapterPosition(), true);
            return true;
        }
    }
}
