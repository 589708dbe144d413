/*
 * Defines the single status vocabulary every wrapper exposes, whichever library produced the
 * result. The constants are the union of all library statuses; each static converter takes one
 * offlinetranslatorlibrary status enum, returns the same-named constant for the cases it lists and
 * UNKNOWN_STATUS for all others. TranslatorResult and its subclasses call these converters, while
 * ResultMapper repeats the same tables as switch blocks for quicksandlibrary types.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result;

import com.microsoft.msrmt.offlinetranslatorlibrary.AddRequestResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.CheckEngineResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.InitializeApiResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.RemoveAllRequestsResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.RemoveSingleRequestResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.RetrieveResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.ShutdownEngineResult;
import com.microsoft.msrmt.offlinetranslatorlibrary.StartEngineResult;

public enum ResultStatus {
    /**
     * Default status of every new TranslatorResult and the fallback for any library constant a
     * converter does not list.
     */
    UNKNOWN_STATUS,
    /**
     * Only check-engine and retrieve results can carry PROCESSING.
     */
    PROCESSING,
    API_NOT_INITIALIZED,
    API_ALREADY_INITIALIZED,
    UNKNOWN_REQUEST_ID,
    UNKNOWN_ENGINE_ID,
    /**
     * Only add-request results produce this.
     */
    REQUEST_TOO_LARGE,
    FAILED,
    /**
     * INVALID_VALUE and UNSUPPORTED_ARCH come only from initialization results.
     */
    INVALID_VALUE,
    UNSUPPORTED_ARCH,
    OK;

    /**
     * Each converter's switch has no default branch; unlisted constants fall out of it to the
     * UNKNOWN_STATUS return below, and a null status throws NullPointerException at the switch.
     */
    static ResultStatus fromCheckEngineStatus(final CheckEngineResult.Status status){
        switch(status){
            case OK:                    return ResultStatus.OK;
            case PROCESSING:            return ResultStatus.PROCESSING;
            case API_NOT_INITIALIZED:   return ResultStatus.API_NOT_INITIALIZED;
            case UNKNOWN_ENGINE_ID:     return ResultStatus.UNKNOWN_ENGINE_ID;
            case FAILED:                return ResultStatus.FAILED;
        }
        return ResultStatus.UNKNOWN_STATUS;
    }

    static ResultStatus fromInitializeApiStatus(final InitializeApiResult.Status status){
        switch(status){
            case OK:                        return ResultStatus.OK;
            case API_ALREADY_INITIALIZED:   return ResultStatus.API_ALREADY_INITIALIZED;
            case INVALID_VALUE:             return ResultStatus.INVALID_VALUE;
            case UNSUPPORTED_ARCH:          return ResultStatus.UNSUPPORTED_ARCH;
        }
        return ResultStatus.UNKNOWN_STATUS;
    }

    static ResultStatus fromRemoveAllRequestsStatus(final RemoveAllRequestsResult.Status status){
        switch(status){
            case OK:                    return ResultStatus.OK;
            case API_NOT_INITIALIZED:   return ResultStatus.API_NOT_INITIALIZED;
            case UNKNOWN_ENGINE_ID:     return ResultStatus.UNKNOWN_ENGINE_ID;
        }
        return ResultStatus.UNKNOWN_STATUS;
    }

    /**
     * Single removal targets a request, so it reports UNKNOWN_REQUEST_ID rather than
     * UNKNOWN_ENGINE_ID.
     */
    static ResultStatus fromRemoveSingleRequestStatus(final RemoveSingleRequestResult.Status status){
        switch(status){
            case OK:                    return ResultStatus.OK;
            case API_NOT_INITIALIZED:   return ResultStatus.API_NOT_INITIALIZED;
            case UNKNOWN_REQUEST_ID:    return ResultStatus.UNKNOWN_REQUEST_ID;
        }
        return ResultStatus.UNKNOWN_STATUS;
    }

    /**
     * Retrieve lists the same five outcomes as check-engine, with UNKNOWN_REQUEST_ID in place of
     * UNKNOWN_ENGINE_ID.
     */
    static ResultStatus fromRetrieveStatus(final RetrieveResult.Status status){
        switch (status){
            case OK:                    return ResultStatus.OK;
            case PROCESSING:            return ResultStatus.PROCESSING;
            case API_NOT_INITIALIZED:   return ResultStatus.API_NOT_INITIALIZED;
            case UNKNOWN_REQUEST_ID:    return ResultStatus.UNKNOWN_REQUEST_ID;
            case FAILED:                return ResultStatus.FAILED;
        }
        return ResultStatus.UNKNOWN_STATUS;
    }

    static ResultStatus fromShutdownEngineStatus(final ShutdownEngineResult.Status status){
        switch(status){
            case OK:                    return ResultStatus.OK;
            case API_NOT_INITIALIZED:   return ResultStatus.API_NOT_INITIALIZED;
            case UNKNOWN_ENGINE_ID:     return ResultStatus.UNKNOWN_ENGINE_ID;
        }
        return ResultStatus.UNKNOWN_STATUS;
    }

    /**
     * Start-engine lists only OK and API_NOT_INITIALIZED, so any other start outcome reads as
     * UNKNOWN_STATUS.
     */
    static ResultStatus fromStartEngineStatus(final StartEngineResult.Status status){
        switch(status){
            case OK:                    return ResultStatus.OK;
            case API_NOT_INITIALIZED:   return ResultStatus.API_NOT_INITIALIZED;
        }
        return ResultStatus.UNKNOWN_STATUS;
    }

    /**
     * Add-request adds REQUEST_TOO_LARGE to the three statuses that shutdown lists.
     */
    static ResultStatus fromAddRequestStatus(final AddRequestResult.Status status){
        switch(status){
            case OK:                    return ResultStatus.OK;
            case API_NOT_INITIALIZED:   return ResultStatus.API_NOT_INITIALIZED;
            case UNKNOWN_ENGINE_ID:     return ResultStatus.UNKNOWN_ENGINE_ID;
            case REQUEST_TOO_LARGE:     return ResultStatus.REQUEST_TOO_LARGE;
        }
        return ResultStatus.UNKNOWN_STATUS;
    }
}
