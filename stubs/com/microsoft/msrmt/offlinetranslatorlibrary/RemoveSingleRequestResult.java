package com.microsoft.msrmt.offlinetranslatorlibrary;

/**
 * Stand-in for RemoveSingleRequestResult of the native offline translator library (com.microsoft.msrmt, native code for Android only):
 * a status, an error message, as OfflineTranslatorApi reports them.
 */
public final class RemoveSingleRequestResult {
    public enum Status { OK, API_NOT_INITIALIZED, UNKNOWN_REQUEST_ID }

    private final Status status;
    private final String errorMessage;

    RemoveSingleRequestResult(Status status, String errorMessage) {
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
