package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that shows Klingon (tlh-Qaak) text in the pIqaD font and every other language in the
 * view's own typeface.
 */
public class KlingonTextView extends TextView {
    /**
     * Shared by every instance and loaded at most once, since getKlingonTypeface is synchronized.
     */
    private static Typeface klingonTypeface;
    private Typeface defaultTypeface;

    public KlingonTextView(Context context) {
        super(context);
    }

    public KlingonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlingonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The pIqaD font from assets/fonts/pIqaD.ttf; the default typeface when the app ships none.
     */
    public static synchronized Typeface getKlingonTypeface(AssetManager assets) {
        if (klingonTypeface == null) {
            try {
                klingonTypeface = Typeface.createFromAsset(assets, "fonts/pIqaD.ttf");
            } catch (RuntimeException e) {
                // The fallback is cached as well, so a missing or unreadable asset is never
                // retried.
                klingonTypeface = Typeface.DEFAULT;
            }
        }
        return klingonTypeface;
    }

    public void setTextForLanguage(CharSequence text, String langCode, AssetManager assets) {
        // Captured on the first call, before any pIqaD is applied, so a later non-Klingon call
        // restores the view's own typeface.
        if (defaultTypeface == null) {
            defaultTypeface = getTypeface();
        }
        setTypeface("tlh-Qaak".equals(langCode) ? getKlingonTypeface(assets) : defaultTypeface);
        setText(text);
    }
}
