package com.microsoft.msrmt.offlinetranslatorlibrary;

/**
 * Stand-in for InitializeApiResult of the native offline translator library (com.microsoft.msrmt, native code for Android only):
 * a status, an error message, as OfflineTranslatorApi reports them.
 */
public final class InitializeApiResult {
    public enum Status { OK, API_ALREADY_INITIALIZED, INVALID_VALUE, UNSUPPORTED_ARCH }

    private final Status status;
    private final String errorMessage;

    InitializeApiResult(Status status, String errorMessage) {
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
