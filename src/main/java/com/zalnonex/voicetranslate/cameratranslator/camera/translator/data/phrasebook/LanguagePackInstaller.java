/*
 * Installs language packs bundled under the "packs/" asset folder into the directory given by
 * LanguagePackStore. PackInstallTask does the work on a background thread. For each pack name it
 * deletes any existing copy, then reads the asset's first four bytes to choose between extracting
 * it with unzipAsset and copying it as one file with copyAsset. It reports each step to a progress
 * dialog that cannot be cancelled. The static helpers also work on their own: ensureDirectory
 * creates destination folders, and listAssets lists asset names without throwing.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class LanguagePackInstaller {
    /**
     * Copies one asset to destinationPath and returns the byte count reported by FileUtil.copy, or
     * -1 when opening or writing throws an IOException. A null or empty destinationPath falls back
     * to the path of the app's files directory itself.
     */
    public static int copyAsset(Context context, String assetName, String destinationPath) {
        try {
            String path = destinationPath == null || destinationPath.length() == 0
                    ? context.getFilesDir().getAbsolutePath() : destinationPath;
            InputStream inputStream = context.getAssets().open(assetName);
            FileOutputStream outputStream = new FileOutputStream(path);
            int copied = FileUtil.copy(inputStream, outputStream);
            // Syncing the descriptor pushes the copied bytes to storage before the count is
            // returned.
            outputStream.getFD().sync();
            return copied;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Extracts each entry of a zip asset under destinationDir and creates that directory first.
     * Entry names are appended to the directory path, so files in nested folders rely on their
     * folder entries having been created. IOExceptions propagate to the caller.
     */
    public static void unzipAsset(Context context, String assetName, String destinationDir) throws IOException {
        InputStream inputStream = context.getAssets().open(assetName);
        ensureDirectory(destinationDir);
        // Entry names are appended directly, so the separator is required: "/data/packs/en" plus
        // "a.dat" becomes "/data/packs/en/a.dat" rather than "/data/packs/ena.dat".
        if (!destinationDir.endsWith("/")) {
            destinationDir = destinationDir + "/";
        }
        // One 10 KB buffer is reused for every entry in the archive.
        byte[] buffer = new byte[10240];
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        while (true) {
            ZipEntry entry = zipInputStream.getNextEntry();
            if (entry != null) {
                DBLogger.d("LanguagePackInstaller", "Unzipping " + entry.getName());
                if (entry.isDirectory()) {
                    ensureDirectory(destinationDir + entry.getName());
                } else if (!new File(destinationDir + entry.getName()).exists()) {
                    FileOutputStream fileOutputStream = new FileOutputStream(destinationDir + entry.getName());
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    while (true) {
                        int read = zipInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    zipInputStream.closeEntry();
                    // The sync comes before close so the extracted file is on disk before the next
                    // entry starts.
                    fileOutputStream.getFD().sync();
                    fileOutputStream.close();
                }
            } else {
                // A null entry means the archive is exhausted; closing the zip stream also closes
                // the wrapped asset stream.
                zipInputStream.close();
                return;
            }
        }
    }

    /**
     * Returns true when path is already a directory or when mkdirs creates it along with any
     * missing parents. It returns false and logs only the last path component when creation fails.
     */
    static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            if (!file.mkdirs()) {
                DBLogger.e("LanguagePackInstaller", "Failed to create directory " + file.getName());
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * An IOException from the asset manager leaves the empty array in place, so a failed listing
     * returns no names instead of throwing.
     */
    public static String[] listAssets(Context context, String path) {
        AssetManager assets = context.getAssets();
        String[] names = new String[0];

        try {
            names = assets.list(path);
        } catch (IOException e) {
        }
        return names;
    }

    /**
     * Takes pack names as the execute arguments and returns a status string. The dialog is built
     * in the constructor from the given Context, and the lifecycle callbacks show, update and
     * dismiss it around the background work.
     */
    public static final class PackInstallTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private Context context;
        /**
         * Set in onPreExecute and read in onPostExecute to log how many milliseconds the install
         * took.
         */
        long startTime;

        public PackInstallTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // elapsedRealtime is monotonic, so the logged duration is not affected by wall-clock
            // changes.
            startTime = SystemClock.elapsedRealtime();
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("initializing...");
            // Because the dialog is not cancelable, it stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected final void onProgressUpdate(String... values) {
            DBLogger.d("LanguagePackInstaller", "update " + values[0]);
            super.onProgressUpdate(values);
            // Only the first value is shown; each publishProgress call in installPacks passes a
            // single string.
            progressDialog.setMessage(values[0]);
        }

        @Override
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            DBLogger.d("LanguagePackInstaller", result + ": took " + (SystemClock.elapsedRealtime() - startTime) + "");
            progressDialog.dismiss();
        }

        /**
         * Returns "LangpackInstall SUCCESS" followed by the number of names. If any step throws,
         * it returns "ERROR! " plus the exception text at once. Packs processed before the failure
         * stay installed and later ones are not attempted.
         */
        private String installPacks(String... packNames) {
            try {
                String absolutePath = LanguagePackStore.getLanguagePacksDir(context).getAbsolutePath();
                // The parent directory is created once, before any pack is processed.
                ensureDirectory(absolutePath);

                for (String packName : packNames) {
                    String assetName = "packs/" + packName;
                    String destinationPath = absolutePath + "/" + packName;
                    // The short sleeps give the dialog time to show each message. They add 200 ms
                    // per pack, or 300 ms when an old copy had to be deleted.
                    Thread.sleep(100L);
                    File localFile = new File(destinationPath);

                    // The old copy is removed first so the pack is installed fresh; otherwise
                    // unzipAsset would skip every file already present.
                    if (localFile.exists()) {
                        publishProgress("Deleting..");
                        if (localFile.isDirectory()) {
                            FileUtil.deleteAllFiles(localFile);
                            DBLogger.d("LanguagePackInstaller", "deleted '" + packName + "' space available: " + new File(absolutePath).getFreeSpace());
                        } else {
                            localFile.delete();
                            DBLogger.d("LanguagePackInstaller", "deleted '" + packName + "' space available: " + new File(absolutePath).getFreeSpace());
                        }

                        Thread.sleep(100L);
                    }

                    AssetManager assets = context.getAssets();
                    // Only the first four bytes are read, to decide how the asset is installed;
                    // the helpers reopen the asset for the real copy.
                    byte[] header = {0, 0, 0, 0};
                    InputStream localInputStream = assets.open(assetName);
                    localInputStream.read(header);
                    localInputStream.close();

                    // zip archives start with the signature "PK\3\4"
                    boolean isZip = header[0] == 80 && header[1] == 75 && header[2] == 3 && header[3] == 4;

                    if (isZip) {
                        publishProgress("Installing.. \n" + packName);
                        Thread.sleep(100L);
                        unzipAsset(this.context, assetName, destinationPath);
                    } else {
                        publishProgress("Copying.. \n" + packName);
                        Thread.sleep(100L);
                        copyAsset(this.context, assetName, destinationPath);
                    }
                }
            } catch (Exception localException) {
                DBLogger.d("LanguagePackInstaller", "ERROR: " + localException.toString());
                return "ERROR! " + localException.toString();
            }
            // For example, three pack names give "LangpackInstall SUCCESS 3".
            return "LangpackInstall SUCCESS " + (packNames == null ? "" : String.valueOf(packNames.length));
        }

        @Override
        protected final String doInBackground(String... packNames) {
            // Runs off the main thread, while the dialog callbacks above run on the main thread.
            return installPacks(packNames);
        }
    }
}
