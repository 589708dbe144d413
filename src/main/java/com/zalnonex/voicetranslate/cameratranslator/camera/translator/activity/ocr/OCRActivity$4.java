/*
 * Shows an OCR result image: it stops animations, hides every status view, loads the bitmap into
 * the result fragment and reveals the container. It then hands the result to a listener that runs
 * once the fragment's overlay has been laid out.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.graphics.Bitmap;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRResult;

final class OCRActivity$4
implements Runnable
{

	final OCRActivity ocrActivity;
	final Bitmap bitmap;
	final OCRResult result;

	OCRActivity$4(OCRActivity ocractivity, Bitmap bitmap1, OCRResult ocrresult)
	{
		
		ocrActivity = ocractivity;
		bitmap = bitmap1;
		result = ocrresult;
		
	}

	public final void run()
	{
		ocrActivity.loadingView.clearAnimation();
		ocrActivity.captureControls.clearAnimation();
		ocrActivity.resultView.clearAnimation();
		// Capture controls stay visible in gallery mode and are hidden otherwise.
		if (ocrActivity.galleryMode) {
			ocrActivity.captureControls.setVisibility(0);
		} else {
			ocrActivity.captureControls.setVisibility(4);
		}
		ocrActivity.progressView.setVisibility(4);
		ocrActivity.loadingView.setVisibility(4);
		ocrActivity.translationView.setVisibility(4);
		ocrActivity.errorView.setVisibility(4);
		ocrActivity.messageText.setVisibility(4);
		ocrActivity.retryView.setVisibility(4);
		ocrActivity.resultView.setVisibility(4);
		final OcrResultFragment ocrResultFragment = (OcrResultFragment)ocrActivity.getSupportFragmentManager().findFragmentByTag("TAG_OCR_FRAGMENT");
		// Without the fragment the status views stay hidden and the container is not shown.
		if (ocrResultFragment == null) {
			return;
		}
		ocrResultFragment.clearResult();
		ocrResultFragment.showBitmap(bitmap);
		ocrResultFragment.resetAll();
		ocrActivity.containerView.setVisibility(0);
		final OCRResult ocrResult = result;
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		// The listener gets the bitmap's pixel size, e.g. height 3000 and width 4000 for a
		// 4000x3000 image, so it has the image dimensions once the overlay is laid out.
		ocrResultFragment.overlayLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ResultLayoutListener(ocrResultFragment, ocrResult, height, width));
		// Set after the listener is attached; the return-to-capture task sets it back to false.
		ocrResultFragment.syncZoom = true;
	}
}
