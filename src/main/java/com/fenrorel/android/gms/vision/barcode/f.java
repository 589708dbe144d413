/*
 * Rebuilds a Barcode.ContactInfo from a parcel. Id 2 is the PersonName, ids 3 and 4 are the
 * organization and title strings, ids 5, 6 and 8 are arrays of Phone, Email and Address read with
 * their creators, and id 7 is the URL strings read via ci.l.
 */
package com.fenrorel.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ci;

/**
 * Reads a {@link Barcode.ContactInfo} from a parcel.
 */
public final class f implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String[] urls = null;
        int end = ci.a(parcel);
        String organization = null;
        String title = null;
        Barcode.PersonName personName = null;
        Barcode.Phone[] phones = null;
        Barcode.Email[] emails = null;
        Barcode.Address[] addresses = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 2:
                    personName = ci.a(parcel, readInt, Barcode.PersonName.CREATOR);
                    break;
                case 3:
                    organization = ci.h(parcel, readInt);
                    break;
                case 4:
                    title = ci.h(parcel, readInt);
                    break;
                case 5:
                    phones = ci.b(parcel, readInt, Barcode.Phone.CREATOR);
                    break;
                case 6:
                    emails = ci.b(parcel, readInt, Barcode.Email.CREATOR);
                    break;
                case 7:
                    urls = ci.l(parcel, readInt);
                    break;
                case 8:
                    // The address array is read with Barcode.Address.CREATOR, which is b_2.
                    addresses = ci.b(parcel, readInt, Barcode.Address.CREATOR);
                    break;
                default:
                    ci.b(parcel, readInt);
                    break;
            }
        }
        ci.m(parcel, end);
        // Arguments go in parameter order, organization before title. The constructor then stores
        // them in b and c, which match ids 3 and 4.
        return new Barcode.ContactInfo(personName, organization, title, phones, emails, urls, addresses);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Barcode.ContactInfo[i];
    }
}
