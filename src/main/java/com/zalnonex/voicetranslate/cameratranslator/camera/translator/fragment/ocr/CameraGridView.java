/*
 * Draws two vertical and two horizontal lines over the view, splitting its width and the height
 * above a bottom band into thirds. Every constructor prepares the one paint that onDraw reuses.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.ocr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraGridView extends View {

    Paint paint;

    public CameraGridView(Context context) {
        super(context);
        initPaint();
    }

    public CameraGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Returns 50 density-independent units in pixels, using the system display density rather than
     * this view's context; at density 2 it returns 100.
     */
    private static int getCellSize() {
        return (int) (50 * Resources.getSystem().getDisplayMetrics().density);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setAlpha(165);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Example: a 900 by 1200 canvas at density 2 gives h = 1100, vertical lines at x = 300 and
        // 600, horizontal ones near y = 367 and 733, and no grid in the bottom 100 pixels.
        int h = canvas.getHeight() - getCellSize();
        int w = canvas.getWidth();

        // Lines split the area above the bottom offset into thirds
        float X = w * 1f;
        float x1 = (X / 2f) + (X / 3f / 2f);
        float x2 = (X / 2f) - (X / 3f / 2f);

        float Y = (h * 1F);
        float y1 = (Y / 2f) + (Y / 3f / 2f);
        float y2 = (Y / 2f) - (Y / 3f / 2f);

        int height = h;
        int width = w;

        canvas.drawLine(x1, 0, x1, height, paint);
        canvas.drawLine(x2, 0, x2, height, paint);

        canvas.drawLine(0, y1, width, y1, paint);
        canvas.drawLine(0, y2, width, y2, paint);
    }
}
