/*
 * Models one OCR word: a bounding rectangle, an integer confidence and the word text. The
 * rectangle is fixed at construction. The text is not a constructor argument, so it stays null
 * until setText is called. No range is checked for the confidence value.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr;

/**
 * A word in the OCR result.
 */
public class OCRWord {
    private int boundingRectLeft;
    private int boundingRectTop;
    private int boundingRectWidth;
    private int boundingRectHeight;
    private int confidence;
    private String text;

    /**
     * Only callable inside this class; it leaves every number at zero and the text null.
     */
    private OCRWord() {}

    public OCRWord(int boundingRectLeft, int boundingRectTop, int boundingRectWidth, int boundingRectHeight, int confidence) {
        this.boundingRectLeft = boundingRectLeft;
        this.boundingRectTop = boundingRectTop;
        this.boundingRectWidth = boundingRectWidth;
        this.boundingRectHeight = boundingRectHeight;
        this.confidence = confidence;
    }

    public int getBoundingRectLeft() {
        return boundingRectLeft;
    }

    public int getBoundingRectTop() {
        return boundingRectTop;
    }

    public int getBoundingRectWidth() {
        return boundingRectWidth;
    }

    public int getBoundingRectHeight() {
        return boundingRectHeight;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }
}
