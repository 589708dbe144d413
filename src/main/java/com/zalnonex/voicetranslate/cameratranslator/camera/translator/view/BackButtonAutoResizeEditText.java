/*
 * Edit text that steps its font size as the user types, so that the text stays within the width of
 * one line. On each change it compares the old and new lengths. Longer text shrinks the size in 2
 * px steps until the whole string, measured as a single line, fits 90% of the inner width or the
 * minimum is reached. Shorter text grows it in 2 px steps, back toward the size the view had when
 * it was constructed. Empty text resets to that size. The input method keeps its enter action, and
 * the text size is saved and restored with the instance state.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.ResourceIndex;

public class BackButtonAutoResizeEditText extends BackButtonEditText {
    // Constants
    private static final String TAG = "BackButtonAutoResizeEditText";

    // Variables
    private int maxTextSize = Integer.MIN_VALUE;
    private int minTextSize;

    // Methods
    public BackButtonAutoResizeEditText(Context context) {
        // This constructor does not call readAttributes, so maxTextSize stays at Integer.MIN_VALUE
        // and onTextChanged makes no resizes.
        super(context);
    }

    public BackButtonAutoResizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BackButtonAutoResizeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * It steps down until the text fits or the minimum is reached, clamping at the minimum.
     * Example: inner width 500 gives a limit of 450; starting at 60 with min 40, sizes 60, 58, ...
     * are measured, and the first one whose width is at most 450 is returned.
     */
    private static int shrinkTextSize(final TextPaint textPaint,
                                      final int maxWidth,
                                      final String text,
                                      int maxTextSize,
                                      final int minTextSize) {
        int textSize = maxTextSize;
        while (true) {
            if (textSize <= minTextSize) {
                return textSize;
            }

            if (!textExceedsWidth(textPaint, text, textSize, (int) (maxWidth * 0.9f))) {
                return textSize;
            }

            textSize -= 2;
            textSize = Math.max(textSize, minTextSize);
        }
    }

    /**
     * It steps up by 2, clamped at maxTextSizeActual, and stops once the text measures wider than
     * the 90% limit at the current size, returning that size, or once the cap is reached.
     */
    private static int growTextSize(final TextPaint textPaint,
                                    final int maxWidth,
                                    final String text,
                                    int maxTextSize,
                                    final int maxTextSizeActual) {
        int textSize = maxTextSize;
        while (true) {
            if (textSize >= maxTextSizeActual) {
                return textSize;
            }

            if (textExceedsWidth(textPaint, text, textSize, (int) (maxWidth * 0.9f))) {
                return textSize;
            }

            textSize += 2;
            textSize = Math.min(textSize, maxTextSizeActual);
        }
    }

    /**
     * Sets the size on the paint passed in, so callers hand over a copy of the view's paint.
     */
    private static boolean textExceedsWidth(final TextPaint textPaint, final String text, int textSize,
                                            int maxWidth) {
        textPaint.setTextSize(textSize);

        float textWidth = textPaint.measureText(text);
        return textWidth > maxWidth;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle savedState = new Bundle();
        // The framework state is wrapped in a Bundle together with the pixel text size;
        // onRestoreInstanceState unwraps it, using -1 to mean that no size was saved.
        savedState.putParcelable("instanceState", super.onSaveInstanceState());
        savedState.putFloat("textSize", getTextSize());
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable savedState) {
        float savedTextSize = -1;

        if (savedState instanceof Bundle) {
            Bundle bundle = (Bundle) savedState;
            savedTextSize = bundle.getFloat("textSize", -1);
            savedState = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(savedState);

        if (savedTextSize != -1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, savedTextSize);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super fills in outAttrs first, so the flag can only be cleared after this call.
        InputConnection ic = super.onCreateInputConnection(outAttrs);

        // Remove the no enter action flag, so that the enter key keeps its action
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;

        return ic;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // This also holds if text changes arrive before readAttributes has set maxTextSize,
        // because a field that is 0 or Integer.MIN_VALUE fails this test.
        if (maxTextSize <= 0) {
            return;
        }

        if (text == null || TextUtils.isEmpty(text)) {
            // Empty text goes straight back to the largest size, without measuring.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            return;
        }

        boolean shrink = false;

        // Longer text shrinks, shorter text grows, unchanged length needs no resize
        if (lengthBefore == lengthAfter) {
            // A replacement of the same length, such as one character swapped for another, leaves
            // the size as it is.
            return;
        } else if (lengthAfter > lengthBefore) {
            shrink = true;
        }

        // Only the direction is passed on; the new size is worked out from the current size in
        // adjustTextSize.
        adjustTextSize(shrink);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        float spSize = 14;
        // 14 sp in pixels, rounded, used as the minimum when the attribute at index 0 is absent.
        int defaultFallbackSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize, getResources().getDisplayMetrics()) + 0.5f);
        maxTextSize = (int) (getTextSize() + 0.5f);

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, ResourceIndex.StyleableAttributes.BackButtonAutoResizeTextView, 0, 0);

        try {
            // readAttributes specified attributes
            minTextSize = styledAttributes.getDimensionPixelSize(
                    0,
                    defaultFallbackSize);
        } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Starts from the current size, truncated to whole pixels. It measures with a copy of the
     * view's paint, and a direction is only tried when the current size is not already at its
     * bound.
     */
    private synchronized void adjustTextSize(final boolean shrink) {
        final int measuredHeight = getHeight();
        final int measuredWidth = getWidth();
        final int actualTextSize = (int) getTextSize();

        if (measuredHeight <= 0 || measuredWidth <= 0) {
            return;
        }

        TextPaint textPaint = new TextPaint();
        // Copy over textPaint to use with auto resize. This prevents side effects.
        textPaint.set(this.getPaint());
        final int measuredTextWidth = measuredWidth - getPaddingLeft() - getPaddingRight();

        if (shrink) {
            // Shrink the text size if it's too big
            if (actualTextSize > minTextSize) {
                // Shrinking starts from the current size, not from the maximum, so each added
                // character usually costs only a few steps.
                setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        shrinkTextSize(
                                textPaint,
                                measuredTextWidth,
                                getText().toString(),
                                actualTextSize,
                                minTextSize));
            }
        } else {
            // Grow the text size if it's too small
            if (actualTextSize < maxTextSize) {
                // maxTextSize acts as the ceiling, so growing never goes past the size the view
                // started with.
                setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        growTextSize(
                                textPaint,
                                measuredTextWidth,
                                getText().toString(),
                                actualTextSize,
                                maxTextSize));
            }
        }
    }
}
