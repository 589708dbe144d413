/*
 * A camera shutter callback that keeps the activity reference but does nothing when the shutter
 * fires.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.hardware.Camera;

final class OCRActivity$9
implements Camera.ShutterCallback
{

	final OCRActivity ocrActivity;

	OCRActivity$9(OCRActivity ocractivity)
	{
		
			ocrActivity = ocractivity;
		
	}
	
	public final void onShutter()
	{
	}
}
