package com.microsoft.androidhelperlibrary.utility;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the app-private file of that name (Context.getFileStreamPath) if it is there.
     */
    public static void deleteFileIfExists(String fileName, Context context) {
        if (fileName == null) {
            return;
        }
        File file = context.getFileStreamPath(fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
