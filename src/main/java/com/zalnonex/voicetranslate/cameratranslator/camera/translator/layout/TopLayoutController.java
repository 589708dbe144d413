/*
 * Pulses a view's alpha between full and 60 percent while a pane is listening; each start should
 * be paired with a stop, which clears the animation.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.layout;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Shows that a conversation pane is listening: its layout pulses from start until stop.
 */
public class TopLayoutController {
    private final View layout;

    public TopLayoutController(View layout) {
        this.layout = layout;
    }

    public void start(Context context) {
        // Each pass takes 600 ms and then reverses, so one fade out and back takes 1.2 s,
        // repeating until stop.
        Animation pulse = new AlphaAnimation(1f, 0.6f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        layout.startAnimation(pulse);
    }

    public void stop() {
        layout.clearAnimation();
    }
}
