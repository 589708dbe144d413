package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr;

import java.util.ArrayList;
import java.util.List;

/**
 * The OCR result, made of regions, lines and words.
 */
public class OCRResult {
    private String ocrId;
    private int photoOrientation;
    private boolean textAngleDetected;
    private double textAngle;
    private String langCode;
    /**
     * Held as a String, not a boolean, and no check on its value is made here.
     */
    private String hasResults;
    private String translatedLanguageCode;
    /**
     * Regions are kept in order; line order across regions is what ties getResultStrings to
     * processTranslations.
     */
    private ArrayList<OCRRegion> regions;

    /**
     * The private constructor leaves regions null, so getResultStrings would then throw.
     */
    private OCRResult() {}

    public OCRResult(boolean textAngleDetected, double textAngle) {
        this.textAngleDetected = textAngleDetected;
        this.textAngle = textAngle;
        this.regions = new ArrayList<>();
    }

    public String getOcrId() {
        return ocrId;
    }

    public void setOcrId(String ocrId) {
        this.ocrId = ocrId;
    }

    public int getPhotoOrientation() {
        return photoOrientation;
    }

    public void setPhotoOrientation(int photoOrientation) {
        this.photoOrientation = photoOrientation;
    }

    public boolean isTextAngleDetected() {
        return textAngleDetected;
    }

    public ArrayList<OCRRegion> getRegions() {
        return regions;
    }

    public void setRegions(ArrayList<OCRRegion> regions) {
        this.regions = regions;
    }

    public double getTextAngle() {
        return textAngle;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getHasResults() {
        return hasResults;
    }

    public void setHasResults(String hasResults) {
        this.hasResults = hasResults;
    }

    public String getTranslatedLanguageCode() {
        return translatedLanguageCode;
    }

    public void setTranslatedLanguageCode(String translatedLanguageCode) {
        this.translatedLanguageCode = translatedLanguageCode;
    }

    /**
     * Loop thru the lines in the (hierarchical) OCR result to get the text in them into an ArrayList as output.
     * Order follows the lines order in the (hierarchical) OCR result.
     */
    public ArrayList<String> getResultStrings() {
        ArrayList<String> stringList = new ArrayList<>();
        for (OCRRegion region : this.getRegions()) {
            for (OCRLine line : region.getLines()) {
                // A line whose text was never set adds null to the list.
                stringList.add(line.getText());
            }
        }
        return stringList;
    }

    /**
     * Put the text translation results back into the OCR result line by line.
     * Order follows the lines order in the (hierarchical) OCR result.
     */
    public void processTranslations(List<String> translations) {
        // The translations must be in the same order as getResultStrings gave the lines. If the
        // list is shorter than the number of lines, an ArrayIndexOutOfBoundsException is thrown
        // part way, with earlier lines already updated. If it is longer, the extra entries are
        // ignored.
        String[] translationsArray = translations.toArray(new String[translations.size()]);
        int index = 0;
        for (OCRRegion region : this.getRegions()) {
            for (OCRLine line : region.getLines()) {
                line.setTranslation(translationsArray[index]);
                ++index;
            }
        }
    }
}
