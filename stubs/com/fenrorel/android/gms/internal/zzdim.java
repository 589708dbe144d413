package com.fenrorel.android.gms.internal;

/**
 * Stand-in for Play services' BarcodeDetectorOptions: the barcode formats to look for, 0 for all.
 */
public final class zzdim {
    public int formats;
}
