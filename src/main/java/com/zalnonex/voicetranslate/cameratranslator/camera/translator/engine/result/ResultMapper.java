/*
 * Converts quicksandlibrary result objects into this package's result types, which
 * TranslatorGateway does whenever its useQuicksand flag is true. Each method switches on the
 * library status, maps each listed constant to the same-named ResultStatus, sends any other
 * constant to UNKNOWN_STATUS, and copies the error message. The methods mirror the ResultStatus
 * converters and TranslatorResult factories, which do the same for offlinetranslatorlibrary types,
 * so a status list changed on one side needs the matching change on the other. No state is kept
 * between calls.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result;

import com.microsoft.msrmt.quicksandlibrary.AddRequestResult;
import com.microsoft.msrmt.quicksandlibrary.CheckEngineResult;
import com.microsoft.msrmt.quicksandlibrary.InitializeApiResult;
import com.microsoft.msrmt.quicksandlibrary.RemoveAllRequestsResult;
import com.microsoft.msrmt.quicksandlibrary.RemoveSingleRequestResult;
import com.microsoft.msrmt.quicksandlibrary.RetrieveResult;
import com.microsoft.msrmt.quicksandlibrary.ShutdownEngineResult;
import com.microsoft.msrmt.quicksandlibrary.StartEngineResult;
import com.microsoft.msrmt.quicksandlibrary.TranslationOutput;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LocalPack;

/**
 * Holds only static methods and no state.
 */
public final class ResultMapper {

    /**
     * Only initialization can yield API_ALREADY_INITIALIZED, INVALID_VALUE or UNSUPPORTED_ARCH;
     * the other mappers here never produce them.
     */
    static TranslatorResult mapInitializeApiResult(final InitializeApiResult result){
        TranslatorResult out = new TranslatorResult();
        ResultStatus status=ResultStatus.UNKNOWN_STATUS;
        switch (result.getStatus()) {
            case OK:
                status = ResultStatus.OK;
                break;
            case API_ALREADY_INITIALIZED:
                status = ResultStatus.API_ALREADY_INITIALIZED;
                break;
            case INVALID_VALUE:
                status = ResultStatus.INVALID_VALUE;
                break;
            case UNSUPPORTED_ARCH:
                status = ResultStatus.UNSUPPORTED_ARCH;
                break;
            // Any library constant not listed above becomes UNKNOWN_STATUS rather than throwing.
            default:
                status = ResultStatus.UNKNOWN_STATUS;
                break;
        }
        out.status = status;
        out.errorMessage = result.getErrorMessage();
        return out;
    }

    /**
     * Five statuses pass through, including PROCESSING and FAILED; a caller testing only for OK
     * would treat PROCESSING like a failure.
     */
    public static TranslatorResult mapCheckEngineResult(final CheckEngineResult result){
        TranslatorResult out = new TranslatorResult();

        ResultStatus status=ResultStatus.UNKNOWN_STATUS;
        switch (result.getStatus()) {
            case OK:
                status = ResultStatus.OK;
                break;
            case PROCESSING:
                status = ResultStatus.PROCESSING;
                break;
            case API_NOT_INITIALIZED:
                status = ResultStatus.API_NOT_INITIALIZED;
                break;
            case UNKNOWN_ENGINE_ID:
                status = ResultStatus.UNKNOWN_ENGINE_ID;
                break;
            case FAILED:
                status = ResultStatus.FAILED;
                break;
            default:
                status = ResultStatus.UNKNOWN_STATUS;
                break;
        }
        out.status = status;
        out.errorMessage = result.getErrorMessage();
        return out;
    }

    /**
     * Shutdown passes through OK, API_NOT_INITIALIZED and UNKNOWN_ENGINE_ID; everything else
     * becomes UNKNOWN_STATUS.
     */
    public static TranslatorResult mapShutdownEngineResult(final ShutdownEngineResult result) {
        TranslatorResult out = new TranslatorResult();

        ResultStatus status=ResultStatus.UNKNOWN_STATUS;
        switch (result.getStatus()) {
            case OK:
                status = ResultStatus.OK;
                break;
            case API_NOT_INITIALIZED:
                status = ResultStatus.API_NOT_INITIALIZED;
                break;
            case UNKNOWN_ENGINE_ID:
                status = ResultStatus.UNKNOWN_ENGINE_ID;
                break;
            default:
                status = ResultStatus.UNKNOWN_STATUS;
                break;
        }
        out.status = status;
        out.errorMessage = result.getErrorMessage();

        return out;
    }

    /**
     * Same three statuses as shutdown; the engine-wide removal reports an unknown engine, not an
     * unknown request.
     */
    static TranslatorResult mapRemoveAllRequestsResult(final RemoveAllRequestsResult result){
        final TranslatorResult out = new TranslatorResult();

        ResultStatus status=ResultStatus.UNKNOWN_STATUS;
        switch (result.getStatus()) {
            case OK:
                status = ResultStatus.OK;
                break;
            case API_NOT_INITIALIZED:
                status = ResultStatus.API_NOT_INITIALIZED;
                break;
            case UNKNOWN_ENGINE_ID:
                status = ResultStatus.UNKNOWN_ENGINE_ID;
                break;
            default:
                status = ResultStatus.UNKNOWN_STATUS;
                break;
        }
        out.status = status;
        out.errorMessage = result.getErrorMessage();


        return out;
    }

    /**
     * Single removal reports UNKNOWN_REQUEST_ID where the engine-wide mappers report
     * UNKNOWN_ENGINE_ID.
     */
    static TranslatorResult mapRemoveSingleRequestResult(final RemoveSingleRequestResult result){
        final TranslatorResult out = new TranslatorResult();

        ResultStatus status=ResultStatus.UNKNOWN_STATUS;
        switch (result.getStatus()) {
            case OK:
                status = ResultStatus.OK;
                break;
            case API_NOT_INITIALIZED:
                status = ResultStatus.API_NOT_INITIALIZED;
                break;
            case UNKNOWN_REQUEST_ID:
                status = ResultStatus.UNKNOWN_REQUEST_ID;
                break;
            default:
                status = ResultStatus.UNKNOWN_STATUS;
                break;
        }
        out.status = status;
        out.errorMessage = result.getErrorMessage();
        return out;
    }

    /**
     * Returns a StartEngineResponse so the engine ID travels with the status; only OK and
     * API_NOT_INITIALIZED are passed through.
     */
    static public StartEngineResponse mapStartEngineResult(final StartEngineResult result){
        final StartEngineResponse out = new StartEngineResponse();

        ResultStatus status=ResultStatus.UNKNOWN_STATUS;
        switch (result.getStatus()) {
            case OK:
                status = ResultStatus.OK;
                break;
            case API_NOT_INITIALIZED:
                status = ResultStatus.API_NOT_INITIALIZED;
                break;
            default:
                status = ResultStatus.UNKNOWN_STATUS;
                break;
        }
        out.status = status;
        out.errorMessage = result.getErrorMessage();
        // The ID is copied whatever the status, so callers check the status before using it.
        out.engineId = result.getEngineId();
        // Tags the response as quicksand-built; StartEngineResponse.fromStartEngineResult leaves
        // TYPE_DEFAULT, so this field tells the two paths apart.
        out.engineType = LocalPack.PackType.TYPE_QUICKSAND;
        return out;
    }



    /**
     * Message and request ID are copied before the status is mapped; the steps are independent, so
     * their order has no effect.
     */
    static AddRequestResponse mapAddRequestResult(final AddRequestResult result){
        final AddRequestResponse out = new AddRequestResponse();
        out.errorMessage = result.getErrorMessage();
        out.requestId = result.getRequestId();

        ResultStatus status=ResultStatus.UNKNOWN_STATUS;
        switch (result.getStatus()) {
            case OK:
                status = ResultStatus.OK;
                break;
            case API_NOT_INITIALIZED:
                status = ResultStatus.API_NOT_INITIALIZED;
                break;
            case UNKNOWN_ENGINE_ID:
                status = ResultStatus.UNKNOWN_ENGINE_ID;
                break;
            // Only the add-request mapping can yield REQUEST_TOO_LARGE.
            case REQUEST_TOO_LARGE:
                status = ResultStatus.REQUEST_TOO_LARGE;
                break;
            default:
                status = ResultStatus.UNKNOWN_STATUS;
                break;
        }
        out.status = status;
        return out;
    }


    /**
     * Builds a RetrieveResponse whose output is filled whatever the status, e.g. a PROCESSING
     * result still gets a TranslationData holding the library's current text and score.
     */
    static RetrieveResponse mapRetrieveResult(final RetrieveResult result){
        RetrieveResponse response = new RetrieveResponse();
        ResultStatus status=ResultStatus.UNKNOWN_STATUS;
        switch (result.getStatus()) {
            case OK:
                status = ResultStatus.OK;
                break;
            case PROCESSING:
                status = ResultStatus.PROCESSING;
                break;
            case API_NOT_INITIALIZED:
                status = ResultStatus.API_NOT_INITIALIZED;
                break;
            case UNKNOWN_REQUEST_ID:
                status = ResultStatus.UNKNOWN_REQUEST_ID;
                break;
            case FAILED:
                status = ResultStatus.FAILED;
                break;
            default:
                status = ResultStatus.UNKNOWN_STATUS;
                break;
        }
        response.status = status;
        response.errorMessage = result.getErrorMessage();
        // The output is read from the library result unconditionally; only its target text and
        // model score are kept.
        final TranslationOutput quicksandOutput=result.getOutput();
        final TranslationData output = new TranslationData();
        output.targetText = quicksandOutput.getTargetText();
        output.modelScore = quicksandOutput.getModelScore();

        // Attached only after both fields are copied, so the returned response never holds a
        // partly filled output.
        response.output = output;
        return response;
    }

}
