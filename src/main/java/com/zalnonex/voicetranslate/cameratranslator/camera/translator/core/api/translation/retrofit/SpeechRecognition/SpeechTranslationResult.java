/*
 * XML mapping of a TranslateSpeechResponse in which every element is optional. Any element the
 * reply leaves out stays null, so each field has to be checked before use.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "TranslateSpeechResponse")
public class SpeechTranslationResult{
    @Element(name = "AudioId", required = false)
    public String audioId;

    @Element(name = "ec", required = false)
    public String ec;

    @Element(name = "em", required = false)
    public String em;

    @Element(name = "RecognizedText", required = false)
    public String recognizedText;

    @Element(name = "TranslatedAudioUrl", required = false)
    public String translatedAudioUrl;

    @Element(name = "TranslatedText", required = false)
    public String translatedText;
}
