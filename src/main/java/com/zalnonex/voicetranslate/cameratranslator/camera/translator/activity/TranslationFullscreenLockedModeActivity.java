/*
 * Shows the same full-screen translation over the lock screen. It turns the screen on, dismisses
 * the keyguard and keeps the screen on. Tapping the root no longer closes it. A 30-second
 * LockTimer clears the keep-screen-on flag when it finishes. Losing window focus cancels the timer
 * and clears that flag at once.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;

import java.lang.ref.WeakReference;

/**
 * Handles the locked mode version of translations.
 * KEEP_SCREEN_ON flag is set here, and tapping the screen does not close it.
 */
public class TranslationFullscreenLockedModeActivity extends TranslationFullscreenActivity {

    private static final String TAG3 = TranslationFullscreenLockedModeActivity.class.getSimpleName();
    private LockTimer lockTimer;

    @Override
    protected final void setupViews()
    {
        super.setupViews();
        // Removing the root listener set by the parent stops a tap from closing the activity; the
        // speech button still works.
        rootView.setOnClickListener(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!hasFocus){

            // Focus lost: cancel the timer and let the screen turn off again.
            if(lockTimer != null){
                lockTimer.cancel();
            }

            // Clearing the flag here lets the screen time out normally even before the 30 seconds
            // pass.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        lockTimer = new LockTimer(this);
        lockTimer.start();
        Analytics.trackEvent("FULLSCREEN_LOCKED_PAGE");
        DBLogger.d(TAG3, "Translation Fullscreen Locked Mode enter");
    }

    /**
     * Clears the keep-screen-on flag once the timeout has passed.
     */
    private static final class LockTimer extends CountDownTimer{

        /**
         * A weak reference keeps a pending timer from holding a destroyed activity in memory.
         */
        private WeakReference<TranslationFullscreenLockedModeActivity> activityRef = null;

        private LockTimer(TranslationFullscreenLockedModeActivity activity)
        {
            // The timer runs 30000 ms in total and ticks every 500 ms, so it checks about 60 times
            // whether the activity still exists.
            super(30000, 500);
            activityRef = new WeakReference<TranslationFullscreenLockedModeActivity>(activity);
        }

        @Override
        public final void onTick(long timeRemaining) {
            // Once the activity has been collected, the timer cancels itself so onFinish has
            // nothing to clear.
            if (activityRef == null || activityRef.get() == null) {
                this.cancel();
            }
        }

        @Override
        public final void onFinish() {
            if(activityRef!=null && activityRef.get() != null)
            {
                activityRef.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }


    }
}
