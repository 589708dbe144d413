/*
 * Holds a retrieve call's status, message and translated output, built from an
 * offlinetranslatorlibrary RetrieveResult by the same steps as ResultMapper.mapRetrieveResult.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result;

import com.microsoft.msrmt.offlinetranslatorlibrary.RetrieveResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.TranslationOutput;

/**
 * Translator Gateway RetrieveResult engine invocation response wrapper
 */

public final class RetrieveResponse extends TranslatorResult {
    /**
     * Null until a factory runs; fromRetrieveResult sets it whatever the status.
     */
    public TranslationData output = null;

    public RetrieveResponse() {
    }

    public static RetrieveResponse fromRetrieveResult(final RetrieveResult result) {
        RetrieveResponse response = new RetrieveResponse();

        response.status = ResultStatus.fromRetrieveStatus(result.getStatus());
        response.errorMessage = result.getErrorMessage();
        final TranslationOutput quicksandOutput=result.getOutput();
        // Copies text and score into a fresh TranslationData, so the response keeps no reference
        // to the library output object.
        final TranslationData output = new TranslationData();
        output.targetText = quicksandOutput.getTargetText();
        output.modelScore = quicksandOutput.getModelScore();

        response.output = output;
        return response;
    }



}
