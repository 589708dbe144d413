package com.fenrorel.android.gms.internal;

import android.os.Parcelable;

/**
 * Stand-in for Play services' AbstractSafeParcelable: a Parcelable whose subclasses write their
 * fields with SafeParcelWriter.
 */
public abstract class BaseSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
