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
    protected final float a(com.journeyapps.barcodescanner.k size, com.journeyapps.barcodescanner.k desiredSize) {

        if (size.a <= 0 || size.b <= 0) {
            return 0.0f;
        }

        com.journeyapps.barcodescanner.k scaledPreview = size.a(desiredSize);
        float scaleX = 1.0f * scaledPreview.a / size.a;
        if (scaleX > 1.0f) {
            // upscaling can blur, so try to penalize that a bit
            scaleX = (float) Math.pow(1.0f / scaleX, 1.1);
        }

        float coverX = 1.0f * desiredSize.a / scaledPreview.a;
        float coverY = 1.0f * desiredSize.b / scaledPreview.b;
        float cover = coverX * coverY;

        return scaleX * (1.0f / cover / cover / cover);
    }

    @Override
    public final Rect b(com.journeyapps.barcodescanner.k size, com.journeyapps.barcodescanner.k desiredSize) {
        com.journeyapps.barcodescanner.k scaledPreview = size.a(desiredSize);

        new StringBuilder("Preview: ").append(size).append("; Scaled: ").append(scaledPreview).append("; Want: ").append(desiredSize);

        int dx = (scaledPreview.a - desiredSize.a) / 2;
        int dy = (scaledPreview.b - desiredSize.b) / 2;
        return new Rect(-dx, -dy, scaledPreview.a - dx, scaledPreview.b - dy);
    }
}
