package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import java.util.List;

import org.simpleframework.xml.b_2;
import org.simpleframework.xml.d;
import org.simpleframework.xml.l;

/**
 * XML form of a transliteration language, with its scripts read from a "scripts" element wrapping
 * "Script" entries.
 */
@l(a = "Value")
public class TransliterationLanguageValue {

    @b_2(a = "name")
    public String name;

    @d(a = "scripts", b = "Script")
    public List<TransliterationLanguageScript> scripts;
}
