/*
 * Reads a listener registration from a parcel record and returns it as an AddListenerRequest.
 * Field 2 is a binder, field 3 an IntentFilter array built with IntentFilter.CREATOR, and fields 4
 * and 5 are strings; unknown ids are skipped.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class ListenerRegistrationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String name = null;
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        String uri = null;
        IntentFilter[] filters = null;
        IBinder binder = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // Fields may come in any order, and if an id repeats, the later value replaces the
            // earlier one.
            switch (65535 & readHeader) {
                case 2:
                    binder = ParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 3:
                    filters = ParcelReader.readTypedArray(parcel, readHeader, IntentFilter.CREATOR);
                    break;
                case 4:
                    uri = ParcelReader.readString(parcel, readHeader);
                    break;
                case 5:
                    name = ParcelReader.readString(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // Arguments are binder, filters, then the field 4 and field 5 strings, and any field not
        // present is passed as null.
        return new AddListenerRequest(binder, filters, uri, name);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AddListenerRequest[size];
    }
}
