package com.microsoft.msocr;

/**
 * Stand-in for MsOcrWord of the native OCR engine (com.microsoft.msocr, native code for Android only):
 * one word Tesseract read, its box and its confidence (0..100).
 */
public final class MsOcrWord extends MsOcrBox {
    private final String text;
    private final int confidence;

    MsOcrWord(int left, int top, int width, int height, int confidence, String text) {
        super(left, top, width, height);
        this.confidence = confidence;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getConfidence() {
        return confidence;
    }
}
