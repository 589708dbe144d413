package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition;

import org.simpleframework.xml.b_2;
import org.simpleframework.xml.l;

/**
 * XML response of a recognition call; fields marked c = false may be absent.
 */
@l(a="Recognition")
public class SpeechRecognitionResult {
    @b_2(a = "AudioId", c = false)
    public String audioId;

    @b_2(a = "StatusCode")
    public String statusCode;

    @b_2(a = "StatusDetails", c = false)
    public String statusDetails;

    @b_2(a = "Text")
    public String text;
}
