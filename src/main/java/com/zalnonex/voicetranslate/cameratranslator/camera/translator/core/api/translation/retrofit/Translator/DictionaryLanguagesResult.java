package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

/**
 * The 2.0 languages response of the dictionary scope; nothing reads its fields.
 */
public class DictionaryLanguagesResult {
}
