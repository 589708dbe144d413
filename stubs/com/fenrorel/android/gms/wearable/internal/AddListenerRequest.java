package com.fenrorel.android.gms.wearable.internal;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' AddListenerRequest parcel: the listener binder, its filters, a uri and a name.
 */
final class AddListenerRequest extends BaseSafeParcelable {
    static final Parcelable.Creator<AddListenerRequest> CREATOR = new ListenerRegistrationCreator();

    final IBinder binder;
    final IntentFilter[] filters;
    final String uri;
    final String name;

    AddListenerRequest(IBinder binder, IntentFilter[] filters, String uri, String name) {
        this.binder = binder;
        this.filters = filters;
        this.uri = uri;
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeIBinder(dest, 2, binder);
        SafeParcelWriter.writeTypedArray(dest, 3, filters, flags);
        SafeParcelWriter.writeString(dest, 4, uri);
        SafeParcelWriter.writeString(dest, 5, name);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
