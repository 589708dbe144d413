package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' channel configuration parcel; the callers only decode it.
 */
final class ChannelConfig extends EmptySafeParcelable {
    static final Parcelable.Creator<ChannelConfig> CREATOR = creator(ChannelConfig.class);
}
