/*
 * Empty class in the device package with no fields or methods.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

public class Placeholder {
}
