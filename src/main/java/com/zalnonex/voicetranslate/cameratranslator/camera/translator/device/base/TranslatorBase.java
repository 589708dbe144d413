/*
 * Declares an abstract class with no fields or methods.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.base;

public abstract class TranslatorBase {
}
