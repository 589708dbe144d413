/*
 * Simple XML mapping of one transliteration language: a Value element holding a name element and a
 * scripts list whose entries are Script elements.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Value")
public class TransliterationLanguageValue {

    @Element(name = "name")
    public String name;

    @ElementList(name = "scripts", entry = "Script")
    public List<TransliterationLanguageScript> scripts;
}
