package com.fenrorel.android.gms.internal;

import com.fenrorel.android.gms.vision.c_2;

/**
 * Stand-in for Play services' native frame metadata: the size of the frame handed to the detector.
 */
public final class zzdiu {
    final int width;
    final int height;

    private zzdiu(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static zzdiu a(c_2 frame) {
        return new zzdiu(frame.getWidth(), frame.getHeight());
    }
}
