package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' status-and-two-flags reply parcel (binder code 30), read by IntTwoBoolCreator.
 */
final class TwoBoolPayload extends BaseSafeParcelable {
    static final Parcelable.Creator<TwoBoolPayload> CREATOR = new IntTwoBoolCreator();

    final int statusCode;
    final boolean value;
    final boolean secondValue;

    TwoBoolPayload(int statusCode, boolean value, boolean secondValue) {
        this.statusCode = statusCode;
        this.value = value;
        this.secondValue = secondValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeBoolean(dest, 3, value);
        SafeParcelWriter.writeBoolean(dest, 4, secondValue);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
