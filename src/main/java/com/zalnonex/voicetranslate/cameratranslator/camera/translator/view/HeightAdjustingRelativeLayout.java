/*
 * Relative layout that makes room for the soft keyboard by padding its own bottom. On its first
 * measure with a height, it records the screen height without status and navigation bars, and
 * whether the visible frame differs from it, which it treats as having a navigation bar. Each
 * later measure compares the visible frame with that height. A shrunk frame sets the bottom
 * padding to the difference at once; otherwise any leftover padding is animated back to zero over
 * 400 ms. The listener hears when collapsing starts, how far it has got, and when the layout has
 * settled.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.microsoft.androidhelperlibrary.utility.ViewUtil;

public class HeightAdjustingRelativeLayout extends RelativeLayout {
    // Constants
    private static final String TAG = "HeightAdjustingRelativeLayout";

    // Variables
    ExpandListener expandListener;
    /**
     * Non-null only while a padding animation exists; the update listener clears it when the
     * padding reaches 0.
     */
    ValueAnimator paddingAnimator;
    private boolean hasNavigationBar = false;
    /**
     * Integer.MIN_VALUE means "not measured yet"; the first real measure fills it in and it is not
     * recomputed afterwards.
     */
    private int nonKeyboardHeight = Integer.MIN_VALUE;

    // Methods
    public HeightAdjustingRelativeLayout(Context context) {
        super(context);
    }

    public HeightAdjustingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightAdjustingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeightAdjustingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnExpandListener(ExpandListener listener) {
        expandListener = listener;

        // Only report a settled layout when there is no bottom padding
        if (getPaddingBottom() == 0 && expandListener != null) {
            expandListener.onLayoutSettled();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Regaining focus forces a new measure, so the padding follows keyboard changes that
            // happened while focus was elsewhere.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Let parent measure first
        if (getHeight() <= 0) {
            // Before the first layout the height is 0, so the screen heights cannot be compared
            // yet.
            return;
        }

        // Don't mess with padding while we're animating padding
        if (paddingAnimator != null && paddingAnimator.isStarted()) {
            // Each animated setPadding asks for a new layout; skipping the checks here keeps those
            // measures from restarting the animation.
            return;
        }

        int contentHeight = getContentHeight();
        if (nonKeyboardHeight == Integer.MIN_VALUE) {
            nonKeyboardHeight = getNonKeyboardContentHeight();

            // Figure out if we have a navigation bar
            if (nonKeyboardHeight != getContentHeight()) {
                // The visible frame and the computed screen height disagree, so from then on the
                // navigation bar height is taken off every content height.
                hasNavigationBar = true;
            }
        }

        // If we have a navigation bar, subtract it
        if (hasNavigationBar) {
            contentHeight -= ViewUtil.getNavigationBarHeight(getContext(), true);
        }

        // If the keyboard shrank the visible area, pad the bottom by the difference
        if (contentHeight < nonKeyboardHeight) {
            // Example: root 1920, status bar 72 and navigation bar 144 give 1704; a visible frame
            // of 1100 with no navigation bar gives padding 604.
            int paddingNecessary = nonKeyboardHeight - contentHeight;
            // Padding that already matches is left alone, so repeated measures while the keyboard
            // is open do not notify the listener again.
            if (getPaddingBottom() != paddingNecessary) {
                // Don't animate padding when the keyboard comes up or is manually closed
                setPadding(0, 0, 0, paddingNecessary);

                // Stop animating padding
                if (paddingAnimator != null && paddingAnimator.isStarted()) {
                    paddingAnimator.cancel();
                    paddingAnimator = null;
                }

                if (expandListener != null) {
                    expandListener.onCollapseProgress(0f);
                    expandListener.onLayoutSettled();
                }
            }
        } else {
            // The keyboard is gone: animate the bottom padding back to zero
            if (getPaddingBottom() != 0) {
                paddingAnimator = ValueAnimator.ofInt(getPaddingBottom(), 0);
                paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        // The padding is applied on each frame of the animation, so the content
                        // slides down as the keyboard gap closes.
                        HeightAdjustingRelativeLayout.this.setPadding(0, 0, 0, value);

                        if (expandListener != null) {
                            expandListener.onCollapseProgress(animation.getAnimatedFraction());
                        }

                        // The final frame lands on 0; only then is the animator dropped and the
                        // layout reported as settled.
                        if (value == 0) {
                            paddingAnimator = null;

                            if (expandListener != null) {
                                expandListener.onLayoutSettled();
                            }
                        }
                    }
                });
                paddingAnimator.setDuration(400);
                paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                if (expandListener != null) {
                    // The listener hears about the start before the first frame is produced.
                    expandListener.onCollapseStart();
                }
                paddingAnimator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (paddingAnimator != null) {
            // Cancelling here stops the animation from setting padding on a view that is no longer
            // attached.
            paddingAnimator.cancel();
            paddingAnimator = null;
        }
    }

    private int getNonKeyboardContentHeight() {
        // The height the content would have without a keyboard: the whole root view minus the
        // status bar and navigation bar.
        return getRootView().getHeight() - ViewUtil.getStatusBarHeight(getContext()) - ViewUtil.getNavigationBarHeight(getContext(), true);
    }

    private int getContentHeight() {
        Rect contentRect = new Rect();
        // Fills the rectangle with the window area that is not covered by system decorations, such
        // as the keyboard.
        getWindowVisibleDisplayFrame(contentRect);
        return contentRect.height();
    }

    public interface ExpandListener {
        void onCollapseStart();

        void onCollapseProgress(float fractionCollapsed);

        void onLayoutSettled();
    }
}
