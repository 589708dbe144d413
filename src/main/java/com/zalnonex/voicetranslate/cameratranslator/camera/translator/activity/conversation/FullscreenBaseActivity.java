/*
 * Base for the app's full-screen activities: keeps the screen on only while resumed, cancels the
 * app notification on each resume, lays content out behind the status bar, fades on back, and adds
 * no default accessibility event text.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.conversation;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.ViewUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.NotificationHelper;

public abstract class FullscreenBaseActivity extends com.microsoft.androidhelperlibrary.activity.BaseActivity {
	private static final String TAG = "a";

	public void onBackPressed() {
		super.onBackPressed();
		// This must follow super.onBackPressed(), which finishes the activity, so the fade pair
		// replaces the default exit animation.
		overridePendingTransition(R.anim.screen_fade_in, R.anim.screen_fade_out);
	}

	public void onPause() {
		super.onPause();
		// 128 is the value of FLAG_KEEP_SCREEN_ON, so this undoes the flag added in onResume and
		// lets the screen sleep once paused.
		getWindow().clearFlags(128);
	}


	public void onResume() {

		super.onResume();
		NotificationHelper.cancelNotification(getApplicationContext());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void onCreate(Bundle bundle) {
		StringBuilder temp = (new StringBuilder("onCreate: ")).append(bundle == null);
		Window window = getWindow();
		ViewUtil.setupTransition(window);

		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		super.onCreate(bundle);
		setVolumeControlStream(3);
	}
	
	
	/**
	 * Returns true without filling the event, so the activity's default accessibility text, such
	 * as its title, is not added.
	 */
	public boolean dispatchPopulateAccessibilityEvent
	(AccessibilityEvent event)
	{
		return true;
	}

}
