package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' message batch parcel; the callers only decode it.
 */
final class MessageBatch extends EmptySafeParcelable {
    static final Parcelable.Creator<MessageBatch> CREATOR = creator(MessageBatch.class);
}
