/*
 * A click listener that turns a plain click into a long click on the activity's result button,
 * running that button's long-click handling.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.view.View;

final class OCRActivity$14
implements android.view.View.OnClickListener
{

	final OCRActivity ocrActivity;

	OCRActivity$14(OCRActivity ocractivity)
	{
		
			ocrActivity = ocractivity;
		
	}

	public final void onClick(View view)
	{
		ocrActivity.resultButton.performLongClick();
	}
}
