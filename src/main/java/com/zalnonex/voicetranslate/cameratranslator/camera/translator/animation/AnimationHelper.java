package com.zalnonex.voicetranslate.cameratranslator.camera.translator.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;

import java.util.List;
import java.util.Random;

/**
 * The translate screens' animations: the circular reveal from the translate button and the
 * bubbles that float over the result while a translation runs.
 */
public final class AnimationHelper {
    private static final Random RANDOM = new Random();

    private AnimationHelper() {
    }

    /**
     * Starts a circular reveal of revealView centred on the origin view; reverse hides it again.
     * The listener hears the end.
     */
    public static Animator createRevealAnimator(View origin, View revealView, long duration,
                                                boolean reverse, Animator.AnimatorListener listener) {
        int[] originLocation = new int[2];
        int[] revealLocation = new int[2];
        origin.getLocationInWindow(originLocation);
        revealView.getLocationInWindow(revealLocation);
        // This gives the origin's centre in revealView's coordinates. With the origin at window
        // (900, 1700), size 100x100, and revealView at (0, 200), cx = 950 and cy = 1550.
        int cx = originLocation[0] - revealLocation[0] + origin.getWidth() / 2;
        int cy = originLocation[1] - revealLocation[1] + origin.getHeight() / 2;
        // The radius reaches the farthest corner so the circle covers the whole view. In a
        // 1080x1800 view with cx 950 and cy 1550, it is hypot(950, 1550) ≈ 1818.
        float radius = (float) Math.hypot(Math.max(cx, revealView.getWidth() - cx),
                Math.max(cy, revealView.getHeight() - cy));
        Animator animator = ViewAnimationUtils.createCircularReveal(revealView, cx, cy,
                reverse ? radius : 0f, reverse ? 0f : radius);
        animator.setDuration(duration);
        animator.addListener(listener);
        // The view is made visible before any reveal, including a reverse one. Hiding it once the
        // reverse ends is left to the listener.
        revealView.setVisibility(View.VISIBLE);
        animator.start();
        return animator;
    }

    /**
     * Adds count pairs of hidden bubbles to the container, xOffset apart from xStart, at height y.
     */
    public static void addBubbleViews(Context context, int y, int count, int xOffset, int xStart,
                                      ViewGroup container, List<ImageView> leftBubbles,
                                      List<ImageView> rightBubbles) {
        // Each step adds two bubbles at the same spot, one to each list, so 2 * count views are
        // added. With xStart 100, xOffset 50 and count 3, the bubbles sit at x 100, 150 and 200.
        for (int i = 0; i < count; i++) {
            leftBubbles.add(addBubble(context, container, xStart + i * xOffset, y));
            rightBubbles.add(addBubble(context, container, xStart + i * xOffset, y));
        }
    }

    private static ImageView addBubble(Context context, ViewGroup container, int x, int y) {
        ImageView bubble = new ImageView(context);
        bubble.setImageResource(R.drawable.translation_bubble);
        // The bubble starts invisible until an appear animator fades it in.
        bubble.setAlpha(0f);
        int size = context.getResources().getDimensionPixelSize(R.dimen.translation_bubble_size);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // The margins centre the bubble on (x, y), which requires a RelativeLayout container. With
        // size 40 and x 100, leftMargin = 80.
        params.leftMargin = x - size / 2;
        params.topMargin = y - size / 2;
        container.addView(bubble, params);
        return bubble;
    }

    /**
     * A random distance up to fraction of y.
     */
    public static float randomDistance(int y, double fraction) {
        // The result lies in [0, y * fraction). For y 400 and fraction 0.25 it is below 100.
        return (float) (RANDOM.nextDouble() * y * fraction);
    }

    /**
     * Fades the bubble in and grows it to scale after startDelay ms.
     */
    public static Animator createAppearAnimator(int startDelay, int y, float scale, ImageView bubble) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(bubble, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(bubble, View.SCALE_X, 0f, scale),
                ObjectAnimator.ofFloat(bubble, View.SCALE_Y, 0f, scale));
        set.setStartDelay(startDelay);
        set.setDuration(200);
        return set;
    }

    /**
     * Floats the bubble from its place by the given offsets from y, scaling and fading it out.
     */
    public static AnimatorSet createFloatAnimator(int y, float translationX, float translationY,
                                                  float scaleX, float scaleY, ImageView bubble) {
        AnimatorSet set = new AnimatorSet();
        // The end offsets are the given values minus y. With translationX 150 and y 100, the
        // bubble drifts 50 px right.
        set.playTogether(ObjectAnimator.ofFloat(bubble, View.TRANSLATION_X, 0f, translationX - y),
                ObjectAnimator.ofFloat(bubble, View.TRANSLATION_Y, 0f, translationY - y),
                ObjectAnimator.ofFloat(bubble, View.SCALE_X, 1f, scaleX),
                ObjectAnimator.ofFloat(bubble, View.SCALE_Y, 1f, scaleY),
                ObjectAnimator.ofFloat(bubble, View.ALPHA, 1f, 0f));
        set.setDuration(600);
        return set;
    }

    /**
     * Fades the bubble in over duration ms while it moves to height y and grows to scale (the voice
     * screen's listening wave).
     */
    public static Animator createScaleAnimator(int duration, float y, float scale, ImageView bubble) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(bubble, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(bubble, View.TRANSLATION_Y, 0f, y - centreY(bubble)),
                ObjectAnimator.ofFloat(bubble, View.SCALE_X, 0f, scale),
                ObjectAnimator.ofFloat(bubble, View.SCALE_Y, 0f, scale));
        set.setDuration(duration);
        return set;
    }

    /**
     * Moves the bubble through the heights yC, yB, yA and back to yC, at the matching scales.
     */
    public static AnimatorSet createMoveAnimator(float yC, float yB, float yA, float scaleC, float scaleB,
                                                 float scaleA, ImageView bubble) {
        float centre = centreY(bubble);
        AnimatorSet set = new AnimatorSet();
        // The four keyframes share the 900 ms evenly. The run ends where it started, so it can
        // repeat without a jump.
        set.playTogether(ObjectAnimator.ofFloat(bubble, View.TRANSLATION_Y, yC - centre, yB - centre, yA - centre, yC - centre),
                ObjectAnimator.ofFloat(bubble, View.SCALE_X, scaleC, scaleB, scaleA, scaleC),
                ObjectAnimator.ofFloat(bubble, View.SCALE_Y, scaleC, scaleB, scaleA, scaleC));
        set.setDuration(900);
        return set;
    }

    /** The height of the bubble's centre as addBubbleViews placed it. */
    private static float centreY(ImageView bubble) {
        // This reads the layout params, not the drawn position, so a running translation or scale
        // does not change the result.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bubble.getLayoutParams();
        return params.topMargin + params.height / 2f;
    }
}
