package com.microsoft.msocr;

/**
 * Part of the stand-in for the native OCR engine (com.microsoft.msocr, native code for Android only):
 * the bounding box that regions, lines and words share, in image pixels. Nothing native is held,
 * so dispose frees nothing.
 */
public abstract class MsOcrBox {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    MsOcrBox(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getBoundingRectLeft() {
        return left;
    }

    public int getBoundingRectTop() {
        return top;
    }

    public int getBoundingRectWidth() {
        return width;
    }

    public int getBoundingRectHeight() {
        return height;
    }

    public void dispose() {
    }
}
