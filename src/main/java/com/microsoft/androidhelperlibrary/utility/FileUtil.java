package com.microsoft.androidhelperlibrary.utility;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;

import java.io.File;

public class FileUtil {

    /** The app's download folder on a mounted removable SD card, or null when there is none. */
    public static File getSdCardDownloadDirectory(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_DOWNLOADS);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dirs[i]))) {
                return dirs[i];
            }
        }
        return null;
    }
}
