package com.microsoft.msocr;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MsOcrRegion of the native OCR engine (com.microsoft.msocr, native code for Android only):
 * one block of text lines, from Tesseract's block level.
 */
public final class MsOcrRegion extends MsOcrBox {
    final List<MsOcrLine> lines = new ArrayList<>();

    MsOcrRegion(int left, int top, int width, int height) {
        super(left, top, width, height);
    }

    public int getLineCount() {
        return lines.size();
    }

    public MsOcrLine getLineWithIndex(int index) {
        return lines.get(index);
    }
}
