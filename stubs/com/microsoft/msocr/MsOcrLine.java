package com.microsoft.msocr;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MsOcrLine of the native OCR engine (com.microsoft.msocr, native code for Android only):
 * one line of words as Tesseract found it; Tesseract reads horizontal lines only.
 */
public final class MsOcrLine extends MsOcrBox {
    final List<MsOcrWord> words = new ArrayList<>();

    MsOcrLine(int left, int top, int width, int height) {
        super(left, top, width, height);
    }

    public boolean getIsVertical() {
        return false;
    }

    public int getWordCount() {
        return words.size();
    }

    public MsOcrWord getWordWithIndex(int index) {
        return words.get(index);
    }
}
