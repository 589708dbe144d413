/*
 * Holds one translation's target text and model score, filled by the retrieve mappers.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result;

/**
 * Translator Gateway TranslationOutput engine invocation response wrapper
 */
public final class TranslationData {
    public String targetText = null;
    double modelScore = 0.0;
    
    public TranslationData() {
        
    }
    
    @Override
    public final String toString() {
        // Prints score then quoted text, e.g. 0.500000: 'hola'.
        return String.format("%f: \'%s\'", modelScore, targetText);
    }
}
