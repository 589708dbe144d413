/*
 * Rebuilds a Barcode.CalendarDateTime, mirroring its writeToParcel. Ids 2 to 7 are the year,
 * month, day, hours, minutes and seconds ints, id 8 is the UTC flag read with ci.c, and id 9 is
 * the raw text. Reading stops at the end position from ci.a.
 */
package com.fenrorel.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ci;

/**
 * Reads a {@link Barcode.CalendarDateTime} from a parcel.
 */
public final class d implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String rawValue = null;
        int end = ci.a(parcel);
        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        int day = 0;
        int month = 0;
        int year = 0;
        // Absent ids leave 0, false or null, so a value written without a year comes back with
        // year 0. Nothing checks ranges.
        boolean isUtc = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits choose the case; unknown ids go to ci.b with the full header.
            switch (65535 & readInt) {
                case 2:
                    year = ci.e(parcel, readInt);
                    break;
                case 3:
                    month = ci.e(parcel, readInt);
                    break;
                case 4:
                    day = ci.e(parcel, readInt);
                    break;
                case 5:
                    hours = ci.e(parcel, readInt);
                    break;
                case 6:
                    minutes = ci.e(parcel, readInt);
                    break;
                case 7:
                    seconds = ci.e(parcel, readInt);
                    break;
                case 8:
                    isUtc = ci.c(parcel, readInt);
                    break;
                case 9:
                    rawValue = ci.h(parcel, readInt);
                    break;
                default:
                    ci.b(parcel, readInt);
                    break;
            }
        }
        ci.m(parcel, end);
        return new Barcode.CalendarDateTime(year, month, day, hours, minutes, seconds, isUtc, rawValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Barcode.CalendarDateTime[i];
    }
}
