/*
 * Shows the given text in the activity's message view, rotated by the given number of degrees, and
 * announces the same text for accessibility.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import com.microsoft.androidhelperlibrary.utility.SystemUtil;

final class OCRActivity$6
implements Runnable
{

	final OCRActivity ocrActivity;
	final String text;
	final int rotation;

	OCRActivity$6(OCRActivity ocractivity, String s, int i)
	{
		
			ocrActivity = ocractivity;
	 		text = s;
			rotation = i;
		
	}

	public final void run()
	{
		ocrActivity.messageText.setText(text);
		ocrActivity.messageText.setRotation(rotation);
		SystemUtil.accessibilityAnnouncement(ocrActivity, text);
	}
}
