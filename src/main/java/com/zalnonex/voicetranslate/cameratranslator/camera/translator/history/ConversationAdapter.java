/*
 * Shows conversation entries as chat rows, own messages in one layout and others' in another, each
 * with the phrase in the chosen languages and a device icon. setEntries maps each entry to a
 * RowItem that holds its view type, its index into entries and a stable ID. Every count, type and
 * ID lookup goes through that row list. Rows stay hidden until setLanguageCodes supplies at least
 * one code; binding then builds the text from the entry's source phrase and translations. Taps and
 * long presses go to the ViewCallback with the adapter position.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.history;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.base.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.ViewCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String EMPTY = "";
    private final Context context;
    /**
     * Handed to each view holder when it is created; taps are reported through it.
     */
    private final ViewCallback listener;
    private List<Entry> entries;
    private List<String> languageCodes;
    /**
     * Read once in the constructor; buildRows compares each owner ID against it.
     */
    private String currentUserId;
    private List<RowItem> rows;

    public ConversationAdapter(Activity activity, ViewCallback listener, List<Entry> items) {
        context = activity.getApplicationContext();
        this.listener = listener;
        currentUserId = AppPrefs.getUserId(context);
        setEntries(items);
        setHasStableIds(true);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
            {
                ConversationViewHolder vh = new ConversationViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.list_item_conversation_entry_own,
                                        parent, false));
                // Type 1 uses the own-message layout and type 2 the other layout. buildRows
                // produces no other type, so the null default is never reached through it.
                vh.listener = listener;
                return vh;
            }
            case 2:
            {
                ConversationViewHolder vh = new ConversationViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.list_item_conversation_entry_other,
                                        parent, false));
                vh.listener = listener;
                return vh;
            }
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder poly, int position) {
        switch (poly.getItemViewType()) {
            case 1:
            case 2: {
                // With no language codes there is nothing to show, so the row collapses. It
                // becomes visible again on a later bind once codes exist.
                if (languageCodes == null || languageCodes.size() == 0) {
                    poly.itemView.setVisibility(View.GONE);
                    return;
                } else {
                    poly.itemView.setVisibility(View.VISIBLE);
                }
                ConversationViewHolder holder = (ConversationViewHolder) poly;
                // The row maps the adapter position to its entry, because rows and entries are
                // tied together only through RowItem.position.
                Entry activeItem = entries.get(rows.get(position).position);
                List<String> targetLangCodes = languageCodes;
                {

                    if (targetLangCodes != null) {
                        // With several languages, each one becomes a paragraph in the order of the
                        // codes.
                        if (targetLangCodes.size() > 1) {
                            SpannableStringBuilder phrase = new SpannableStringBuilder();
                            for (int i = 0; i < targetLangCodes.size(); i++) {
                                String lang = targetLangCodes.get(i);
                                SpannableString itemPhrase = null;
                                // The entry's own language shows its source phrase. Any other
                                // language takes its translation from the map, and an empty or
                                // missing translation is skipped.
                                if (activeItem.getFromLangCode().equals(lang)) {
                                    itemPhrase = new SpannableString(TranslatorUtils
                                            .applyProfanityFilter(context, activeItem.getFromPhrase(), 2));
                                } else {
                                    String text =
                                            (String) activeItem.getLangCodeTranslatedStringMap().get(lang);
                                    text = TranslatorUtils
                                            .applyProfanityFilter(context, text, 2);
                                    if (!TextUtils.isEmpty(text)) {
                                        itemPhrase = new SpannableString(text);
                                    }
                                }
                                if (itemPhrase != null) {
                                    // Before every shown phrase except the first, a normal newline
                                    // and a second newline at 30% size leave a small gap between
                                    // paragraphs.
                                    if (phrase.length() > 0) {
                                        phrase.append("\n");
                                        SpannableString spacer = new SpannableString("\n");
                                        spacer.setSpan(new RelativeSizeSpan(0.3f), 0, 1,
                                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        phrase.append(spacer);
                                    }
                                    // The test is on the code index, so if the first code had no
                                    // text, the first phrase actually shown is still italic.
                                    if (i != 0) {
                                        // Every phrase after the first is shown in italics
                                        itemPhrase.setSpan(new StyleSpan(Typeface.ITALIC),
                                                0, itemPhrase.length(),
                                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    }
                                    phrase.append(itemPhrase);
                                }
                            }
                            holder.phraseView.setText(phrase);
                        } else {
                            // With one code there is no empty check: whatever the source phrase or
                            // the map gives is passed through the filter and set.
                            String lang = targetLangCodes.get(0);
                            String text;
                            if (lang.equals(activeItem.getFromLangCode())) {
                                text = activeItem.getFromPhrase();
                            } else {
                                text = (String) activeItem.getLangCodeTranslatedStringMap().get(lang);
                            }
                            holder.phraseView.setText(TranslatorUtils.applyProfanityFilter(context, text, 2));
                        }
                    }
                    // Read back from the view, so the description holds the filtered text just
                    // set, prefixed by the speaker label for own or other rows.
                    String message = EMPTY + holder.phraseView.getText();
                    String contentDescription;
                    if (poly.getItemViewType() == 1) {
                        contentDescription = context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.user1) + message;
                    } else {
                        contentDescription = context.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.user2) + message;
                    }
                    holder.phraseView.setContentDescription(contentDescription);

                    // The tag caches the device type last drawn, so a recycled view reloads the
                    // icon only when the type differs. Type 1 gets the phone icon and any other
                    // type the watch icon.
                    Integer tag = (Integer) holder.deviceIcon.getTag();
                    if (tag == null ||
                            tag != activeItem.getDeviceType()) {
                        holder.deviceIcon.setImageResource(
                                activeItem.getDeviceType() == 1
                                        ? com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.ic_smallphone
                                        : com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.ic_smallwatch);
                        holder.deviceIcon.setTag(activeItem.getDeviceType());
                    }
                }
            }

            break;

        }
    }

    @Override
    public final int getItemViewType(int position) {
        return rows.get(position).viewType;
    }

    @Override
    public final long getItemId(int position) {
        // IDs come from the entry ID's hash, so an entry keeps the same item identity across
        // rebinds and calls to setEntries.
        return rows.get(position).stableId;
    }

    @Override
    public final int getItemCount() {
        return rows.size();
    }

    /**
     * The list is kept as given and every row rebinds, which also reveals rows that were hidden
     * for lack of codes.
     */
    public final void setLanguageCodes(List<String> codes) {
        languageCodes = codes;
        notifyDataSetChanged();
    }

    public final void setEntries(List<Entry> items) {
        // Null and empty both become a fresh empty list, so buildRows never sees null.
        if (items != null && items.size() != 0) {
            this.entries = items;
        } else {
            this.entries = new ArrayList<>();
        }
        // Rows are rebuilt without notifying, so a caller that changes entries later has to notify
        // the adapter itself.
        buildRows(this.entries);
    }

    private void buildRows(List<Entry> entries) {
        rows = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            // An entry owned by the current user gets type 1 and any other entry type 2; index i
            // ties the row back to its entry.
            if (entry.getOwnerId().equals(currentUserId)) {
                rows.add(new RowItem(entry.getId(), 1, i));
            } else {
                rows.add(new RowItem(entry.getId(), 2, i));
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops any animation left on a view leaving the screen, so it does not carry over when
        // the holder is reused.
        holder.itemView.clearAnimation();
    }

    private static final class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        final ImageView deviceIcon;
        final TextView phraseView;
        ViewCallback listener;

        public ConversationViewHolder(View item) {
            super(item);
            deviceIcon = (ImageView) item.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_device);
            phraseView = (TextView) item.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_phrase);
            item.setOnClickListener(this);
            item.setOnLongClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Clicks that arrive while the holder has no position are dropped.
            if (getAdapterPosition() == -1) {
                return;
            }
            listener.onViewEvent(v, getAdapterPosition(), false);
        }

        @Override
        public final boolean onLongClick(View v) {
            if (getAdapterPosition() == -1) {
                // Returns true even then, so the long press is always consumed.
                return true;
            }
            listener.onViewEvent(v, getAdapterPosition(), true);
            return true;
        }
    }

    private static final class RowItem {

        private String entryId;
        long stableId;
        int viewType;
        int position;

        RowItem(String entryId, int viewType, int position) {
            this.viewType = viewType;
            this.position = position;
            this.entryId = entryId;
            // The stable ID is the entry ID's hashCode widened to long, so equal entry IDs always
            // give equal row IDs.
            this.stableId = entryId.hashCode();
        }
    }
}
