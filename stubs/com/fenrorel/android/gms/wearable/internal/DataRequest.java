package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' data request parcel; the callers only decode it.
 */
final class DataRequest extends EmptySafeParcelable {
    static final Parcelable.Creator<DataRequest> CREATOR = creator(DataRequest.class);
}
