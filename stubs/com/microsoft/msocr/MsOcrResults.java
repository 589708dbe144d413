package com.microsoft.msocr;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MsOcrResults of the native OCR engine (com.microsoft.msocr, native code for Android only):
 * the regions read from one image and the language they were read in. Tesseract does not measure
 * the text's skew here, so no angle is reported.
 */
public final class MsOcrResults {
    final List<MsOcrRegion> regions = new ArrayList<>();
    final MsOcrLanguage language;

    MsOcrResults(MsOcrLanguage language) {
        this.language = language;
    }

    public boolean getTextAngleDetected() {
        return false;
    }

    public double getTextAngle() {
        return 0;
    }

    public int getRegionCount() {
        return regions.size();
    }

    public MsOcrRegion getRegionWithIndex(int index) {
        return regions.get(index);
    }

    public MsOcrLanguage getLanguage() {
        return language;
    }
}
