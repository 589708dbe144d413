package com.journeyapps.barcodescanner.scaling;

import android.graphics.Rect;

/**
 * Scales the preview to fit inside the panel and centers it.
 * <p/>
 * Score based on zoom level to fit in specific panel.
 * Uses inverse score above 1x zoom.
 */
public class g extends l {

    private static final String a = "";

    @Override
    protected final float a(com.journeyapps.barcodescanner.Size size, com.journeyapps.barcodescanner.Size desiredSize) {
        if (size.width <= 0 || size.height <= 0) {
            return 0.0f;
        }

        com.journeyapps.barcodescanner.Size scaledPreview = size.scaleFit(desiredSize);

        float scaleX = 1.0f * scaledPreview.width / size.width;
        if (scaleX > 1.0f) {
            // upscaling can blur, so try to penalize that a bit
            scaleX = (float) Math.pow(1.0f / scaleX, 1.1);
        }

        float edgeX = 1.0f * desiredSize.width / scaledPreview.width;
        float edgeY = 1.0f * desiredSize.height / scaledPreview.height;

        return scaleX * (1.0f / ((edgeX + edgeY) * (edgeX + edgeY)));
    }

    @Override
    public final Rect b(com.journeyapps.barcodescanner.Size size, com.journeyapps.barcodescanner.Size desiredSize) {
        com.journeyapps.barcodescanner.Size scaledPreview = size.scaleFit(desiredSize);

        int dx = (scaledPreview.width - desiredSize.width) / 2;
        int dy = (scaledPreview.height - desiredSize.height) / 2;
        return new Rect(-dx, -dy, scaledPreview.width - dx, scaledPreview.height - dy);
    }
}
