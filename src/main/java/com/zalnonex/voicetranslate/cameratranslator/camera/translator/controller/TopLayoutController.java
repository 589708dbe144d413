/*
 * Shows and hides a single banner view. show fades it in only when it is not already visible, so
 * repeated calls do not restart the animation; hide stops any running fade before removing the
 * view from the layout.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.controller;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;

/** The listening banner over the chat, shown while the microphone records. */
public class TopLayoutController {
    private final View layout;

    public TopLayoutController(View layout) {
        this.layout = layout;
    }

    public void show(Context context) {
        if (layout.getVisibility() != View.VISIBLE) {
            layout.setVisibility(View.VISIBLE);
            layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.screen_fade_in));
        }
    }

    public void hide() {
        layout.clearAnimation();
        layout.setVisibility(View.GONE);
    }
}
