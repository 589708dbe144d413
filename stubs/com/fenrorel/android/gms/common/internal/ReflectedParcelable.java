package com.fenrorel.android.gms.common.internal;

import android.os.Parcelable;

/**
 * Stand-in for Play services' ReflectedParcelable: a Parcelable whose CREATOR is found by
 * reflection.
 */
public interface ReflectedParcelable extends Parcelable {
}
