package com.fenrorel.android.gms.common.api;

/**
 * Stand-in for Play services' CommonStatusCodes: the codes the stand-in reports and their names.
 */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int INTERNAL_ERROR = 8;
    public static final int TIMEOUT = 15;
    public static final int API_NOT_CONNECTED = 17;

    /**
     * Names just these four codes. Play services names many more, which this stub reports as
     * unknown.
     */
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case TIMEOUT:
                return "TIMEOUT";
            case API_NOT_CONNECTED:
                return "API_NOT_CONNECTED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
