/*
 * View pager whose swiping can be switched off and whose height can be made to follow its tallest
 * page. While paging is disabled, both touch hooks return false without calling super, so swipes
 * are neither intercepted nor handled. With the tallest-page attribute set, each child is measured
 * at the pager's width with no height limit, and the pager takes the largest result as its exact
 * height.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.ResourceIndex;

public class DeactivatableViewPager extends android.support.v4.view.ViewPager {
    // Variables
    private boolean pagingEnabled = true;
    private boolean matchTallestChild = false;

    // Methods
    public DeactivatableViewPager(Context context) {
        // No attributes are given, so matchTallestChild stays false.
        super(context, null);
    }

    public DeactivatableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute reading is skipped in the layout editor, which leaves the defaults in place.
        if (isInEditMode()) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs,
                ResourceIndex.StyleableAttributes.DeactivatableViewPager);
        matchTallestChild = array.getBoolean(0,
                matchTallestChild);
        array.recycle();
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children, tallest stays 0 and the pager is measured 0 px tall.
        if (matchTallestChild) {
            // Make the height of the pager the height of the tallest page
            int tallest = 0;
            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);
                // Get the height of the child at that pages current width.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();

                // Now store the largest height.
                if (h > tallest) {
                    tallest = h;
                }
            }

            // Finally, set our height explicitly to the tallest page
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(tallest, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without this guard, the pager would steal moves from its children even while paging is
        // off.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
