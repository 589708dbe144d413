/*
 * Carries a start-engine call's status, message, engine ID and pack type; its factory serves
 * offlinetranslatorlibrary results.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result;

import com.microsoft.msrmt.offlinetranslatorlibrary.StartEngineResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LocalPack.PackType;

/**
 * Translator Gateway StartEngine engine invocation response wrapper
 */

public final class StartEngineResponse extends TranslatorResult {
    public long engineId;
    PackType engineType;

    public StartEngineResponse() {
        // -1 and TYPE_DEFAULT stay until a factory copies a library result.
        engineId = -1;
        engineType = PackType.TYPE_DEFAULT;
    }

    public static StartEngineResponse fromStartEngineResult(final StartEngineResult result) {
        StartEngineResponse response = new StartEngineResponse();

        response.status = ResultStatus.fromStartEngineStatus(result.getStatus());
        response.errorMessage = result.getErrorMessage();
        response.engineId = result.getEngineId();
        // ResultMapper sets TYPE_QUICKSAND instead, so engineType tells which mapper built the
        // response.
        response.engineType = PackType.TYPE_DEFAULT;

        return response;
    }
    
}
