package com.microsoft.msrmt.offlinetranslatorlibrary;

/**
 * Stand-in for TranslationOutput of the native offline translator library (com.microsoft.msrmt, native code for Android only):
 * the translated text and the share of its words the pack's word list knew.
 */
public final class TranslationOutput {
    private final String targetText;
    private final double modelScore;

    TranslationOutput(String targetText, double modelScore) {
        this.targetText = targetText;
        this.modelScore = modelScore;
    }

    public String getTargetText() {
        return targetText;
    }

    public double getModelScore() {
        return modelScore;
    }
}
