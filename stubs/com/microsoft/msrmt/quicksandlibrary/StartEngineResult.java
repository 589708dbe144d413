package com.microsoft.msrmt.quicksandlibrary;

/**
 * Stand-in for StartEngineResult of the native quicksand translator library (com.microsoft.msrmt, native code for Android only):
 * a status, an error message and the engineId, as OfflineTranslatorApi reports them.
 */
public final class StartEngineResult {
    public enum Status { OK, API_NOT_INITIALIZED }

    private final Status status;
    private final String errorMessage;
    private final long engineId;

    StartEngineResult(Status status, String errorMessage, long engineId) {
        this.status = status;
        this.errorMessage = errorMessage;
        this.engineId = engineId;
    }

    public Status getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getEngineId() {
        return engineId;
    }
}
