/*
 * Edit text that lets a registered listener take the back key before the input method sees it.
 * When a listener is set, the press of the back key is handed to it and consumed; every other key
 * and action goes to the default handling.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class BackButtonEditText extends EditText {
    // Variables
    private ImeBackListener imeBackListener;

    // Methods
    public BackButtonEditText(Context context) {
        super(context);
    }

    public BackButtonEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BackButtonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-down half is taken over; the matching key-up goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (imeBackListener != null) {
                ImeBackListener listener = imeBackListener;
                listener.onImeBack();
                // Returning true stops this press from going any further, so the default back
                // handling does not see it.
                return true;
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(ImeBackListener listener) {
        imeBackListener = listener;
    }

    //////////////////////////////
    // Inner classes and enums //
    //////////////////////////////
    public interface ImeBackListener {
        void onImeBack();
    }
}
