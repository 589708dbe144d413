package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages;

/**
 * A dictionary a compact language entry offers; only whether any exist is read.
 */
public class LangDictionary {
}
