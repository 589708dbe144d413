/*
 * Image view whose height can be fixed as a ratio of its width, read from a styled float
 * attribute. When a ratio is set, the height spec becomes exactly ratio times the width spec's
 * size. Example: ratio 0.75 and width 400 give height 300.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.ResourceIndex;

public class RatioHeightImageView extends ImageView {
    // Constants
    private static final String TAG = "RatioHeightImageView";

    // Variables
    private float heightRatio = -1;

    // Methods
    public RatioHeightImageView(Context context) {
        // No attributes are read here, so heightRatio stays -1 and normal measuring applies.
        super(context);
    }

    public RatioHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RatioHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioHeightImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // -1 means "no ratio"; any other value, including 0, overrides the height.
        if (heightRatio != -1) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightRatio * width), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, ResourceIndex.StyleableAttributes.RatioHeightImageView, 0, 0);

        try {
            // The current value is the default, so a missing attribute keeps -1.
            heightRatio = styledAttributes.getFloat(0, heightRatio);
        } finally {
            styledAttributes.recycle();
        }
    }
}
