/*
 * Checks a single runtime permission for the given context.
 */
package com.microsoft.androidhelperlibrary.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public final class PermissionUtil {

    /**
     * The private constructor stops this static-only class from being instantiated.
     */
    private PermissionUtil() {
    }

    /**
     * Returns true only when RECORD_AUDIO is currently granted.
     */
    public static boolean hasAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
