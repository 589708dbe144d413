/*
 * Holds the decoded contents of one barcode and writes it, with each structured payload it may
 * carry, into a Parcel as numbered fields. Barcode keeps two format ints, raw and display text,
 * corner points and one field per payload type: email, phone, SMS, WiFi, URL bookmark, geo point,
 * calendar event, contact info and driver license. CalendarEvent nests two CalendarDateTime
 * values, and ContactInfo nests a PersonName and arrays of Phone, Email and Address. Every
 * writeToParcel opens with ck.a, writes each field under its id, passes nested objects on with the
 * caller's flags, and closes with ck.b. The readers shown elsewhere, such as c_2 for Barcode,
 * switch on these same ids, so an id must change on both sides together.
 */
package com.fenrorel.android.gms.vision.barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ck;
import com.fenrorel.android.gms.internal.zzbej;

public class Barcode extends zzbej {

    /**
     * c_2 rebuilds a Barcode by reading ids 2 to 15 and passing them to the 14-argument
     * constructor. Any id it does not find leaves that argument null or 0.
     */
    public static final Parcelable.Creator<Barcode> CREATOR = new c_2();
    /**
     * Stores each argument directly, in parameter order a to n, which is also the write order of
     * ids 2 to 15. Arrays and payload objects are kept by reference, so later changes the caller
     * makes to them show through in this Barcode.
     */
    public Barcode(int format, String rawValue, String displayValue,
            int valueFormat, Point[] cornerPoints, Email email, Phone phone,
            Sms sms, WiFi wifi, UrlBookmark url, GeoPoint geoPoint, CalendarEvent calendarEvent,
            ContactInfo contactInfo, DriverLicense driverLicense) {
        this.a = format;
        this.b = rawValue;
        this.c = displayValue;
        this.d = valueFormat;
        this.e = cornerPoints;
        this.f = email;
        this.g = phone;
        this.h = sms;
        this.i = wifi;
        this.j = url;
        this.k = geoPoint;
        this.l = calendarEvent;
        this.m = contactInfo;
        this.n = driverLicense;
    }

    // The fields of this class and of its nested classes are written to the parcel
    // under ids 2 and up, in the order in which they are declared.
    public int a;

    /**
     * Raw value, written under id 3. a_2 keys its results by b.hashCode(), so b must be non-null
     * for a_2, and two barcodes with equal text get the same key there.
     */
    public String b;

    /**
     * Display value, written under id 4.
     */
    public String c;

    /**
     * Value format, written under id 5. c_2 reads it back as 0 when the id is absent.
     */
    public int d;

    /**
     * Corner points, written under id 6 as an array together with the caller's flags. c_2 reads
     * them back with Point.CREATOR.
     */
    public Point[] e;

    /**
     * Payload fields, written as ids 7 to 15 in this order. Any of them may be null, and c_2
     * leaves a payload null when its id is missing from the parcel.
     */
    public Email f;
    public Phone g;
    public Sms h;
    public WiFi i;
    public UrlBookmark j;
    public GeoPoint k;
    public CalendarEvent l;
    public ContactInfo m;
    public DriverLicense n;

    /**
     * A barcode email structure.
     */
    public static class Email extends zzbej {

        public static final Parcelable.Creator<Email> CREATOR = new h();

        /**
         * Fills all four fields. The no-argument constructor below instead leaves a at 0 and b, c
         * and d null.
         */
        public Email(int type, String address, String subject, String body) {
            this.a = type;
            this.b = address;
            this.c = subject;
            this.d = body;
        }

        /**
         * Public constructor.
         */
        public Email() {
        }

        public int a;

        public String b;

        public String c;

        public String d;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The value ck.a returns must be handed back to ck.b after the last field. Every
            // writeToParcel in this file brackets its fields this way.
            int start = ck.a(dest, 20293);
            // Int fields go through ck.b and string fields through ck.a, each under the field's
            // id.
            ck.b(dest, 2, this.a);
            ck.a(dest, 3, this.b);
            ck.a(dest, 4, this.c);
            ck.a(dest, 5, this.d);
            ck.b(dest, start);
        }
    }

    /**
     * Phone information structure.
     */
    public static class Phone extends zzbej {

        /**
         * Public constructor.
         */
        public Phone(int type, String number) {
            // Type goes to a (id 2) and the number to b (id 3).
            this.a = type;
            this.b = number;
        }

        /**
         * Public constructor.
         */
        public Phone() {
        }

        public static final Parcelable.Creator<Phone> CREATOR = new k();

        public int a;

        public String b;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            ck.b(dest, 2, this.a);
            ck.a(dest, 3, this.b);
            ck.b(dest, start);
        }
    }

    /**
     * Sms information structure.
     */
    public static class Sms extends zzbej {

        /**
         * Public constructor.
         */
        public Sms(String phoneNumber, String message) {
            // Phone number goes to a and message to b; the writer sends them as ids 2 and 3 in
            // that order.
            this.a = phoneNumber;
            this.b = message;
        }

        /**
         * Public constructor.
         */
        public Sms() {
        }

        public static final Parcelable.Creator<Sms> CREATOR = new l();

        public String a;

        public String b;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            ck.a(dest, 2, this.a);
            ck.a(dest, 3, this.b);
            ck.b(dest, start);
        }
    }

    /**
     * WiFi information structure.
     */
    public static class WiFi extends zzbej {

        /**
         * Public constructor.
         */
        public WiFi(String ssid, String password, int encryptionType) {
            // The SSID and password are strings at ids 2 and 3. encryptionType stays an int in c
            // and is written with ck.b as id 4.
            this.a = ssid;
            this.b = password;
            this.c = encryptionType;
        }

        /**
         * Public constructor.
         */
        public WiFi() {
        }

        public static final Parcelable.Creator<WiFi> CREATOR = new n();

        public String a;

        public String b;

        public int c;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            ck.a(dest, 2, this.a);
            ck.a(dest, 3, this.b);
            ck.b(dest, 4, this.c);
            ck.b(dest, start);
        }
    }

    /**
     * A url bookmark structure.
     */
    public static class UrlBookmark extends zzbej {

        /**
         * Public constructor.
         */
        public UrlBookmark(String title, String url) {
            this.a = title;
            this.b = url;
        }

        /**
         * Public constructor.
         */
        public UrlBookmark() {
        }

        public static final Parcelable.Creator<UrlBookmark> CREATOR = new m();

        public String a;

        public String b;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            ck.a(dest, 2, this.a);
            ck.a(dest, 3, this.b);
            ck.b(dest, start);
        }
    }

    /**
     * A GPS coordinate structure.
     */
    public static class GeoPoint extends  zzbej {

        /**
         * Public constructor.
         */
        public GeoPoint(double lat, double lng) {
            // Latitude goes in a and longitude in b. Both doubles are written as ids 2 and 3.
            this.a = lat;
            this.b = lng;
        }

        /**
         * Public constructor.
         */
        public GeoPoint() {
        }

        public static final Parcelable.Creator<GeoPoint> CREATOR = new i();

        public double a;

        public double b;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            ck.a(dest, 2, this.a);
            ck.a(dest, 3, this.b);
            ck.b(dest, start);
        }
    }

    /**
     * A datetime structure.
     */
    public static class CalendarDateTime extends zzbej {

        /**
         * Public constructor.
         */
        public CalendarDateTime(int year, int month, int day, int hours, int minutes, int seconds,
                boolean isUtc, String rawValue) {
            // Each date and time part is stored as given, with no range check. A month of 13 or an
            // hours value of 25 is kept and written unchanged.
            this.a = year;
            this.b = month;
            this.c = day;
            this.d = hours;
            this.e = minutes;
            this.f = seconds;
            this.g = isUtc;
            this.h = rawValue;
        }

        /**
         * Public constructor.
         */
        public CalendarDateTime() {
        }

        public static final Parcelable.Creator<CalendarDateTime> CREATOR =
                new d();

        public int a;

        public int b;

        public int c;

        public int d;

        public int e;

        public int f;

        /**
         * UTC flag, the only boolean here, written under id 8; d reads it back with ci.c.
         */
        public boolean g;

        /**
         * Raw text of the date-time, id 9.
         */
        public String h;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            ck.b(dest, 2, this.a);
            ck.b(dest, 3, this.b);
            ck.b(dest, 4, this.c);
            ck.b(dest, 5, this.d);
            ck.b(dest, 6, this.e);
            ck.b(dest, 7, this.f);
            ck.a(dest, 8, this.g);
            ck.a(dest, 9, this.h);
            ck.b(dest, start);
        }
    }

    /**
     * A calendar event.
     */
    public static class CalendarEvent extends zzbej {

        /**
         * Public constructor.
         */
        public CalendarEvent(String summary, String description, String location,
                String organizer, String status, CalendarDateTime start, CalendarDateTime end) {
            this.a = summary;
            this.b = description;
            this.c = location;
            this.d = organizer;
            this.e = status;
            this.f = start;
            this.g = end;
        }

        /**
         * Public constructor.
         */
        public CalendarEvent() {
        }

        public static final Parcelable.Creator<CalendarEvent> CREATOR =
                new e();

        public String a;

        public String b;

        public String c;

        public String d;

        public String e;

        /**
         * Start time, written as a nested object under id 7; e reads it with
         * CalendarDateTime.CREATOR.
         */
        public CalendarDateTime f;

        public CalendarDateTime g;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            ck.a(dest, 2, this.a);
            ck.a(dest, 3, this.b);
            ck.a(dest, 4, this.c);
            ck.a(dest, 5, this.d);
            ck.a(dest, 6, this.e);
            // Nested objects receive the caller's flags, so they are written the same way as their
            // parent.
            ck.a(dest, 7, this.f, flags);
            ck.a(dest, 8, this.g, flags);
            ck.b(dest, start);
        }
    }

    /**
     * A person name structure.
     */
    public static class PersonName extends zzbej {

        /**
         * Public constructor.
         */
        public PersonName(String formattedName, String pronunciation, String prefix, String first,
                String middle, String last, String suffix) {
            this.a = formattedName;
            this.b = pronunciation;
            this.c = prefix;
            this.d = first;
            this.e = middle;
            this.f = last;
            this.g = suffix;
        }

        /**
         * Public constructor.
         */
        public PersonName() {
        }

        public static final Parcelable.Creator<PersonName> CREATOR = new j();

        public String a;

        public String b;

        public String c;

        public String d;

        public String e;

        public String f;

        public String g;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            ck.a(dest, 2, this.a);
            ck.a(dest, 3, this.b);
            ck.a(dest, 4, this.c);
            ck.a(dest, 5, this.d);
            ck.a(dest, 6, this.e);
            ck.a(dest, 7, this.f);
            ck.a(dest, 8, this.g);
            ck.b(dest, start);
        }
    }

    /**
     * Contact information structure.
     */
    public static class ContactInfo extends zzbej {

        /**
         * Public constructor.
         */
        public ContactInfo(PersonName name, String organization, String title, Phone[] phones,
                Email[] emails, String[] urls, Address[] addresses) {
            // Title goes to c and organization to b, the reverse of the parameter order.
            // writeToParcel and f both follow field order (b as id 3 for organization, c as id 4
            // for title), so the pairing holds across a round trip.
            this.a = name;
            this.c = title;
            this.b = organization;
            this.d = phones;
            this.e = emails;
            this.f = urls;
            this.g = addresses;
        }

        /**
         * Public constructor.
         */
        public ContactInfo() {
        }

        public static final Parcelable.Creator<ContactInfo> CREATOR = new f();

        public PersonName a;

        public String b;

        public String c;

        /**
         * Phone numbers, written as an array under id 5 with flags.
         */
        public Phone[] d;

        public Email[] e;

        public String[] f;

        public Address[] g;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            // PersonName is written as a nested object with flags; f reads it back with
            // PersonName.CREATOR.
            ck.a(dest, 2, this.a, flags);
            ck.a(dest, 3, this.b);
            ck.a(dest, 4, this.c);
            ck.a(dest, 5, this.d, flags);
            ck.a(dest, 6, this.e, flags);
            ck.a(dest, 7, this.f);
            ck.a(dest, 8, this.g, flags);
            ck.b(dest, start);
        }
    }

    /**
     * Driver license data.
     */
    public static class DriverLicense extends zzbej {

        /**
         * Public constructor.
         */
        public DriverLicense(String documentType, String firstName, String middleName,
                String lastName, String gender, String addressStreet, String addressCity,
                String addressState, String addressZip, String licenseNumber, String issueDate,
                String expiryDate, String birthDate, String issuingCountry) {
            // All fourteen values are strings, including the dates. They are stored unparsed in a
            // to n and written as ids 2 to 15.
            this.a = documentType;
            this.b = firstName;
            this.c = middleName;
            this.d = lastName;
            this.e = gender;
            this.f = addressStreet;
            this.g = addressCity;
            this.h = addressState;
            this.i = addressZip;
            this.j = licenseNumber;
            this.k = issueDate;
            this.l = expiryDate;
            this.m = birthDate;
            this.n = issuingCountry;
        }

        /**
         * Public constructor.
         */
        public DriverLicense() {
        }

        public static final Parcelable.Creator<DriverLicense> CREATOR = new g();

        public String a;

        public String b;

        public String c;

        public String d;

        public String e;

        public String f;

        public String g;

        public String h;

        public String i;

        public String j;

        public String k;

        public String l;

        public String m;

        public String n;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            ck.a(dest, 2, this.a);
            ck.a(dest, 3, this.b);
            ck.a(dest, 4, this.c);
            ck.a(dest, 5, this.d);
            ck.a(dest, 6, this.e);
            ck.a(dest, 7, this.f);
            ck.a(dest, 8, this.g);
            ck.a(dest, 9, this.h);
            ck.a(dest, 10, this.i);
            ck.a(dest, 11, this.j);
            ck.a(dest, 12, this.k);
            ck.a(dest, 13, this.l);
            ck.a(dest, 14, this.m);
            ck.a(dest, 15, this.n);
            ck.b(dest, start);
        }
    }

    /**
     * A physical address structure.
     */
    public static class Address extends zzbej {

        /**
         * Public constructor.
         */
        public Address(int type, String[] addressLines) {
            // The address lines array is kept by reference and written under id 3 as a string
            // array, which b_2 reads with ci.l.
            this.a = type;
            this.b = addressLines;
        }

        /**
         * Public constructor.
         */
        public Address() {
        }

        public static final Parcelable.Creator<Address> CREATOR = new b_2();

        public int a;

        public String[] b;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            int start = ck.a(dest, 20293);
            ck.b(dest, 2, this.a);
            ck.a(dest, 3, this.b);
            ck.b(dest, start);
        }
    }

    /**
     * Public constructor.
     */
    public Barcode() {
    }

    /**
     * See base class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags2 holds the value ck.a returned, not parcel flags. It goes back to ck.b at the end,
        // while the real flags are passed to every nested write.
        int flags2 = ck.a(dest, 20293);
        ck.b(dest, 2, this.a);
        ck.a(dest, 3, this.b);
        ck.a(dest, 4, this.c);
        ck.b(dest, 5, this.d);
        // Corner points and every payload receive flags, so the nested writeToParcel methods above
        // are called with the same flags as this one.
        ck.a(dest, 6, this.e, flags);
        ck.a(dest, 7, this.f, flags);
        ck.a(dest, 8, this.g, flags);
        ck.a(dest, 9, this.h, flags);
        ck.a(dest, 10, this.i, flags);
        ck.a(dest, 11, this.j, flags);
        ck.a(dest, 12, this.k, flags);
        ck.a(dest, 13, this.l, flags);
        ck.a(dest, 14, this.m, flags);
        ck.a(dest, 15, this.n, flags);
        //noinspection ResourceType
        ck.b(dest, flags2);
    }
}
