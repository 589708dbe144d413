package com.microsoft.androidhelperlibrary.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base activity that can block all user input
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "";

    public AtomicBoolean inputBlocked = new AtomicBoolean();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (inputBlocked.get()) {
            // Block all key events
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inputBlocked.get()) {
            // Block all on touch screen events
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clears the input block when the activity stops, so that future input is not ignored
     */
    @Override
    protected void onStop() {
        super.onStop();
        // reset the input block flag
        inputBlocked.set(false);
    }

    public final void setInputBlocked(boolean value) {
        inputBlocked.set(value);
    }
}
