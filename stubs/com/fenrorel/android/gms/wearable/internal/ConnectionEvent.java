package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' connection event parcel; the callers only decode it.
 */
final class ConnectionEvent extends EmptySafeParcelable {
    static final Parcelable.Creator<ConnectionEvent> CREATOR = creator(ConnectionEvent.class);
}
