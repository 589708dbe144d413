/*
 * Gson target for one transliteration language: its display name and the list of scripts it can be
 * written in.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import java.util.List;

public class TransliterationLanguage {

    public String name;
    public List<TransliterationLanguageScript> scripts;
}
