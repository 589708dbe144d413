package com.fenrorel.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/**
 * Base of the stand-in's parcels that the app only ever decodes and never looks into: written as an
 * empty SafeParcel object, read back by skipping whatever fields the object holds.
 */
public abstract class EmptySafeParcelable extends BaseSafeParcelable {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SafeParcelWriter.finishObjectHeader(dest, SafeParcelWriter.beginObjectHeader(dest, 20293));
    }

    public static <T extends EmptySafeParcelable> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                int end = ParcelReader.validateObjectHeader(in);
                while (in.dataPosition() < end) {
                    ParcelReader.skipUnknownField(in, in.readInt());
                }
                ParcelReader.ensureAtEnd(in, end);
                try {
                    Constructor<T> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    return constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
