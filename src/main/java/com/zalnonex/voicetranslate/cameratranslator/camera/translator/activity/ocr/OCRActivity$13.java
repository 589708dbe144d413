/*
 * A click listener that turns a click on whatever view it is attached to into a click on the
 * activity's capture button.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.view.View;

final class OCRActivity$13
implements android.view.View.OnClickListener
{

	final OCRActivity ocrActivity;

	OCRActivity$13(OCRActivity ocractivity)
	{
		
			ocrActivity = ocractivity;
		
	}

	public final void onClick(View view)
	{
		ocrActivity.captureButton.performClick();
	}
}
