/*
 * Binds each category pair's second element, its display name, to a row inflated from
 * list_item_phrasebook_category; the pair's Phrasebook2 element is not read here. Each holder
 * listens to clicks on its own row and looks up its adapter position only when clicked, so the
 * reported position follows inserts and removals made since binding.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.ViewCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrasebook2;

import java.util.List;

/**
 * The phrasebook's categories, each shown by its name; a tap reports the row's position to the
 * callback once the list is no longer read-only.
 */
final class PhrasebookAdapter extends RecyclerView.Adapter<PhrasebookAdapter.CategoryViewHolder> {

    /** True until the categories are loaded; taps are ignored meanwhile. */
    boolean readOnly = true;
    private final Context context;
    private final List<Pair<Phrasebook2, String>> categories;
    private final ViewCallback callback;

    PhrasebookAdapter(Context context, List<Pair<Phrasebook2, String>> categories, ViewCallback callback) {
        this.context = context;
        // The list is kept as passed, so later changes by its owner show only after the matching
        // notify call.
        this.categories = categories;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_phrasebook_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.name.setText(categories.get(position).second);
    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;

        CategoryViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_category_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION comes when the row was removed, or the data changed and the next layout
            // has not yet run.
            if (!readOnly && position != RecyclerView.NO_POSITION) {
                // Passes the clicked row view and its position; the flag is always false here.
                callback.onViewEvent(view, position, false);
            }
        }
    }
}
