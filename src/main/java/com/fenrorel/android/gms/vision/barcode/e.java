/*
 * Rebuilds a Barcode.CalendarEvent from a parcel. Ids 2 to 6 are strings, and ids 7 and 8 are the
 * start and end times, each read with Barcode.CalendarDateTime.CREATOR, which is d. The loop runs
 * until the position ci.a returned.
 */
package com.fenrorel.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ci;

/**
 * Reads a {@link Barcode.CalendarEvent} from a parcel.
 */
public final class e implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The local named end holds the event's end time, while the parcel limit is endPosition;
        // keep the two apart when editing.
        Barcode.CalendarDateTime end = null;
        int endPosition = ci.a(parcel);
        String status = null;
        String organizer = null;
        String location = null;
        String description = null;
        String summary = null;
        Barcode.CalendarDateTime start = null;
        while (parcel.dataPosition() < endPosition) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 2:
                    summary = ci.h(parcel, readInt);
                    break;
                case 3:
                    description = ci.h(parcel, readInt);
                    break;
                case 4:
                    location = ci.h(parcel, readInt);
                    break;
                case 5:
                    organizer = ci.h(parcel, readInt);
                    break;
                case 6:
                    status = ci.h(parcel, readInt);
                    break;
                case 7:
                    start = ci.a(parcel, readInt, Barcode.CalendarDateTime.CREATOR);
                    break;
                case 8:
                    end = ci.a(parcel, readInt, Barcode.CalendarDateTime.CREATOR);
                    break;
                default:
                    ci.b(parcel, readInt);
                    break;
            }
        }
        ci.m(parcel, endPosition);
        // Either time stays null when its id is absent, and the constructor stores that null
        // unchanged.
        return new Barcode.CalendarEvent(summary, description, location, organizer, status, start, end);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Barcode.CalendarEvent[i];
    }
}
