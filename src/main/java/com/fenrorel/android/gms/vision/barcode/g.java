/*
 * Rebuilds a Barcode.DriverLicense from a parcel. All fourteen fields are strings read with ci.h,
 * under ids 2 to 15 in the same order as the constructor parameters and
 * DriverLicense.writeToParcel, so id 2 is documentType and id 15 is issuingCountry. The loop reads
 * header ints until the position ci.a returned, then calls ci.m with that position.
 */
package com.fenrorel.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ci;

/**
 * Reads a {@link Barcode.DriverLicense} from a parcel.
 */
public final class g implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String issuingCountry = null;
        int end = ci.a(parcel);
        String birthDate = null;
        String expiryDate = null;
        String issueDate = null;
        String licenseNumber = null;
        String addressZip = null;
        String addressState = null;
        String addressCity = null;
        String addressStreet = null;
        String gender = null;
        String lastName = null;
        String middleName = null;
        String firstName = null;
        String documentType = null;
        // A field whose id is missing stays null. Dates such as issueDate come back as the raw
        // strings that were written, unparsed.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header pick the case; for example, a header whose low bits
            // are 11 puts the value into licenseNumber. Ids above 15 fall to the default branch.
            switch (65535 & readInt) {
                case 2:
                    documentType = ci.h(parcel, readInt);
                    break;
                case 3:
                    firstName = ci.h(parcel, readInt);
                    break;
                case 4:
                    middleName = ci.h(parcel, readInt);
                    break;
                case 5:
                    lastName = ci.h(parcel, readInt);
                    break;
                case 6:
                    gender = ci.h(parcel, readInt);
                    break;
                case 7:
                    addressStreet = ci.h(parcel, readInt);
                    break;
                case 8:
                    addressCity = ci.h(parcel, readInt);
                    break;
                case 9:
                    addressState = ci.h(parcel, readInt);
                    break;
                case 10:
                    addressZip = ci.h(parcel, readInt);
                    break;
                case 11:
                    licenseNumber = ci.h(parcel, readInt);
                    break;
                case 12:
                    issueDate = ci.h(parcel, readInt);
                    break;
                case 13:
                    expiryDate = ci.h(parcel, readInt);
                    break;
                case 14:
                    birthDate = ci.h(parcel, readInt);
                    break;
                case 15:
                    issuingCountry = ci.h(parcel, readInt);
                    break;
                default:
                    ci.b(parcel, readInt);
                    break;
            }
        }
        ci.m(parcel, end);
        // This argument order must be kept, because the constructor maps each string by position
        // into fields a to n, and a swap would mislabel fields without any error.
        return new Barcode.DriverLicense(documentType, firstName, middleName, lastName, gender, addressStreet, addressCity, addressState, addressZip, licenseNumber, issueDate, expiryDate, birthDate, issuingCountry);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Barcode.DriverLicense[i];
    }
}
