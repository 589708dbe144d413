/*
 * Empty final class with no members, fields or methods to call.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation;

public final class TranslationApiUtils {
}
