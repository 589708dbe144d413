package com.microsoft.msrmt.quicksandlibrary;

/**
 * Stand-in for AddRequestResult of the native quicksand translator library (com.microsoft.msrmt, native code for Android only):
 * a status, an error message and the requestId, as OfflineTranslatorApi reports them.
 */
public final class AddRequestResult {
    public enum Status { OK, API_NOT_INITIALIZED, UNKNOWN_ENGINE_ID, REQUEST_TOO_LARGE }

    private final Status status;
    private final String errorMessage;
    private final long requestId;

    AddRequestResult(Status status, String errorMessage, long requestId) {
        this.status = status;
        this.errorMessage = errorMessage;
        this.requestId = requestId;
    }

    public Status getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getRequestId() {
        return requestId;
    }
}
