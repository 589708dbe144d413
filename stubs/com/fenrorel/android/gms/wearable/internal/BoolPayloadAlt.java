package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' status-and-flag reply parcel (binder code 29), read by IntBoolAltCreator.
 */
final class BoolPayloadAlt extends BaseSafeParcelable {
    static final Parcelable.Creator<BoolPayloadAlt> CREATOR = new IntBoolAltCreator();

    final int statusCode;
    final boolean value;

    BoolPayloadAlt(int statusCode, boolean value) {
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
