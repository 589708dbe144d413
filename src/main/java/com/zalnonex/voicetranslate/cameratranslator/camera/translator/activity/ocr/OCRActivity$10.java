/*
 * A camera picture callback that keeps the activity reference but ignores the picture data it
 * receives.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.hardware.Camera;

final class OCRActivity$10
implements Camera.PictureCallback
{

	final OCRActivity ocrActivity;

	OCRActivity$10(OCRActivity activity)
	{
		ocrActivity = activity;
	}

	public final void onPictureTaken(byte data[], Camera camera)
	{
	}
}
