package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' request payload parcel; the callers only decode it.
 */
final class RequestPayload extends EmptySafeParcelable {
    static final Parcelable.Creator<RequestPayload> CREATOR = creator(RequestPayload.class);
}
