/*
 * Text view that searches for the largest font size, in millimetres, at which its text fits the
 * view's inner area as one line. All instances share one typeface, loaded once from an asset. The
 * search starts at 0.1 mm and adds 0.1 mm until the font's line spacing reaches the inner height
 * or the single-line width reaches the inner width, then steps back once if the last size
 * overflowed. The search runs after each setText and, once enabled through the setter, after each
 * size change, and the resulting pixel size is saved and restored with the instance state.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view.KlingonTextView;

public class MaxFontSizeTextView extends KlingonTextView {
    // Variables
    private static Typeface sharedTypeface;
    /**
     * Used in millimetres when the text is empty; nothing in this class assigns it, so it stays 0.
     */
    private int fallbackTextSize;
    /**
     * False by default; only setResizeOnSizeChanged turns it on.
     */
    private boolean resizeOnSizeChanged;

    // Methods
    public MaxFontSizeTextView(Context context) {
        super(context);
        setTypeface(loadTypeface(context.getAssets()));
    }

    public MaxFontSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(loadTypeface(context.getAssets()));
    }

    private static synchronized Typeface loadTypeface(AssetManager assets) {
        // Synchronized and lazy, so the asset is decoded once and every later instance gets the
        // same Typeface object.
        if (sharedTypeface == null) {
            sharedTypeface = Typeface.createFromAsset(assets,
                    "Vera.ttf");
        }

        return sharedTypeface;
    }

    public void setResizeOnSizeChanged(boolean resizeOnSizeChanged) {
        this.resizeOnSizeChanged = resizeOnSizeChanged;
    }

    private float getMaxTextSize() {
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        // A zero inner height ends the search at the starting size.
        if (height == 0)
            return 0.1f;

        // The search changes the view's own text size, and the paint copy is refreshed from it at
        // each step.
        setTextSize(TypedValue.COMPLEX_UNIT_MM, 0.1f);
        float size = 0.1f;
        String text = getText().toString();

        TextPaint textPaint = new TextPaint();
        textPaint.set(MaxFontSizeTextView.this.getPaint());
        RectF contentSize = new RectF();
        contentSize.right = width;
        contentSize.bottom = height;
        RectF actualSize = new RectF();
        actualSize.bottom = textPaint.getFontSpacing();
        actualSize.right = textPaint.measureText(text);

        // It stops as soon as either dimension reaches its limit. Example: an inner height of 60
        // px ends the loop at the first size whose font spacing is 60 or more.
        while (contentSize.height() > actualSize.height() && contentSize.width() > actualSize.width()) {
            size += 0.1f;
            setTextSize(TypedValue.COMPLEX_UNIT_MM, size);
            textPaint.set(MaxFontSizeTextView.this.getPaint());
            actualSize.bottom = textPaint.getFontSpacing();
            actualSize.right = textPaint.measureText(text);
        }

        // If the last size no longer fits inside the content box, the search steps back one 0.1 mm
        // increment.
        if (!contentSize.contains(actualSize) && size > 0) {
            size -= 0.1f;
        }

        return size;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle savedState = new Bundle();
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
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        resizeText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured size is replaced by getMaxWidth and getMaxHeight, whatever the specs passed
        // in.
        setMeasuredDimension(getMaxWidth(), getMaxHeight());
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

    private void resizeText() {
        int height = getHeight();
        int width = getWidth();

        if (height <= 0 || width <= 0) {
            return;
        }

        // Empty text skips the search and uses fallbackTextSize in millimetres.
        if (TextUtils.isEmpty(getText().toString())) {
            setTextSize(TypedValue.COMPLEX_UNIT_MM, fallbackTextSize);
            return;
        }

        setTextSize(TypedValue.COMPLEX_UNIT_MM, getMaxTextSize());
    }
}
