/*
 * Draws one stroked arc from two fields, the start angle and the sweep. setProgress fixes the
 * start at the top and sets or animates the sweep, while startSpinning fixes the sweep at a
 * quarter turn and animates the start angle. Each mode cancels the running ValueAnimator first, so
 * at most one runs, and detaching from the window cancels it too.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round progress ring: an arc for a percentage, or a turning quarter arc while the amount is not
 * known (installing).
 */
public class ArcProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float sweep;
    /**
     * Canvas angles start at 3 o'clock and run clockwise, so -90 is 12 o'clock.
     */
    private float startAngle = -90f;
    private ValueAnimator animator;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 4 dp stroke converted to pixels: 8 px at density 2.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1E88E5);
    }

    /** Shows progress (0 to 100), moving the arc there when animate is set. */
    public void setProgress(int progress, boolean animate) {
        // Cancelling first stops a running spin from overwriting startAngle after it is reset.
        stopAnimator();
        startAngle = -90f;
        // Percent to degrees: 50 gives 180 and 100 gives a full 360.
        float target = progress * 3.6f;
        if (!animate) {
            sweep = target;
            invalidate();
            return;
        }
        // The animation starts from the current sweep, so after spinning the arc grows or shrinks
        // from the quarter arc.
        animator = ValueAnimator.ofFloat(sweep, target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Turns a quarter arc round and round until a progress is set. */
    public void startSpinning() {
        stopAnimator();
        sweep = 90f;
        animator = ValueAnimator.ofFloat(0f, 360f);
        // One full turn per second; the linear interpolator keeps the speed constant.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the endless spin so it does not keep invalidating a view that is no longer
        // shown.
        stopAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are inset by half the stroke so the stroke stays inside the view: an 8 px
        // stroke in a 100 px view draws on 4 to 96.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, startAngle, sweep, false, paint);
    }
}
