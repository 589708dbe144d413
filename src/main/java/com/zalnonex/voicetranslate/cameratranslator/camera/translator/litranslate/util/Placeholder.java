/*
 * Empty class with no members or behavior.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util;

public class Placeholder {
}
