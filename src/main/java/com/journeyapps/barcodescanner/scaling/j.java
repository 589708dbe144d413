package com.journeyapps.barcodescanner.scaling;

import android.graphics.Rect;

/**
 * Stretch sides of the image
 * <p/>
 * Score is based on similar aspect ratio and as little difference from preview size.
 * Ratios below 1 are inverted before scoring.
 */
public class j extends l {

    private static final String a = "";

    private static float a(float ratio) {
        if (ratio < 1.0f) {
            return 1 / ratio;
        } else {
            return ratio;
        }
    }

    @Override
    protected final float a(com.journeyapps.barcodescanner.Size size, com.journeyapps.barcodescanner.Size desiredSize) {

        if (size.width <= 0 || size.height <= 0) {
            return 0.0f;
        }

        // prioritize changes in 1 dimension over another
        float error1 = a(1.0f * size.width / desiredSize.width);
        float error2 = a(1.0f * size.height / desiredSize.height);

        float contribError = 1.0f / error1 / error2;

        // prioritize aspect ratio changes
        float aspectRatio1 = 1.0f * size.width / size.height;
        float aspectRatio2 = 1.0f * desiredSize.width / desiredSize.height;

        float aspectRatioError = a(aspectRatio1 / aspectRatio2);
        float contribAspectRatio = 1.0f / (aspectRatioError * aspectRatioError * aspectRatioError);

        return contribError * contribAspectRatio;
    }

    @Override
    public final Rect b(com.journeyapps.barcodescanner.Size size, com.journeyapps.barcodescanner.Size desiredSize) {
        return new Rect(0, 0, desiredSize.width, desiredSize.height);
    }
}
