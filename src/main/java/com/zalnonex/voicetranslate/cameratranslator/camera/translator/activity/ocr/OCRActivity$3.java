/*
 * Shows the translation-error state: it stops animations, hides the progress, loading, retry,
 * result, translation and error views, shows the message text, and announces the translation error
 * for accessibility.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;

final class OCRActivity$3
implements Runnable
{

	final OCRActivity ocrActivity;

	OCRActivity$3(OCRActivity ocractivity)
	{
		
			ocrActivity = ocractivity;
		
	}

	public final void run()
	{
		ocrActivity.loadingView.clearAnimation();
		ocrActivity.captureControls.clearAnimation();
		ocrActivity.resultView.clearAnimation();
		ocrActivity.progressView.setVisibility(4);
		ocrActivity.loadingView.setVisibility(4);
		// Capture controls stay visible in gallery mode and are hidden otherwise.
		if (ocrActivity.galleryMode) {
			ocrActivity.captureControls.setVisibility(0);
		} else {
			ocrActivity.captureControls.setVisibility(4);
		}
		ocrActivity.retryView.setVisibility(4);
		ocrActivity.resultView.setVisibility(4);
		ocrActivity.translationView.setVisibility(4);
		ocrActivity.errorView.setVisibility(4);
		ocrActivity.messageText.setVisibility(0);
		SystemUtil.accessibilityAnnouncement(ocrActivity, ocrActivity.getString(R.string.msg_error_translation));
	}
}
