package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

/** The recognised and translated end of an utterance. */
public class CapitoFinalMessage extends CapitoTranslationMessage {
}
