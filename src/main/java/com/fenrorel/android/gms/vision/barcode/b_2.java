/*
 * Rebuilds a Barcode.Address from a parcel. It reads header ints until the position ci.a returned
 * and uses the low 16 bits of each as the id: id 2 fills the type and id 3 the address lines.
 */
package com.fenrorel.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ci;

/**
 * Reads a {@link Barcode.Address} from a parcel.
 */
public final class b_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ci.a(parcel);
        String[] addressLines = null;
        // A missing id 2 leaves the type at 0, and a missing id 3 leaves the lines null.
        int type = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 2:
                    type = ci.e(parcel, readInt);
                    break;
                case 3:
                    addressLines = ci.l(parcel, readInt);
                    break;
                default:
                    ci.b(parcel, readInt);
                    break;
            }
        }
        ci.m(parcel, end);
        return new Barcode.Address(type, addressLines);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Barcode.Address[i];
    }
}
