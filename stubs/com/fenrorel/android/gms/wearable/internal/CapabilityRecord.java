package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' capability-changed event parcel; the callers only decode it.
 */
final class CapabilityRecord extends EmptySafeParcelable {
    static final Parcelable.Creator<CapabilityRecord> CREATOR = creator(CapabilityRecord.class);
}
