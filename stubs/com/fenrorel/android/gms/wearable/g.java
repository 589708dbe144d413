package com.fenrorel.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for Play services' DataItem under its short name: b() is getUri(), a() is freeze().
 */
public interface g {
    Uri b();

    g a();

    byte[] getData();
}
