/*
 * Empty final class with no members, so it holds no constants.
 */
package com.fenrorel.android.gms.wearable.internal;

public final class WearableConstants {
}
