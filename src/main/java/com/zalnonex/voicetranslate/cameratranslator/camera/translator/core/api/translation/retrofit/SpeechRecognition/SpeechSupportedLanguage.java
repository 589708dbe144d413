/*
 * XML mapping of one LanguageInfo entry that orders itself by language code, so a list of entries
 * can be sorted alphabetically.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LanguageInfo")
public class SpeechSupportedLanguage implements Comparable<SpeechSupportedLanguage>{
    @Element(name = "AcousticType")
    public String acousticType;

    @Element(name = "Category")
    public String category;

    @Element(name = "LanguageCode")
    public String languageCode;

    @Element(name = "SampleSentence", required = false)
    public String sampleSentence;

    @Override
    public int compareTo(SpeechSupportedLanguage translateApiSupportedLanguage) {
        // The comparison ignores case, so "en-US" and "EN-us" compare equal; a null languageCode
        // on either side throws NullPointerException.
        return this.languageCode.compareToIgnoreCase(translateApiSupportedLanguage.languageCode);
    }
}
