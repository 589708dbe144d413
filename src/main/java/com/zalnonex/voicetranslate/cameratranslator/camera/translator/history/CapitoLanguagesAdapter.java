/*
 * Shows participant languages in a RecyclerView, with checked entries drawn as section headers and
 * the rest as tappable language rows. getItemViewType picks the layout from each entry's checked
 * flag, and onBindViewHolder binds the display name into it. Tapping a row returns that entry's
 * code to the hosting activity as its result and finishes the activity.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.history;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.ParticipantEntry;

import java.util.ArrayList;

public final class CapitoLanguagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the caller's list in the constructor. The adapter holds that same list, so
     * changes to it show only after the adapter is notified.
     */
    ArrayList<ParticipantEntry> languages = new ArrayList<>();

    Activity activity;

    public CapitoLanguagesAdapter(Activity activity, ArrayList<ParticipantEntry> languages) {
        this.activity = activity;
        this.languages = languages;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 is a header and type 2 is a language row; onCreateViewHolder and onBindViewHolder
        // use the same two numbers.
        if (languages.get(position).checked) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public final int getItemCount() {
        return languages.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                View view;
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_capito_language_header, parent, false);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
                return headerViewHolder;
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_capito_language, parent, false);
                LanguageViewHolder languageViewHolder = new LanguageViewHolder(view);
                return languageViewHolder;
            }
            default:
                // Reached only if getItemViewType gains a new type that has no layout here.
                throw new IllegalStateException("Non supported view type");
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.titleView.setText(languages.get(position).displayName);
                break;

            case 2:
                LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
                languageViewHolder.nameView.setText(languages.get(position).displayName);
                // The position counts headers too and starts at zero, so the third item of a
                // five-item list gets 2 and 5.
                String desc = String.format(activity.getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.cd_showing_position),
                        languages.get(position).displayName, position, languages.size());
                languageViewHolder.nameView.setContentDescription(desc);
                break;
            default:
                break;
        }
    }

    private final class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_lang_name);
            nameView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            int position = getAdapterPosition();
            // -1 is RecyclerView's value for no position, for example while the item is being
            // removed; the tap is ignored then.
            if (position == -1) {
                return;
            }
            Intent data = new Intent();
            // The code goes back under SELECTED_LANG_CODE with RESULT_OK, and finishing the
            // activity delivers it to the caller's result callback.
            data.putExtra("SELECTED_LANG_CODE", languages.get(position).code);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    private final class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = ((TextView) itemView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_subheaderitem_name));
        }
    }
}
