/*
 * Shows the result view once processing ends: it stops animations, hides the progress, loading,
 * translation, error and retry views, and clears any earlier result in the fragment.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

final class OCRActivity$5
implements Runnable
{

	final OCRActivity activity;

	OCRActivity$5(OCRActivity ocractivity)
	{
		activity = ocractivity;
	}

	public final void run()
	{
		activity.loadingView.clearAnimation();
		activity.captureControls.clearAnimation();
		activity.resultView.clearAnimation();
		activity.progressView.setVisibility(4);
		activity.loadingView.setVisibility(4);
		activity.resultView.setVisibility(0);
		if (activity.galleryMode) {
			activity.captureControls.setVisibility(0);
		}else {
			activity.captureControls.setVisibility(4);
		}
		activity.translationView.setVisibility(4);
		activity.errorView.setVisibility(4);
		activity.retryView.setVisibility(4);
		OcrResultFragment ocrResultFragment = (OcrResultFragment)activity.getSupportFragmentManager().findFragmentByTag("TAG_OCR_FRAGMENT");
		// If the fragment is absent, only the visibility changes above apply.
		if(ocrResultFragment == null) {
			return;
		}else {
			ocrResultFragment.clearResult();
			ocrResultFragment.syncZoom = true;
			return;
		}
	}
}
