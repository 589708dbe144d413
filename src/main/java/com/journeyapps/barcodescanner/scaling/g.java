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
    protected final float a(com.journeyapps.barcodescanner.k size, com.journeyapps.barcodescanner.k desiredSize) {
        if (size.a <= 0 || size.b <= 0) {
            return 0.0f;
        }

        com.journeyapps.barcodescanner.k scaledPreview = size.b(desiredSize);

        float scaleX = 1.0f * scaledPreview.a / size.a;
        if (scaleX > 1.0f) {
            // upscaling can blur, so try to penalize that a bit
            scaleX = (float) Math.pow(1.0f / scaleX, 1.1);
        }

        float edgeX = 1.0f * scaledPreview.a / desiredSize.a;
        float edgeY = 1.0f * scaledPreview.b / desiredSize.b;

        return scaleX * (1.0f / ((edgeX + edgeY) * (edgeX + edgeY)));
    }

    @Override
    public final Rect b(com.journeyapps.barcodescanner.k size, com.journeyapps.barcodescanner.k desiredSize) {
        com.journeyapps.barcodescanner.k scaledPreview = size.b(desiredSize);

        new StringBuilder("Preview: ").append(size).append("; Scaled: ").append(scaledPreview).append("; Want: ").append(desiredSize);

        int dx = (scaledPreview.a - desiredSize.a) / 2;
        int dy = (scaledPreview.b - desiredSize.b) / 2;
        return new Rect(-dx, -dy, scaledPreview.a - dx, scaledPreview.b - dy);
    }
}
