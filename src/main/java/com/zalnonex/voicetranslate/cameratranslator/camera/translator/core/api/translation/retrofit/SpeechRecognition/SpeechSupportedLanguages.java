/*
 * XML mapping of a Languages reply: a status with optional details, plus the list of supported
 * speech languages.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Languages")
public class SpeechSupportedLanguages {

    @Element(name = "StatusCode")
    public String statusCode;

    @Element(name = "StatusDetails", required = false)
    public String statusDetails;

    /**
     * Entries are read from a LanguageInfos wrapper whose children are named LanguageInfo, and
     * each child is parsed as a SpeechSupportedLanguage.
     */
    @ElementList(name = "LanguageInfos", entry = "LanguageInfo")
    public List<SpeechSupportedLanguage> supportedLanguages;
}
