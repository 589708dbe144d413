package com.microsoft.msrmt.quicksandlibrary;

/**
 * Stand-in for CheckEngineResult of the native quicksand translator library (com.microsoft.msrmt, native code for Android only):
 * a status, an error message, as OfflineTranslatorApi reports them.
 */
public final class CheckEngineResult {
    public enum Status { OK, PROCESSING, API_NOT_INITIALIZED, UNKNOWN_ENGINE_ID, FAILED }

    private final Status status;
    private final String errorMessage;

    CheckEngineResult(Status status, String errorMessage) {
        this.status = status;
        this.errorMessage = errorMessage;
    }

    public Status getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
