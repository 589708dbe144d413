package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition;

import org.simpleframework.xml.b_2;
import org.simpleframework.xml.l;

@l(a = "TranslateSpeechResponse")
public class SpeechTranslationResult{
    @b_2(a="AudioId", c=false)
    public String audioId;

    @b_2(a="ec", c=false )
    public String ec;

    @b_2(a="em", c=false )
    public String em;

    @b_2(a="RecognizedText", c=false)
    public String recognizedText;

    @b_2(a="TranslatedAudioUrl", c=false)
    public String translatedAudioUrl;

    @b_2(a="TranslatedText", c=false)
    public String translatedText;
}
