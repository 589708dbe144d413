package com.fenrorel.android.gms.wearable;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' ConnectionConfiguration parcel; the callers only decode it.
 */
public final class ConnectionConfiguration extends EmptySafeParcelable {
    public static final Parcelable.Creator<ConnectionConfiguration> CREATOR = creator(ConnectionConfiguration.class);
}
