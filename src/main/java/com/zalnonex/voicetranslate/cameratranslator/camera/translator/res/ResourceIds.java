/*
 * Integer ids for two language-name array resources, grouped in a nested class.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.res;

public final class ResourceIds {
    public static final class LanguageArrayIds {
        public static final int native_language_name_arrays = 2130903045;
        public static final int native_language_name_lang_code_arrays = 2130903046;
    }
}
