package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' status-and-flag reply parcel (binder code 28), read by IntBoolCreator.
 */
final class BoolPayload extends BaseSafeParcelable {
    static final Parcelable.Creator<BoolPayload> CREATOR = new IntBoolCreator();

    final int statusCode;
    final boolean value;

    BoolPayload(int statusCode, boolean value) {
        this.statusCode = statusCode;
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeBoolean(dest, 3, value);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
