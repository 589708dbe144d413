/*
 * Models one OCR text region: a bounding rectangle plus an ordered list of lines. OCRResult walks
 * its regions and each region's lines in list order, both to collect line text and to hand back
 * translations. Reordering lines between those two passes would pair the translations with the
 * wrong lines.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr;

import java.util.ArrayList;

/**
 * A region of text in the OCR result.
 */
public class OCRRegion {
    private int boundingRectLeft;
    private int boundingRectTop;
    private int boundingRectWidth;
    private int boundingRectHeight;
    private ArrayList<OCRLine> lines;

    /**
     * Unlike the public constructor, this one leaves lines null.
     */
    private OCRRegion() {}

    public OCRRegion(int boundingRectLeft, int boundingRectTop, int boundingRectWidth, int boundingRectHeight) {
        this.boundingRectLeft = boundingRectLeft;
        this.boundingRectTop = boundingRectTop;
        this.boundingRectWidth = boundingRectWidth;
        this.boundingRectHeight = boundingRectHeight;
        this.lines = new ArrayList<>();
    }

    public ArrayList<OCRLine> getLines() {
        return lines;
    }

    public void setLines(ArrayList<OCRLine> lines) {
        this.lines = lines;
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
}
