/*
 * Maps a numeric status code to a Status. Codes 4000 to 4005 get wearable-specific names, and all
 * other codes take their name from CommonStatusCodes.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.CommonStatusCodes;
import com.fenrorel.android.gms.common.api.Status;

public final class WearableStatusCodes {
    public static Status statusFromCode(int statusCode) {
        String statusCodeString;
        switch (statusCode) {
            case 4000:
                statusCodeString = "TARGET_NODE_NOT_CONNECTED";
                break;
            case 4001:
                statusCodeString = "DUPLICATE_LISTENER";
                break;
            case 4002:
                statusCodeString = "UNKNOWN_LISTENER";
                break;
            case 4003:
                statusCodeString = "DATA_ITEM_TOO_LARGE";
                break;
            case 4004:
                statusCodeString = "INVALID_TARGET_NODE";
                break;
            case 4005:
                statusCodeString = "ASSET_UNAVAILABLE";
                break;
            default:
                statusCodeString = CommonStatusCodes.getStatusCodeString(statusCode);
                break;
        }
        // The numeric code is kept as given. For example, 4003 becomes Status(4003,
        // "DATA_ITEM_TOO_LARGE"), while 4006 falls through to the common lookup.
        return new Status(statusCode, statusCodeString);
    }
}
