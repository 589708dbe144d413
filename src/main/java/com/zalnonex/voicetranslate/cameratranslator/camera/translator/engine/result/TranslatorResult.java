/*
 * Base result shared by every wrapper: a status that starts as UNKNOWN_STATUS and an error message
 * that starts null. Its static factories build results from offlinetranslatorlibrary objects by
 * converting the status through ResultStatus and copying the message; subclasses and ResultMapper
 * write the protected fields directly, and callers read them through the final getters.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result;

import com.microsoft.msrmt.offlinetranslatorlibrary.CheckEngineResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.InitializeApiResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.RemoveAllRequestsResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.RemoveSingleRequestResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.ShutdownEngineResult;

/**
 * Translator Gateway base result engine invocation response wrapper
 */

public class TranslatorResult {
    /**
     * Protected, so subclasses and classes in this package such as ResultMapper set it directly;
     * other code only reads it.
     */
    protected ResultStatus status = ResultStatus.UNKNOWN_STATUS;
    protected String errorMessage = null;

    /**
     * Final so subclasses cannot change what callers read.
     */
    public final ResultStatus getStatus() {
        return status;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public TranslatorResult() {

    }

    /**
     * Each factory returns a new instance; the library result's message is kept as given, null
     * included.
     */
    public static TranslatorResult fromCheckEngineResult(final CheckEngineResult result) {
        TranslatorResult out = new TranslatorResult();
        out.status = ResultStatus.fromCheckEngineStatus(result.getStatus());
        out.errorMessage = result.getErrorMessage();
        return out;
    }

    public static TranslatorResult fromInitializeApiResult(final InitializeApiResult result) {
        TranslatorResult out = new TranslatorResult();
        out.status = ResultStatus.fromInitializeApiStatus(result.getStatus());
        out.errorMessage = result.getErrorMessage();
        return out;
    }

    public static TranslatorResult fromRemoveAllRequestsResult(final RemoveAllRequestsResult result) {
        TranslatorResult out = new TranslatorResult();
        out.status = ResultStatus.fromRemoveAllRequestsStatus(result.getStatus());
        out.errorMessage = result.getErrorMessage();
        return out;
    }

    public static TranslatorResult fromRemoveSingleRequestResult(final RemoveSingleRequestResult result) {
        TranslatorResult out = new TranslatorResult();
        out.status = ResultStatus.fromRemoveSingleRequestStatus(result.getStatus());
        out.errorMessage = result.getErrorMessage();
        return out;
    }

    public static TranslatorResult fromShutdownEngineResult(final ShutdownEngineResult result) {
        TranslatorResult out = new TranslatorResult();
        out.status = ResultStatus.fromShutdownEngineStatus(result.getStatus());
        out.errorMessage = result.getErrorMessage();
        return out;
    }

    @Override
    public String toString() {
        // A missing message prints as "null", e.g. "OK: null".
        return String.format("%s: %s", status.toString(), errorMessage);
    }
}
