package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages;

/**
 * A language of the "transliteration" scope of the compact languages response; the app reads the
 * scripts from the compact entries, so none of its fields are kept.
 */
public class TransliterationItem {
}
