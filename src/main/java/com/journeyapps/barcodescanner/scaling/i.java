package com.journeyapps.barcodescanner.scaling;

import android.graphics.Rect;

/**
 * Scale the preview, crop the overflow, center.
 * <p/>
 * Score based on zoom level to fill entire panel while aspect ratio is matched.
 * Uses inverse score for upscaling (>1x zoom).
 */
public class i extends l {

    private static final String a = "";

    @Override
    protected final float a(com.journeyapps.barcodescanner.Size size, com.journeyapps.barcodescanner.Size desiredSize) {

        if (size.width <= 0 || size.height <= 0) {
            return 0.0f;
        }

        com.journeyapps.barcodescanner.Size scaledPreview = size.scaleCrop(desiredSize);
        float scaleX = 1.0f * scaledPreview.width / size.width;
        if (scaleX > 1.0f) {
            // upscaling can blur, so try to penalize that a bit
            scaleX = (float) Math.pow(1.0f / scaleX, 1.1);
        }

        float coverX = 1.0f * scaledPreview.width / desiredSize.width;
        float coverY = 1.0f * scaledPreview.height / desiredSize.height;
        float cover = coverX * coverY;

        return scaleX * (1.0f / cover / cover / cover);
    }

    @Override
    public final Rect b(com.journeyapps.barcodescanner.Size size, com.journeyapps.barcodescanner.Size desiredSize) {
        com.journeyapps.barcodescanner.Size scaledPreview = size.scaleCrop(desiredSize);

        int dx = (scaledPreview.width - desiredSize.width) / 2;
        int dy = (scaledPreview.height - desiredSize.height) / 2;
        return new Rect(-dx, -dy, scaledPreview.width - dx, scaledPreview.height - dy);
    }
}
