package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition;

import org.simpleframework.xml.b_2;
import org.simpleframework.xml.l;

@l(a="LanguageInfo")
public class SpeechSupportedLanguage implements Comparable<SpeechSupportedLanguage>{
    @b_2(a="AcousticType")
    public String acousticType;

    @b_2(a="Category")
    public String category;

    @b_2(a="LanguageCode")
    public String languageCode;

    @b_2(a="SampleSentence", c=false)
    public String sampleSentence;

    @Override
    public int compareTo(SpeechSupportedLanguage translateApiSupportedLanguage) {
        return this.languageCode.compareToIgnoreCase(translateApiSupportedLanguage.languageCode);
    }
}
