package com.microsoft.msrmt.offlinetranslatorlibrary;

/**
 * Stand-in for RetrieveResult of the native offline translator library (com.microsoft.msrmt, native code for Android only):
 * a status, an error message and the output, as OfflineTranslatorApi reports them.
 */
public final class RetrieveResult {
    public enum Status { OK, PROCESSING, API_NOT_INITIALIZED, UNKNOWN_REQUEST_ID, FAILED }

    private final Status status;
    private final String errorMessage;
    private final TranslationOutput output;

    RetrieveResult(Status status, String errorMessage, TranslationOutput output) {
        this.status = status;
        this.errorMessage = errorMessage;
        this.output = output;
    }

    public Status getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public TranslationOutput getOutput() {
        return output;
    }
}
