package com.fenrorel.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for Play services' vision Detector under its short name: a(frame) is detect, b() is
 * isOperational, a() is release.
 */
public abstract class b_2<T> {
    public abstract SparseArray<T> a(c_2 frame);

    public boolean b() {
        return true;
    }

    /** The base detector holds nothing to release. */
    public void a() {
    }
}
