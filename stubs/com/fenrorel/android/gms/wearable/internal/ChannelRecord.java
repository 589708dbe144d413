package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' channel event parcel; the callers only decode it.
 */
final class ChannelRecord extends EmptySafeParcelable {
    static final Parcelable.Creator<ChannelRecord> CREATOR = creator(ChannelRecord.class);
}
