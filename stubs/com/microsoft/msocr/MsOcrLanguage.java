package com.microsoft.msocr;

/**
 * Stand-in for MsOcrLanguage of the native OCR engine (com.microsoft.msocr, native code for Android only):
 * the languages the engine reads, each with the name of the Tesseract model that reads it here.
 */
public enum MsOcrLanguage {
    MsOcrLanguageAutodetect(null),
    MsOcrLanguageChineseSimplified("chi_sim"),
    MsOcrLanguageChineseTraditional("chi_tra"),
    MsOcrLanguageCzech("ces"),
    MsOcrLanguageDanish("dan"),
    MsOcrLanguageDutch("nld"),
    MsOcrLanguageEnglish("eng"),
    MsOcrLanguageFinnish("fin"),
    MsOcrLanguageFrench("fra"),
    MsOcrLanguageGerman("deu"),
    MsOcrLanguageGreek("ell"),
    MsOcrLanguageHungarian("hun"),
    MsOcrLanguageItalian("ita"),
    MsOcrLanguageJapanese("jpn"),
    MsOcrLanguageKorean("kor"),
    MsOcrLanguageNorwegian("nor"),
    MsOcrLanguagePolish("pol"),
    MsOcrLanguagePortuguese("por"),
    MsOcrLanguageRussian("rus"),
    MsOcrLanguageSpanish("spa"),
    MsOcrLanguageSwedish("swe"),
    MsOcrLanguageTurkish("tur");

    final String tesseractModel;

    MsOcrLanguage(String tesseractModel) {
        this.tesseractModel = tesseractModel;
    }
}
