package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' blob request parcel; the callers only decode it.
 */
final class BlobRequest extends EmptySafeParcelable {
    static final Parcelable.Creator<BlobRequest> CREATOR = creator(BlobRequest.class);
}
