package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr;

import android.content.Context;
import android.util.Pair;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.MSTranslationHistoryItemBase;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data class for the OCR translation result.
 */
public class OCRTranslation extends MSTranslationHistoryItemBase {
    private OCRResult ocrResult;
    private String imagePath;
    private String locationText;
    private Pair<Double, Double> location;
    private String sourceLanguage;
    private String translatedLanguage;

    private OCRTranslation() {}

    /**
     * Constructor of object.
     * @param title             Title passed to the base history item.
     * @param imagePath         Image path
     * @param location          Location pair, or null
     * @param sourceLanguage    Code
     * @param translatedLanguage Code
     */
    public OCRTranslation(String title, String imagePath, Pair<Double, Double> location, String sourceLanguage, String translatedLanguage) {
        super(title);
        // The history time stamp is always set to the creation time here, so new items sort by
        // when they were built.
        super.setHistoryTimeStamp(System.currentTimeMillis());

        this.imagePath = imagePath;
        this.location = location;
        this.sourceLanguage = sourceLanguage;
        this.translatedLanguage = translatedLanguage;
        // Location text starts as an empty string, not null, even when no location is given.
        this.locationText = "";
    }

    /**
     * Sort the history data list using the historyTimeStamp field in the object, newest date first.
     */
    public static void sortHistoryList(List<OCRTranslation> historyList) {
        // Sorts in place. Newest comes first because the second item is compared to the first;
        // swapping them would put oldest first.
        Collections.sort(historyList, new Comparator<OCRTranslation>() {
            @Override
            public final int compare(OCRTranslation translation1, OCRTranslation translation2) {
                // getHistoryTimeStamp is compared with compareTo, so a null time stamp in the list
                // throws NullPointerException.
                return translation2.getHistoryTimeStamp().compareTo(translation1.getHistoryTimeStamp()); // Reverse for newest date first
            }
        });
    }

    /**
     * Sort the list using the pinnedTimeStamp field in the object, newest date first.
     */
    public static void sortPinnedList(List<OCRTranslation> historyList) {
        Collections.sort(historyList, new Comparator<OCRTranslation>() {
            @Override
            public final int compare(OCRTranslation translation1, OCRTranslation translation2) {
                // Items never pinned would throw here if their pinned time stamp is null, so the
                // list should hold only items with a pinned time stamp.
                return translation2.getPinnedTimeStamp().compareTo(translation1.getPinnedTimeStamp()); // Reverse for newest date first
            }
        });
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTranslatedLanguage() {
        return translatedLanguage;
    }

    public void setTranslatedLanguage(String translatedLanguage) {
        this.translatedLanguage = translatedLanguage;
    }

    public OCRResult getOcrResult() {
        return ocrResult;
    }

    public void setOcrResult(OCRResult ocrResult) {
        this.ocrResult = ocrResult;
    }

    public Pair<Double, Double> getLocation() {
        return location;
    }

    public void setLocation(Pair<Double, Double> location) {
        this.location = location;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // A null path is ignored, so the old path is kept and the path cannot be cleared through
        // this setter.
        if (imagePath != null) {
            this.imagePath = imagePath;
        }
    }

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    /**
     * @param context Context
     * @return Returns the share title naming the source and translated languages.
     */
    public String getShareTitleText(Context context) {
        // A language code missing from the map gives a null name. String.format then writes it as
        // "null" in the title.
        Map<String, String> allLanguageNamesMap = CompactLanguageMaps.getAllLanguageNames(context);
        String sourceLanguageName = allLanguageNamesMap.get(this.getSourceLanguage());
        String translatedLanguageName = allLanguageNamesMap.get(this.getTranslatedLanguage());
        // The R.string.to format string takes the source name first and the translated name
        // second.
        return String.format(context.getString(R.string.to), sourceLanguageName, translatedLanguageName);
    }

    /**
     * @param context Context
     * @return Returns the share body text: the history time stamp as a date, or an empty string.
     */
    public String getShareBodyText(Context context) {
        // The time stamp is milliseconds since the epoch. It is shown with Date.toString, which
        // uses the device's default time zone and a fixed English pattern, not a localized one.
        return this.getHistoryTimeStamp() != null
                ? new Date(this.getHistoryTimeStamp()).toString() : "";
    }
}
