/*
 * Models one OCR text line: its bounding rectangle, the words found in it, the line text and a
 * translation slot. OCRResult.getResultStrings reads each line's text in region and line order,
 * and OCRResult.processTranslations writes translations back in that same order. Words start as an
 * empty list, and text and translation stay null until set.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr;

import java.util.ArrayList;

/**
 * A line of text (the words sharing one bounding rect) in the OCR result.
 */
public class OCRLine {
    /**
     * Left, top, width and height are fixed by the public constructor; only the width has a
     * setter.
     */
    private int boundingRectLeft;
    private int boundingRectTop;
    private int boundingRectWidth;
    private int boundingRectHeight;
    private ArrayList<OCRWord> words;
    private String text;
    private String translation;
    private boolean isVertical;

    /**
     * Not reachable from other classes; unlike the public constructor it leaves words null.
     */
    private OCRLine() {}

    public OCRLine(int boundingRectLeft, int boundingRectTop, int boundingRectWidth, int boundingRectHeight, boolean isVertical) {
        this.boundingRectLeft = boundingRectLeft;
        this.boundingRectTop = boundingRectTop;
        this.boundingRectWidth = boundingRectWidth;
        this.boundingRectHeight = boundingRectHeight;
        this.words = new ArrayList<>();
        this.isVertical = isVertical;
    }

    public void setBoundingRectWidth(int boundingRectWidth) {
        this.boundingRectWidth = boundingRectWidth;
    }

    public ArrayList<OCRWord> getWords() {
        return words;
    }

    public void setWords(ArrayList<OCRWord> words) {
        // Replaces the list reference outright, so a list fetched earlier through getWords no
        // longer belongs to this line.
        this.words = words;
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

    public boolean isVertical() {
        return isVertical;
    }

    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        // Called by OCRResult.processTranslations with the entry at this line's position in the
        // flattened line order.
        this.translation = translation;
    }
}
