/*
 * Turns a dictionary lookup into a flat row list for a RecyclerView, built once in the constructor
 * from the result's translations. Every row is a Row whose entryIndex decides its view type (0
 * header, 1 entry), its layout and its stable id. The caller tracks the row being spoken in
 * selectedPosition and must call notifySelectionChanged or clearSelection so the listen button's
 * activated state is redrawn.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.ViewCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.DictionaryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Dictionary entries grouped under a header per part of speech, in the order the lookup gave
 * them. Each entry row has its translation, its back translations and a listen button; clicks on
 * the translation and the listen button go to the ViewCallback with the row's position.
 */
public class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.RowHolder> {
    /**
     * The lookup's translations, or an empty list when the result has none, so nothing below
     * checks for null.
     */
    public final List<DictionaryResult.TranslationsEntity> entries;
    /** One per row: a header (entryIndex -1) or an entry (its index in entries). */
    public final List<Row> holders = new ArrayList<>();
    /** The row whose entry is being spoken, -1 for none. */
    public int selectedPosition = -1;
    private final boolean speakOutSupported;
    private final ViewCallback callback;

    public DictionaryAdapter(Context context, DictionaryResult result, boolean speakOutSupported,
                             ViewCallback callback) {
        // With no translations, holders stays empty and getItemCount is 0.
        this.entries = result.getTranslations() == null
                ? new ArrayList<DictionaryResult.TranslationsEntity>() : result.getTranslations();
        this.speakOutSupported = speakOutSupported;
        this.callback = callback;
        // Distinct tags in first-seen order; a list keeps that order, and a null tag is kept once
        // like any other value.
        List<String> posTags = new ArrayList<>();
        for (DictionaryResult.TranslationsEntity entry : entries) {
            if (!posTags.contains(entry.getPosTag())) {
                posTags.add(entry.getPosTag());
            }
        }
        // Example: tags [noun, verb, noun] at indices 0, 1, 2 give rows: header noun, entry 0,
        // entry 2, header verb, entry 1.
        for (String posTag : posTags) {
            holders.add(new Row(posTag, -1));
            for (int i = 0; i < entries.size(); i++) {
                if (TextUtils.equals(posTag, entries.get(i).getPosTag())) {
                    holders.add(new Row(posTag, i));
                }
            }
        }
        // Stable ids rely on getItemId giving every row a distinct id.
        setHasStableIds(true);
    }

    /**
     * The old position is read before the reset so that row is redrawn with its listen button no
     * longer activated; nothing is redrawn when no row was selected.
     */
    public final void clearSelection() {
        int previous = selectedPosition;
        selectedPosition = -1;
        if (previous != -1) {
            notifyItemChanged(previous);
        }
    }

    /**
     * The caller sets selectedPosition first; this only redraws the given row.
     */
    public final void notifySelectionChanged(int position) {
        notifyItemChanged(position);
    }

    public final long getItemIdAt(int position) {
        return getItemId(position);
    }

    @Override
    public long getItemId(int position) {
        Row row = holders.get(position);
        // Entry ids are their indices (0 or more) and header ids are -1 - position (-1 or less),
        // so the two ranges never overlap: a header at position 3 gets -4.
        return row.entryIndex == -1 ? -1 - position : row.entryIndex;
    }

    @Override
    public int getItemViewType(int position) {
        return holders.get(position).entryIndex == -1 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return holders.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0, a header, gets the header layout; every other type gets the entry layout.
        return new RowHolder(inflater.inflate(viewType == 0 ? R.layout.list_item_dictionary_header
                : R.layout.list_item_dictionary_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Row row = holders.get(position);
        // Header rows fill only the tag text and skip the entry views.
        if (row.entryIndex == -1) {
            holder.posTag.setText(row.posTag);
            return;
        }
        DictionaryResult.TranslationsEntity entry = entries.get(row.entryIndex);
        holder.translation.setText(entry.getDisplayTarget());
        // Back translations are joined as "a, b"; a null list leaves the text empty.
        List<String> backTranslations = new ArrayList<>();
        if (entry.getBackTranslations() != null) {
            for (DictionaryResult.TranslationsEntity.BackTranslationsEntity back : entry.getBackTranslations()) {
                backTranslations.add(back.getDisplayText());
            }
        }
        holder.backTranslations.setText(TextUtils.join(", ", backTranslations));
        // The listen button is hidden when speaking is not supported, and is activated only on the
        // selected row.
        holder.listen.setVisibility(speakOutSupported ? View.VISIBLE : View.GONE);
        holder.listen.setActivated(position == selectedPosition);
    }

    public static final class Row {
        public final String posTag;
        public final int entryIndex;

        Row(String posTag, int entryIndex) {
            this.posTag = posTag;
            this.entryIndex = entryIndex;
        }
    }

    final class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        TextView posTag;
        TextView translation;
        TextView backTranslations;
        ImageView listen;

        RowHolder(View itemView) {
            super(itemView);
            posTag = (TextView) itemView.findViewById(R.id.tv_pos_tag);
            translation = (TextView) itemView.findViewById(R.id.tv_translation);
            backTranslations = (TextView) itemView.findViewById(R.id.tv_back_translations);
            listen = (ImageView) itemView.findViewById(R.id.iv_listen);
            // Listeners are attached only when the inflated layout has tv_translation, and listen
            // is then taken to exist as well.
            if (translation != null) {
                translation.setOnClickListener(this);
                translation.setOnLongClickListener(this);
                listen.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position in the adapter; false marks a
            // short click.
            callback.onViewEvent(view, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            callback.onViewEvent(view, getAdapterPosition(), true);
            // Returning true consumes the long click, so the click listener does not also fire.
            return true;
        }
    }
}
