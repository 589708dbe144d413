/*
 * Sends one "TextTranslation" event to the analytics logger, with the source and target languages
 * and the translation length as a string.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import java.util.HashMap;
import java.util.Map;

public final class TranslationAnalytics {
  public static void logTranslation(int translationLength, String fromLang, String toLang) {
    Map<String, String> map = new HashMap<>();
    map.put("FromLang", fromLang);
    map.put("ToLang", toLang);
    map.put("TranslationLength", String.valueOf(translationLength));

    com.app.analytics.events.Analytics.logEvent("TextTranslation", map);
  }
}
