/*
 * Looks up a stored camera translation by the id in the intent and fills the detail layout. It
 * shows the share title, the photo loaded from its file path, and a text block built from the OCR
 * result's lines and their translations.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.TranslationHistoryStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRLine;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRRegion;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRTranslation;

/**
 * A camera translation kept in the history, opened from its list item: the photo, its languages
 * and each recognized line over its translation. An unknown id closes the screen.
 */
public class OCRDetailActivity extends AppCompatActivity {
    /**
     * Callers put the translation id under this key.
     */
    public static final String EXTRA_KEY_OCR_ID = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.TranslationFullscreenActivity.EXTRA_KEY_OCR_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is null if the extra is missing; a null result from the store finishes the
        // activity before any layout is set.
        OCRTranslation translation = TranslationHistoryStore.getOcrTranslation(this, getIntent().getStringExtra(EXTRA_KEY_OCR_ID));
        if (translation == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_ocr_detail);
        ((TextView) findViewById(R.id.tv_translation_title)).setText(translation.getShareTitleText(this));
        ImageLoader.getInstance().displayImage("file://" + translation.getImagePath(), (ImageView) findViewById(R.id.iv_photo));
        StringBuilder text = new StringBuilder();
        // A missing result or region list leaves the text block empty.
        if (translation.getOcrResult() != null && translation.getOcrResult().getRegions() != null) {
            for (OCRRegion region : translation.getOcrResult().getRegions()) {
                for (OCRLine line : region.getLines()) {
                    // Each line adds its text, a newline, its translation and a blank line: lines
                    // "A"/"A1" and "B"/"B1" give "A\nA1\n\nB\nB1\n\n", and the trim below drops
                    // the trailing newlines.
                    text.append(line.getText()).append('\n').append(line.getTranslation()).append("\n\n");
                }
            }
        }
        ((TextView) findViewById(R.id.tv_ocr_text)).setText(text.toString().trim());
    }
}
