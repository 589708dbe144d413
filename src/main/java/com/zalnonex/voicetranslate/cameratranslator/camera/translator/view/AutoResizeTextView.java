/*
 * Shrinks a text view's font so that its wrapped text fits the view's height. The largest size is
 * the text size the view has when it is constructed, and the smallest comes from a styled
 * attribute. resizeText lays the text out at sizes stepping down by 5 px from the largest until it
 * fits or reaches the smallest. It runs after every setText and, when enabled, after each size
 * change. If the height spec is unspecified, it first looks up the ancestors for one with a fixed
 * height and adopts that height, leaving the fit to the size change that follows. The chosen pixel
 * size is saved and restored with the instance state.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.ResourceIndex;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view.KlingonTextView;

public class AutoResizeTextView extends KlingonTextView {
    // Constants
    private static final String TAG = "AutoResizeTextView";

    // Variables
    private int maxTextSize = Integer.MIN_VALUE;
    /**
     * Set by readAttributes, which every constructor runs; the one-argument constructor passes no
     * attributes, so the fallback applies.
     */
    private int minTextSize;
    /**
     * Read from the styled attribute at index 1, defaulting to true; when false, only setText
     * triggers a resize.
     */
    private boolean resizeOnSizeChanged;
    /**
     * Recorded on each measure pass; it tells resizeText to look for a fixed-height ancestor
     * instead of trusting its own height.
     */
    private boolean heightUnspecified;

    // Methods
    public AutoResizeTextView(Context context) {
        super(context);
        // This runs after super, so getTextSize already holds the size from the layout or style,
        // and readAttributes stores it as maxTextSize.
        readAttributes(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Text is wrapped at maxWidth, so only the total height is tested. Each step shrinks by 5 px,
     * clamped at the minimum, and the minimum is returned even when the text is still too tall.
     * Example: max 48, min 27 and text that is always too tall gives 48, 43, 38, 33, 28, 27 and
     * then returns 27.
     */
    private static int fitTextSize(final TextPaint textPaint, final int maxHeight, final int maxWidth,
                                   final String text, int maxTextSize, final int minTextSize,
                                   final float spacingMultiplier, final float spacingAdd) {
        // A zero target height skips the search and keeps the largest size.
        if (maxHeight == 0) {
            return maxTextSize;
        }

        int textSize = maxTextSize;

        while (true) {
            textPaint.setTextSize(textSize);

            Canvas tempCanvas = new Canvas();
            StaticLayout tempLayout = new StaticLayout(text, textPaint, maxWidth, Layout.Alignment.ALIGN_CENTER, spacingMultiplier, spacingAdd, true);
            tempLayout.draw(tempCanvas);

            int height = tempLayout.getHeight();

            if (height > maxHeight && textSize > minTextSize) {
                textSize -= 5;
                textSize = Math.max(textSize, minTextSize);
            } else {
                return textSize;
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle savedState = new Bundle();
        // The framework's own state is wrapped in a Bundle so that the pixel text size can travel
        // with it.
        savedState.putParcelable("instanceState", super.onSaveInstanceState());
        savedState.putFloat("textSize", getTextSize());
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable savedState) {
        // -1 marks "no size saved", for example when the incoming state is not a Bundle, and then
        // the restored text size is left alone.
        float savedTextSize = -1;

        if (savedState instanceof Bundle) {
            Bundle bundle = (Bundle) savedState;
            savedTextSize = bundle.getFloat("textSize", -1);
            savedState = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(savedState);

        if (savedTextSize != -1) {
            // getTextSize returns pixels, so the size is restored in pixels as well.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, savedTextSize);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        // Before the first layout the width and height are 0, so this returns at once;
        // onSizeChanged covers the first real size.
        resizeText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Figure out if we constrained by height
        heightUnspecified = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
    }

    public final void resizeText() {
        int measuredHeight = getHeight();
        int measuredWidth = getWidth();

        // Nothing can be fitted before the view has a size.
        if (measuredHeight <= 0 || measuredWidth <= 0) {
            return;
        }

        if (TextUtils.isEmpty(getText())) {
            // Empty text puts back the largest size, so the next text starts its search from the
            // top.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            return;
        }

        // Height taken from the first ancestor that does not wrap its content, 0 if none
        int parentHeight = 0;

        if (heightUnspecified) {

            // Keep expanding until we find the parent with a height
            View parent = (View) getParent();

            // Extra padding from layouts
            int extraPadding = 0;

            while (true) {
                // Climbs while ancestors wrap their content. Each step adds the new parent's
                // vertical padding to extraPadding, so the fixed height found is reduced by the
                // padding of every ancestor passed on the way.
                if (parent.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    parentHeight = parent.getHeight() - (extraPadding + parent.getPaddingBottom() + parent.getPaddingTop());
                    break;
                }

                // Stops at the root, leaving parentHeight at 0 when every ancestor wraps its
                // content.
                if (parent == getRootView()) {
                    break;
                }

                parent = (View) parent.getParent();
                extraPadding += parent.getPaddingBottom() + parent.getPaddingTop();
            }
        }

        if (parentHeight != 0) {
            if (parentHeight != measuredHeight) {
                // setHeight triggers a new layout; when resizeOnSizeChanged is set, the resulting
                // onSizeChanged calls resizeText again with the new height.
                setHeight(parentHeight);
                return;
            }
            measuredHeight = parentHeight;
        }

        // Padding is excluded so that only the text area is compared with the layout height.
        int desiredHeight = measuredHeight - getPaddingTop() - getPaddingBottom();

        // Default to maxTextSize
        int finalTextSize = maxTextSize;

        TextPaint textPaint = new TextPaint();
        // Copy over textPaint to use with auto resize. This prevents side effects.
        textPaint.set(this.getPaint());
        final int measuredWidth2 = measuredWidth - getPaddingLeft() - getPaddingRight();
        finalTextSize = fitTextSize(textPaint, desiredHeight, measuredWidth2, getText().toString(), finalTextSize, minTextSize, getLineSpacingMultiplier(), getLineSpacingExtra());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isInEditMode()) {
            return;
        }

        // If we are told to resize when the size changes, do so
        if (resizeOnSizeChanged && (w != oldw || h != oldh)) {
            resizeText();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        float spSize = 9;
        // 9 sp converted to pixels and rounded to the nearest pixel; for example, at a scale of 3
        // this gives 27.
        int defaultFallbackSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize, getResources().getDisplayMetrics()) + 0.5f);
        // Rounded rather than truncated, so a size of 47.6 px becomes 48.
        maxTextSize = (int) (getTextSize() + 0.5f);

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, ResourceIndex.StyleableAttributes.AutoResizeTextView, 0, 0);

        try {
            // readAttributes specified attributes
            minTextSize = styledAttributes.getDimensionPixelSize(0,
                    defaultFallbackSize);
            resizeOnSizeChanged = styledAttributes.getBoolean(1,
                    true);
        } finally {
            styledAttributes.recycle();
        }
    }
}
