/*
 * Wraps an offlinetranslatorlibrary AddRequestResult as a TranslatorResult that also carries the
 * request ID, copying the message and ID and converting the status through ResultStatus.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result;

import com.microsoft.msrmt.offlinetranslatorlibrary.AddRequestResult;

/**
 * Translator Gateway AddRequestResult engine invocation response wrapper
 */

public final class AddRequestResponse extends TranslatorResult {
    public long requestId;

    /**
     * -1 stays until a factory copies the library's request ID.
     */
    public AddRequestResponse() { requestId = -1; }

    public static AddRequestResponse fromAddRequestResult(final AddRequestResult result) {
        AddRequestResponse response = new AddRequestResponse();

        response.errorMessage = result.getErrorMessage();
        response.requestId = result.getRequestId();
        response.status = ResultStatus.fromAddRequestStatus(result.getStatus());


        return response;
    }


    @Override
    public final String toString()
    {
        // Adds the ID after the base text, e.g. "OK: null id: 7".
        return super.toString() + " id: "+requestId;
    }
}
