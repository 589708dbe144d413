/*
 * Holds an OCR result together with its image height and width. When run, it calls the fragment's
 * showResult with them and then makes the fragment's top image view visible.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.view.View;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRResult;

final class ResultShowRunnable implements Runnable {

    final OcrResultFragment fragment;
    final OCRResult result;
    final int imageHeight;
    final int imageWidth;

    ResultShowRunnable(OcrResultFragment fragment, OCRResult result, int imageHeight, int imageWidth) {
        this.fragment = fragment;
        this.result = result;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    @Override
    public void run() {
        // Height is passed before width, in showResult's parameter order.
        fragment.showResult(result, imageHeight, imageWidth);
        fragment.topImageView.setVisibility(View.VISIBLE);
    }

}
