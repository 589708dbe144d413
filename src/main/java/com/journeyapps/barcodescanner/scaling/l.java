package com.journeyapps.barcodescanner.scaling;

import android.graphics.Rect;

public abstract class l {

    private static final String a = "";

    /**
     * Used to order multiple scalers based on how well it achieves the desired result
     *
     * @return score of the preview size; higher is better
     */
    protected float a(com.journeyapps.barcodescanner.Size size, com.journeyapps.barcodescanner.Size desiredSize) {
        return 0.5f;
    }

    /**
     * Get the framing rectangle based on preview size and actual screen size
     *
     * @param size        Size of the displayed preview buffer
     * @param desiredSize Size of the window showing the preview
     */
    public abstract Rect b(com.journeyapps.barcodescanner.Size size, com.journeyapps.barcodescanner.Size desiredSize);
}
