package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.microsoft.msocr.MsOcrLanguage;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts between language code strings and OCR engine language values, and rotates bitmaps.
 * Every call builds a fresh map, and the reverse map is derived from the forward one.
 */
public final class OcrLanguageUtils {
  public static Map<MsOcrLanguage, String> reverseLanguageMap() {
    Map<MsOcrLanguage, String> reversed = new HashMap<>();

    // "zh-Hant" and "yue" share one value, so only one survives in the reversed map; which one
    // depends on HashMap iteration order.
    for (Map.Entry<String, MsOcrLanguage> entry : languageMap().entrySet()) {
      reversed.put(entry.getValue(), entry.getKey());
    }

    return reversed;
  }

  /**
   * Keys are language tags plus "DETECT_LANGUAGE" for auto-detection; a code not listed looks up
   * as null.
   */
  public static Map<String, MsOcrLanguage> languageMap() {
    Map<String, MsOcrLanguage> langMap = new HashMap<>();
    langMap.put("DETECT_LANGUAGE", MsOcrLanguage.MsOcrLanguageAutodetect);
    langMap.put("zh-Hans", MsOcrLanguage.MsOcrLanguageChineseSimplified);
    langMap.put("zh-Hant", MsOcrLanguage.MsOcrLanguageChineseTraditional);
    langMap.put("yue", MsOcrLanguage.MsOcrLanguageChineseTraditional);
    langMap.put("cs", MsOcrLanguage.MsOcrLanguageCzech);
    langMap.put("da", MsOcrLanguage.MsOcrLanguageDanish);
    langMap.put("nl", MsOcrLanguage.MsOcrLanguageDutch);
    langMap.put("en", MsOcrLanguage.MsOcrLanguageEnglish);
    langMap.put("fi", MsOcrLanguage.MsOcrLanguageFinnish);
    langMap.put("fr", MsOcrLanguage.MsOcrLanguageFrench);
    langMap.put("de", MsOcrLanguage.MsOcrLanguageGerman);
    langMap.put("el", MsOcrLanguage.MsOcrLanguageGreek);
    langMap.put("hu", MsOcrLanguage.MsOcrLanguageHungarian);
    langMap.put("it", MsOcrLanguage.MsOcrLanguageItalian);
    langMap.put("ja", MsOcrLanguage.MsOcrLanguageJapanese);
    langMap.put("ko", MsOcrLanguage.MsOcrLanguageKorean);
    langMap.put("nb", MsOcrLanguage.MsOcrLanguageNorwegian);
    langMap.put("pl", MsOcrLanguage.MsOcrLanguagePolish);
    langMap.put("pt", MsOcrLanguage.MsOcrLanguagePortuguese);
    langMap.put("ru", MsOcrLanguage.MsOcrLanguageRussian);
    langMap.put("es", MsOcrLanguage.MsOcrLanguageSpanish);
    langMap.put("sv", MsOcrLanguage.MsOcrLanguageSwedish);
    langMap.put("tr", MsOcrLanguage.MsOcrLanguageTurkish);
    return langMap;
  }

  /**
   * createBitmap applies the rotation and positions the result, so 90 degrees on a 400x300 bitmap
   * gives 300x400; filtering smooths the pixels.
   */
  public static Bitmap rotateBitmap(Bitmap source, int rotation) {
    Matrix matrix = new Matrix();
    matrix.postRotate((float) rotation);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }
}
