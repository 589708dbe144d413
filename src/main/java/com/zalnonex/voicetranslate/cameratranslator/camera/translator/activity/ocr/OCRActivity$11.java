/*
 * A camera picture callback that hands the captured bytes and picture size to the activity's
 * processing, then updates the action button's spoken description and logs a capture event.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.hardware.Camera;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;

final class OCRActivity$11
implements Camera.PictureCallback
{

	final OCRActivity ocrActivity;

	OCRActivity$11(OCRActivity activity)
	{
		ocrActivity = activity;
	}

	public final void onPictureTaken(byte data[], Camera camera)
	{
		// The size comes from the camera's current picture-size setting, not from decoding the
		// bytes.
		Camera.Parameters parameters = camera.getParameters();
		int height = parameters.getPictureSize().height;
		int width = parameters.getPictureSize().width;
		OCRActivity.processCapturedImage(ocrActivity, data, height, width);
		ocrActivity.actionButton.setContentDescription(ocrActivity.getString(R.string.cd_ocr_return_to_take_picture));
		Analytics.logEvent("OCREventCameraImageCaptured");
	}
}
