/*
 * Keeps the user's zoom as a separate matrix and rebuilds the displayed image matrix from it
 * whenever the layout, the drawable or the zoom changes. applyZoom first fits and centres the
 * drawable in the view, then appends the zoom matrix. The pinch detector updates the zoom factor
 * and the matrix together. Every rebuild notifies the listener, including rebuilds caused by
 * layout or a new image.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view the user zooms by pinching, from the fitted image (1x) up to 4x around the
 * fingers. Taps still reach the click listener. The listener hears of every zoom change, and
 * setZoom copies another view's zoom so that two stacked views stay aligned.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The total zoom factor, kept in step with zoomMatrix's scale and held between 1 and MAX_ZOOM
     * by onScale.
     */
    private float zoom = 1f;
    private OnZoomChangedListener listener;

    public interface OnZoomChangedListener {
        void onZoomChanged();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed, or the matrix given to setImageMatrix has no effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom, then turns it back into a step. At zoom 3 with a
                // gesture factor of 1.5, 4.5 is clamped to 4 and the step is 4/3. At zoom 1, any
                // shrink gives a step of 1.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // Scaling about the focus point keeps the spot under the fingers in place.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnZoomChangedListener listener) {
        this.listener = listener;
    }

    public void setZoom(TouchImageView other) {
        // If two views' listeners copy each other's zoom, this check ends the exchange once both
        // match.
        if (zoom != other.zoom || !zoomMatrix.equals(other.zoomMatrix)) {
            zoom = other.zoom;
            zoomMatrix.set(other.zoomMatrix);
            applyZoom();
        }
    }

    public void resetZoom() {
        zoom = 1f;
        zoomMatrix.reset();
        applyZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The detector sees every event first. While a pinch runs the event is consumed; otherwise
        // the normal handling keeps clicks working.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyZoom();
    }

    /** The image fitted to the view and centred, then zoomed. */
    private void applyZoom() {
        Drawable d = getDrawable();
        Matrix matrix = new Matrix();
        // Before layout, or for a drawable with no intrinsic size, no fit is applied and only the
        // zoom matrix is used.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            // Example: a 1000x500 view and a 2000x500 image give min(0.5, 1) = 0.5, so the image
            // shows at 1000x250 and is shifted down by (500 - 250) / 2 = 125.
            float fit = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
            matrix.setScale(fit, fit);
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2f, (getHeight() - d.getIntrinsicHeight() * fit) / 2f);
        }
        // postConcat applies the zoom in view coordinates, the same space as the detector's focus
        // points.
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
        if (listener != null) {
            listener.onZoomChanged();
        }
    }
}
