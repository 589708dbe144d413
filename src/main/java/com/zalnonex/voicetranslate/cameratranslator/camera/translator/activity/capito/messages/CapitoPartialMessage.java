package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

/** Speech still being recognised; the next partial or the final of the sender replaces it. */
public class CapitoPartialMessage extends CapitoTranslationMessage {
}
