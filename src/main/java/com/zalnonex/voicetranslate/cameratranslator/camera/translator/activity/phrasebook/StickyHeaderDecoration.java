/*
 * Draws a pinned section header over the top edge of a RecyclerView. On each draw pass it finds
 * the item at the top, walks back through the adapter to the header above it, binds that header
 * into one cached view and paints it over the list. When the next header scrolls into the pinned
 * area, the pinned copy is shifted up by the overlap so the new header seems to push it out.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "f";
    private final PhrasebookAdapter2 headerAdapter;
    private RecyclerView.ViewHolder headerHolder;
    private View headerView;

    public StickyHeaderDecoration(PhrasebookAdapter2 headerAdapter) {
        this.headerAdapter = headerAdapter;
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing to pin when the adapter is empty.
        if (state.getItemCount() == 0) {
            return;
        }
        // Probes at half the width on the top edge to find the item currently cut by the top of
        // the list.
        View topChild = parent.findChildViewUnder(parent.getWidth() / 2, 0.0F);
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == -1) {
            return;
        }

        // Walk back from the top visible item to the nearest header position
        int headerPosition = -1;
        // Skips a position past the adapter's current count; if no header is found at or before
        // the top item, nothing is drawn.
        if (topChildPosition < this.headerAdapter.getItemCount()) {
            for (int position = topChildPosition; position >= 0; position--) {
                if (this.headerAdapter.isHeader(position)) {
                    headerPosition = position;
                    break;
                }
            }
        }
        if (headerPosition == -1) {
            return;
        }
        // The header view is built and measured only once, at the parent's width less its padding
        // with height left to its content, then reused and rebound on every frame.
        if (this.headerView == null) {
            this.headerHolder = PhrasebookAdapter2.createHeaderViewHolder(parent);
            this.headerView = this.headerHolder.itemView;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), this.headerView.getLayoutParams().width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), this.headerView.getLayoutParams().height);
            this.headerView.measure(childWidthSpec, childHeightSpec);
            this.headerView.layout(0, 0, this.headerView.getMeasuredWidth(), this.headerView.getMeasuredHeight());
        }
        View header = this.headerView;
        this.headerAdapter.bindHeaderViewHolder(this.headerHolder, headerPosition);

        c.save();
        int left = topChild.getLeft();
        int top = header.getHeight();

        // Push the sticky header up when the next header reaches it
        View nextChild = parent.findChildViewUnder(header.getLeft(), top);
        int nextHeaderPosition = parent.getChildLayoutPosition(nextChild);

        // Example: a header height of 48 and a header item whose top is at 30 give -18, lifting
        // the pinned header by 18 pixels; otherwise it stays at 0.
        float translationY = nextHeaderPosition != -1
                && this.headerAdapter.isHeader(nextHeaderPosition)
                ? (float) (nextChild.getTop() - top)
                : 0;

        c.translate(0.0F, translationY);
        header.setTranslationX(left);
        header.setTranslationY(translationY);
        header.draw(c);
        c.restore();
    }
}
