/*
 * A task that returns the OCR screen to capture mode: it stops animations, shows the capture
 * controls, error and progress views, hides the result and translation views, and resets the
 * result fragment.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

final class OCRActivity$16
implements Runnable
{

	final OCRActivity ocrActivity;

	OCRActivity$16(OCRActivity ocractivity)
	{
		
			ocrActivity = ocractivity;
		
	}

	public final void run()
	{
		ocrActivity.loadingView.clearAnimation();
		ocrActivity.captureControls.clearAnimation();
		ocrActivity.resultView.clearAnimation();
		// 0 is View.VISIBLE and 4 is View.INVISIBLE, so hidden views keep their layout space.
		ocrActivity.errorView.setVisibility(0);
		ocrActivity.progressView.setVisibility(0);
		if (ocrActivity.settings != null && ocrActivity.settings.enabled) {
			ocrActivity.loadingView.setVisibility(0);
		}
		ocrActivity.resultView.setVisibility(4);
		ocrActivity.captureControls.setVisibility(0);
		ocrActivity.translationView.setVisibility(4);
		OcrResultFragment ocrResultFragment = (OcrResultFragment)ocrActivity.getSupportFragmentManager().findFragmentByTag("TAG_OCR_FRAGMENT");
		// Without the result fragment it stops here, so the message text and retry view keep their
		// previous state.
		if (ocrResultFragment == null) {
			return;
		}
		ocrResultFragment.resetToCapture();
		ocrResultFragment.syncZoom = false;
		ocrActivity.messageText.setVisibility(4);

		ocrActivity.retryView.setVisibility(0);


	}
}
