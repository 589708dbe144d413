package com.fenrorel.android.gms.common.data;

import android.os.Parcelable;

import com.fenrorel.android.gms.internal.EmptySafeParcelable;

/**
 * Stand-in for Play services' DataHolder (a window of rows sent over binder). The callers only pass
 * it through the listener binder; the stand-in's data layer never sends one, so it holds no rows.
 */
public final class DataHolder extends EmptySafeParcelable {
    public static final Parcelable.Creator<DataHolder> CREATOR = creator(DataHolder.class);
}
