package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition;

import java.util.List;

import org.simpleframework.xml.b_2;
import org.simpleframework.xml.d;
import org.simpleframework.xml.l;

@l(a="Languages")
public class SpeechSupportedLanguages {

    @b_2(a="StatusCode")
    public String statusCode;

    @b_2(a="StatusDetails",c = false)
    public String statusDetails;

    @d(a="LanguageInfos", b="LanguageInfo")
    public List<SpeechSupportedLanguage> supportedLanguages;
}
