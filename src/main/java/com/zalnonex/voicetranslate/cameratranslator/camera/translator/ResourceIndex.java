/*
 * Exposes the custom views' styleable attribute arrays under one nested class.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;

/**
 * The custom views' styleable attribute arrays (res/values/attrs.xml).
 */
public final class ResourceIndex {
    /**
     * Each field holds the same array as the matching R.styleable entry.
     */
    public static final class StyleableAttributes {
        public static final int[] AutoResizeTextView = R.styleable.AutoResizeTextView;
        public static final int[] BackButtonAutoResizeTextView = R.styleable.BackButtonAutoResizeTextView;
        public static final int[] DeactivatableViewPager = R.styleable.DeactivatableViewPager;
        public static final int[] RatioHeightImageView = R.styleable.RatioHeightImageView;
    }
}
