package com.microsoft.androidhelperlibrary.utility;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /** The app's version name, or an empty string when the package can't be read. */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; callers always get a non-null
            // string.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
