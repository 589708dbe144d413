package com.microsoft.androidhelperlibrary.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

/**
 * Helpers for app-private files, assets and the download folders.
 */
public class FileUtil {

    /** The offline engine's error details file, under the app's files dir. */
    public static String getQuicksandErrorFilePath(Context context) {
        return new File(context.getFilesDir(), "quicksand_error.txt").getPath();
    }

    /** The offline engine's log file, under the app's files dir. */
    public static String getQuicksandLogFilePath(Context context) {
        return new File(context.getFilesDir(), "quicksand_log.txt").getPath();
    }

    /** The whole file as UTF-8 text; an empty string when it doesn't exist. */
    public static String readFileToString(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        // The stream is closed even when reading fails.
        InputStream in = new FileInputStream(file);
        try {
            return readStream(in);
        } finally {
            in.close();
        }
    }

    /** An asset as UTF-8 text, or null when it can't be read. */
    public static String readAssetToString(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return readStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing asset and a failed read both give null.
            return null;
        }
    }

    /**
     * The app's download folder on a removable SD card, or null when no such card is mounted.
     */
    public static File getSdCardDownloadDirectory(Context context) {
        // One entry per storage volume; an entry is null when that volume isn't available, hence
        // the null check.
        File[] dirs = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
        for (File dir : dirs) {
            // The first volume that is both removable and mounted wins.
            if (dir != null && Environment.isExternalStorageRemovable(dir)
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                return dir;
            }
        }
        return null;
    }

    /** Whether the app-private file of that name (Context.getFileStreamPath) exists. */
    public static boolean fileExists(String fileName, Context context) {
        // A null name gives false rather than a lookup.
        return fileName != null && context.getFileStreamPath(fileName).exists();
    }

    /**
     * Writes the bytes to the app-private file of that name, replacing it when overwrite is true
     * and appending to it otherwise.
     */
    public static void saveFile(String fileName, byte[] data, Context context, boolean overwrite) throws IOException {
        // The append flag is the inverse of overwrite; a missing file is created either way.
        FileOutputStream out = new FileOutputStream(context.getFileStreamPath(fileName), !overwrite);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Bytes are decoded only after the whole stream is read, so a multibyte character split
        // across buffer reads still decodes whole.
        return out.toString("UTF-8");
    }

    /**
     * Deletes the app-private file of that name (Context.getFileStreamPath) if it is there.
     */
    public static void deleteFileIfExists(String fileName, Context context) {
        if (fileName == null) {
            return;
        }
        File file = context.getFileStreamPath(fileName);
        if (file.exists()) {
            // The result of delete is ignored, so a failed delete goes unreported.
            file.delete();
        }
    }

    /** Copies the whole stream; returns the number of bytes copied. */
    public static int copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    /** Deletes a folder with everything in it. */
    public static void deleteAllFiles(File dir) {
        // listFiles gives null when dir is not a readable directory; then only dir itself is
        // deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteAllFiles(child);
                } else {
                    child.delete();
                }
            }
        }
        // The folder goes last; File.delete fails on a folder that still has entries, so it stays
        // if any child couldn't be deleted.
        dir.delete();
    }

    /** The app's download folder on the primary shared storage, or null when it is not available. */
    public static File getPrimaryDownloadDirectory(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Whether the OCR image at that absolute path exists. */
    public static boolean ocrFileExists(String path, Context context) {
        // Unlike fileExists, the path is used as given, not resolved under the app's files dir.
        return path != null && new File(path).exists();
    }
}
