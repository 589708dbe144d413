package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages;

import com.fenrorel.gson.a.c_2;

import java.util.Map;

/**
 * The compact languages response carries two maps, language data under "compact" and
 * transliteration data under "transliteration".
 */
public class CompactAPIResult {
    @c_2(a = "compact")
    public Map<String, LanguageItem> languageMap;

    @c_2(a = "transliteration")
    public Map<String, TransliterationItem> transliterationItemMap;
}
