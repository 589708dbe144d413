/*
 * XML mapping of a Recognition reply in which StatusCode and Text are required, while AudioId and
 * StatusDetails may be absent and then stay null.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.SpeechRecognition;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Recognition")
public class SpeechRecognitionResult {
    @Element(name = "AudioId", required = false)
    public String audioId;

    @Element(name = "StatusCode")
    public String statusCode;

    @Element(name = "StatusDetails", required = false)
    public String statusDetails;

    @Element(name = "Text")
    public String text;
}
