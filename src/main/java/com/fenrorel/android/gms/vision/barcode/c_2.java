/*
 * Reads back a Barcode written by Barcode.writeToParcel and builds it through the 14-argument
 * constructor. Each loop pass reads one header int and switches on its low 16 bits to pick the
 * field. The value is read with the ci call that fits the field's type: e for the ints, h for the
 * strings, b with a creator for the corner point array, and a with a creator for each payload
 * object. The loop stops at the position ci.a returned, and that position is then passed to ci.m.
 */
package com.fenrorel.android.gms.vision.barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ci;

/**
 * Reads a {@link Barcode} from a parcel.
 */
public final class c_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Barcode.DriverLicense driverLicense = null;
        int end = ci.a(parcel);
        String rawValue = null;
        String displayValue = null;
        Point[] cornerPoints = null;
        Barcode.Email email = null;
        Barcode.Phone phone = null;
        Barcode.Sms sms = null;
        Barcode.WiFi wiFi = null;
        Barcode.UrlBookmark urlBookmark = null;
        Barcode.GeoPoint geoPoint = null;
        Barcode.CalendarEvent calendarEvent = null;
        Barcode.ContactInfo contactInfo = null;
        int valueFormat = 0;
        int format = 0;
        // Fields may arrive in any order, and a repeated id overwrites the earlier value. Ids that
        // never appear leave their variable at the null or 0 set above.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Masking with 65535 keeps only the low 16 bits as the id; for example, a header of
            // 0x00080007 selects case 7. The full header is still passed to the read call.
            switch (65535 & readInt) {
                case 2:
                    format = ci.e(parcel, readInt);
                    break;
                case 3:
                    rawValue = ci.h(parcel, readInt);
                    break;
                case 4:
                    displayValue = ci.h(parcel, readInt);
                    break;
                case 5:
                    valueFormat = ci.e(parcel, readInt);
                    break;
                case 6:
                    cornerPoints = ci.b(parcel, readInt, Point.CREATOR);
                    break;
                case 7:
                    email = ci.a(parcel, readInt, Barcode.Email.CREATOR);
                    break;
                case 8:
                    phone = ci.a(parcel, readInt, Barcode.Phone.CREATOR);
                    break;
                case 9:
                    sms = ci.a(parcel, readInt, Barcode.Sms.CREATOR);
                    break;
                case 10:
                    wiFi = ci.a(parcel, readInt, Barcode.WiFi.CREATOR);
                    break;
                case 11:
                    urlBookmark = ci.a(parcel, readInt, Barcode.UrlBookmark.CREATOR);
                    break;
                case 12:
                    geoPoint = ci.a(parcel, readInt, Barcode.GeoPoint.CREATOR);
                    break;
                case 13:
                    calendarEvent = ci.a(parcel, readInt, Barcode.CalendarEvent.CREATOR);
                    break;
                case 14:
                    contactInfo = ci.a(parcel, readInt, Barcode.ContactInfo.CREATOR);
                    break;
                case 15:
                    driverLicense = ci.a(parcel, readInt, Barcode.DriverLicense.CREATOR);
                    break;
                default:
                    ci.b(parcel, readInt);
                    break;
            }
        }
        ci.m(parcel, end);
        return new Barcode(format, rawValue, displayValue, valueFormat, cornerPoints, email, phone, sms, wiFi, urlBookmark, geoPoint, calendarEvent, contactInfo, driverLicense);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Barcode[i];
    }
}
