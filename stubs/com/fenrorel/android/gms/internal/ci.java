package com.fenrorel.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' SafeParcelReader under the short name the barcode creators use; each
 * member is the ParcelReader call of the same meaning.
 */
public final class ci {
    private ci() {
    }

    public static int a(Parcel parcel) {
        return ParcelReader.validateObjectHeader(parcel);
    }

    public static void b(Parcel parcel, int header) {
        ParcelReader.skipUnknownField(parcel, header);
    }

    public static boolean c(Parcel parcel, int header) {
        return ParcelReader.readBoolean(parcel, header);
    }

    public static int e(Parcel parcel, int header) {
        return ParcelReader.readInt(parcel, header);
    }

    public static String h(Parcel parcel, int header) {
        return ParcelReader.readString(parcel, header);
    }

    public static String[] l(Parcel parcel, int header) {
        return ParcelReader.createStringArray(parcel, header);
    }

    public static void m(Parcel parcel, int end) {
        ParcelReader.ensureAtEnd(parcel, end);
    }

    public static <T extends Parcelable> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return ParcelReader.createParcelable(parcel, header, creator);
    }

    public static <T> T[] b(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return ParcelReader.createTypedArray(parcel, header, creator);
    }
}
