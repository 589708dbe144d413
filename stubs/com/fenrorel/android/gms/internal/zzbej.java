package com.fenrorel.android.gms.internal;

/**
 * Stand-in for Play services' AbstractSafeParcelable under the short name the barcode classes use.
 */
public abstract class zzbej extends BaseSafeParcelable {
}
