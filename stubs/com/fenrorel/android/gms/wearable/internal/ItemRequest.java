package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' item request parcel; the callers only decode it.
 */
final class ItemRequest extends EmptySafeParcelable {
    static final Parcelable.Creator<ItemRequest> CREATOR = creator(ItemRequest.class);
}
