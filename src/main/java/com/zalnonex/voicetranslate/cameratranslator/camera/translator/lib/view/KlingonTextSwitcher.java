package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

/**
 * Text switcher that remembers the typeface its views had before one showed Klingon text.
 */
public class KlingonTextSwitcher extends TextSwitcher {
    /**
     * Never set in this class; null until a caller stores the views' earlier typeface here.
     */
    public Typeface defaultTypeface;

    public KlingonTextSwitcher(Context context) {
        super(context);
    }

    public KlingonTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
