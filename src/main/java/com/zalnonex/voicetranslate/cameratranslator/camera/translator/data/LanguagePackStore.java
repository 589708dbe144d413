/*
 * Keeps the offline language packs in step across three places: the parsed metadata list in
 * memory, pack folders and hotfix files on disk, and DownloadManager downloads tracked in a
 * private preferences file that maps each download id to a language code. Metadata is loaded
 * lazily from the stored copy, or replaced by updateMetadata from the pack host, and every lookup
 * picks the highest version per language. A download runs startDownload, then completeDownload or
 * handleDownloadFailure, then installPack, which checks the SHA-1, unzips and clears older
 * versions. Public methods mostly synchronize on the class, and the LocalPack cache is emptied
 * whenever the files behind it change.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Pair;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.BaseApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.DownloadRequest;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.HotfixFile;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LanguageMetadataParser;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LanguagePack;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LocalPack;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result.TranslatorGateway;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The offline language packs: the metadata the pack host publishes, the packs on this device and
 * their downloads through DownloadManager.
 * <p>
 * A pack pairs English with one language and goes by that language's code. An installed pack is a
 * folder in the packs folder named {@code <code>.<version>.<engine code>}, holding the pack files;
 * its hotfix is a file beside it named {@code <code>.<version>.<engine code>.hotfix}. The engine
 * code is the metadata's Category and decides the pack type (see {@link LocalPack}). The packs
 * folder is in the app's files, or on the SD card when the settings ask for it.
 */
public final class LanguagePackStore {
    private static final String TAG = "LanguagePackStore";
    private static final String METADATA_FILE = "LanguageMetadata.xml";
    private static final String PACKS_FOLDER = "langpacks";
    private static final String HOTFIX_SUFFIX = ".hotfix";
    private static final long MB = 1024L * 1024L;

    /**
     * Replaced as a whole by setMetadata, never edited in place; read only through loadMetadata so
     * the stored copy is parsed first.
     */
    private static List<LanguagePack> packs = new ArrayList<>();
    private static List<HotfixFile> hotfixes = new ArrayList<>();
    /**
     * Set before the stored file is read, so an unreadable file is not retried; only
     * updateMetadata can then fill the lists.
     */
    private static boolean metadataLoaded;
    /**
     * The two languages the current screen translates between; only these get cached LocalPacks.
     */
    private static final Set<String> preparedCodes = new HashSet<>();
    /**
     * May hold null for a prepared language with no pack, so a cached miss is not looked up on
     * disk again until install, delete or verify removes the entry.
     */
    private static final Map<String, LocalPack> localPackCache = new HashMap<>();
    /**
     * Languages installed since the last resetRecentInstalls, shown once with the completion
     * animation.
     */
    private static final Set<String> recentlyInstalled = new HashSet<>();

    /**
     * A pack's state as the screens show it. English is built in: installed and not deletable.
     */
    public static final class LanguagePackStatus implements Serializable {
        /**
         * True when a pack folder for the language is on disk, whatever its version.
         */
        public boolean installed;
        /** Downloading, or downloaded and waiting to be installed (progress 100). */
        public boolean inProgress;
        /** Installed, with a newer version downloading. */
        public boolean updating;
        /**
         * Equals installed for every pack except English, which stays false.
         */
        public boolean deletable;
        /**
         * On-disk size when installed, otherwise the download size from the metadata, both rounded
         * up to whole MB.
         */
        public long sizeMb;
        /**
         * 0 to 100; 0 when nothing is downloading.
         */
        public int progress;
        /** Installed since the screens last reset the status; cleared once shown. */
        public boolean animateComplete;
    }

    /**
     * Only reads the stored metadata file; it never goes to the network.
     */
    public static synchronized void initialize(Context context) {
        loadMetadata(context);
    }

    // ----- metadata -----

    /** Fetches the metadata from the pack host and keeps it; false when it could not be had. */
    public static boolean updateMetadata(Context context) {
        // The whole body is held in memory so it can be parsed first and then written to disk.
        byte[] body;
        try {
            // The URL is the pack host (or the override), then the platform name, then
            // metadata.xml.
            body = fetch(getPackHostUrl(context) + "/langpacks/" + TranslatorGateway.getPlatformName() + "/metadata.xml");
            // The network fetch runs outside the class lock; only swapping the lists and writing
            // the file take it, so other synchronized calls are not held up by the network.
            synchronized (LanguagePackStore.class) {
                // Parsed before writing, so a body that fails to parse throws here and the stored
                // copy stays as it was.
                setMetadata(context, new ByteArrayInputStream(body));
                write(new ByteArrayInputStream(body), new File(context.getFilesDir(), METADATA_FILE));
                metadataLoaded = true;
            }
        } catch (Exception e) {
            DBLogger.e(TAG, "metadata update failed: " + e);
            return false;
        }
        // The last-update time moves only after a successful fetch and parse.
        AppPrefs.setLastUpdateTime(context, System.currentTimeMillis());
        return true;
    }

    private static void loadMetadata(Context context) {
        if (metadataLoaded) {
            return;
        }
        // Marked first, so a missing or unreadable file leaves the lists empty rather than being
        // tried on every lookup.
        metadataLoaded = true;
        File file = new File(context.getFilesDir(), METADATA_FILE);
        if (file.exists()) {
            try {
                setMetadata(context, new FileInputStream(file));
            } catch (Exception e) {
                DBLogger.e(TAG, "stored metadata unreadable: " + e);
            }
        }
    }

    private static void setMetadata(Context context, InputStream metadata) throws Exception {
        Pair<List<LanguagePack>, List<HotfixFile>> parsed =
                LanguageMetadataParser.parse(metadata, CompactLanguageMaps.getAllLanguageNames(context));
        packs = parsed.first;
        hotfixes = parsed.second;
    }

    private static String keyOf(String lang1, String lang2) {
        // A pack pairs English with another language and is keyed by the non-English one:
        // ("en","fr") and ("fr","en") both give "fr"; a pair without English, ("de","fr"), gives
        // "de".
        return "en".equals(lang1) ? lang2 : lang1;
    }

    /** The newest pack the metadata offers for the language. */
    private static synchronized LanguagePack findPack(Context context, String langCode) {
        loadMetadata(context);
        LanguagePack found = null;
        for (LanguagePack pack : packs) {
            // Strictly greater keeps the first of two entries with equal versions; null when no
            // entry matches.
            if (keyOf(pack.lang1.getCode(), pack.lang2.getCode()).equals(langCode)
                    && (found == null || pack.version > found.version)) {
                found = pack;
            }
        }
        return found;
    }

    /** The newest hotfix the metadata offers for the language. */
    private static synchronized HotfixFile findHotfix(Context context, String langCode) {
        loadMetadata(context);
        HotfixFile found = null;
        for (HotfixFile hotfix : hotfixes) {
            // Same selection as findPack, applied to the hotfix list.
            if (keyOf(hotfix.firstLanguage.getCode(), hotfix.secondLanguage.getCode()).equals(langCode)
                    && (found == null || hotfix.version > found.version)) {
                found = hotfix;
            }
        }
        return found;
    }

    // ----- the pack host -----

    /** The pack host, or the server override in its place. */
    private static String getPackHostUrl(Context context) {
        // The scheme and domain are joined first, then applyServerOverride may swap scheme and
        // host for the override's.
        return AppPrefs.applyServerOverride(BaseApi.HTTPS_SCHEME + (AppPrefs.isTestServerEnabled(context)
                ? BaseApi.LANGPACK_DOMAIN_TEST : BaseApi.LANGPACK_DOMAIN_PROD));
    }

    private static String getFileUrl(Context context, String guid) {
        // Pack and hotfix files are fetched by their metadata guid under the same host.
        return getPackHostUrl(context) + "/langpacks/files/" + guid;
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 throws, so callers see a redirect or error page as a
            // failure instead of a body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads the whole response into memory; used for the metadata and hotfixes.
            copy(connection.getInputStream(), body);
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    // ----- folders -----

    /** The packs folder, or null when it is on an SD card that is not there. */
    public static File getLanguagePacksDir(Context context) {
        // The SD-card setting decides the root; the internal root is the app's files folder.
        File root = AppPrefs.isUsingSdCard(context) ? FileUtil.getSdCardDownloadDirectory(context) : context.getFilesDir();
        if (root == null) {
            return null;
        }
        File dir = new File(root, PACKS_FOLDER);
        // Created on each call, so callers can list or write into it straight away.
        dir.mkdirs();
        return dir;
    }

    /** Where DownloadManager puts the downloads, or null when it is on an SD card that is not there. */
    private static File getDownloadDir(Context context) {
        // Internal downloads go to the app's external Downloads folder, not to the packs folder;
        // getExternalFilesDir can return null when shared storage is unavailable.
        File dir = AppPrefs.isUsingSdCard(context) ? FileUtil.getSdCardDownloadDirectory(context)
                : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File[] getInternalPacks(Context context) {
        // listFiles gives null when the folder does not exist yet.
        return new File(context.getFilesDir(), PACKS_FOLDER).listFiles();
    }

    public static File[] getSdCardPacks(Context context) {
        File sdCard = FileUtil.getSdCardDownloadDirectory(context);
        // Null both when the SD card is absent and when its packs folder does not exist.
        return sdCard == null ? null : new File(sdCard, PACKS_FOLDER).listFiles();
    }

    /** The engine code in a pack's file name: its last numeric part, or -1. */
    public static int codeOf(String fileName) {
        // "fr.3.12" splits to ["fr","3","12"] and gives 12; "fr.3.12.hotfix" skips "hotfix" and
        // also gives 12.
        String[] parts = fileName.split("\\.");
        // Stops before index 0, so the language code is never read as a number; "fr" alone gives
        // -1.
        for (int i = parts.length - 1; i > 0; i--) {
            if (parts[i].matches("\\d+")) {
                return Integer.parseInt(parts[i]);
            }
        }
        return -1;
    }

    private static int versionOf(File file) {
        String[] parts = file.getName().split("\\.");
        // Needs at least three parts with a numeric second: "fr.3.12" gives 3, while "fr.zip" or
        // stray files give -1 and are ignored by installedFiles.
        return parts.length > 2 && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : -1;
    }

    private static List<File> installedFiles(File dir, String langCode) {
        List<File> found = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The "code." prefix keeps "zh" from matching "zh-Hans" folders; a null code lists
                // every language.
                if (versionOf(file) >= 0 && (langCode == null || file.getName().startsWith(langCode + "."))) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    /** The newest installed pack folder, or hotfix file, of the language. */
    private static File findInstalled(File dir, String langCode, boolean hotfix) {
        File found = null;
        for (File file : installedFiles(dir, langCode)) {
            // Folders and hotfix files are told apart by the suffix only, so one call returns the
            // newest of one kind.
            if (file.getName().endsWith(HOTFIX_SUFFIX) == hotfix && (found == null || versionOf(file) > versionOf(found))) {
                found = file;
            }
        }
        return found;
    }

    // ----- local packs -----

    /** The installed pack of the language with its metadata, or null when none is installed. */
    public static synchronized LocalPack getLocalPack(Context context, String langCode) {
        // containsKey rather than a null check, so a cached null (no pack) also returns at once.
        if (localPackCache.containsKey(langCode)) {
            return localPackCache.get(langCode);
        }
        File dir = getLanguagePacksDir(context);
        File folder = findInstalled(dir, langCode, false);
        LocalPack local = null;
        if (folder != null) {
            File hotfix = findInstalled(dir, langCode, true);
            // The hotfix path is passed only when a hotfix file is present; the metadata pack may
            // be null if the metadata lacks the language.
            local = new LocalPack(langCode, folder.getAbsolutePath(),
                    hotfix == null ? null : hotfix.getAbsolutePath(), findPack(context, langCode));
        }
        // Only the prepared languages are cached; other lookups read the disk every time.
        if (preparedCodes.contains(langCode)) {
            localPackCache.put(langCode, local);
        }
        return local;
    }

    /** Keeps the two languages' local packs at hand for the screen that translates between them. */
    public static synchronized void preparePacks(String fromLangCode, String toLangCode) {
        preparedCodes.clear();
        preparedCodes.add(fromLangCode);
        preparedCodes.add(toLangCode);
        // Cached entries of languages the new screen does not use are dropped; entries of the two
        // kept languages stay.
        localPackCache.keySet().retainAll(preparedCodes);
    }

    public static synchronized void releasePacks() {
        preparedCodes.clear();
        localPackCache.clear();
    }

    /** Forgets which packs were installed lately, so their completion is not shown again. */
    public static synchronized void resetRecentInstalls() {
        recentlyInstalled.clear();
    }

    /** The installed languages whose metadata offers a newer pack version. */
    public static synchronized List<String> getOutdatedPacks(Context context) {
        List<String> outdated = new ArrayList<>();
        File dir = getLanguagePacksDir(context);
        // Installed hotfix files and older folders are filtered out below, so each language is
        // reported at most once.
        for (File file : installedFiles(dir, null)) {
            String langCode = file.getName().split("\\.")[0];
            LanguagePack pack = findPack(context, langCode);
            // Only the newest installed folder is compared, against the newest version in the
            // metadata.
            if (file.equals(findInstalled(dir, langCode, false)) && pack != null && pack.version > versionOf(file)) {
                outdated.add(langCode);
            }
        }
        return outdated;
    }

    /** True when one of the languages has a pack to download that is not installed. */
    public static synchronized boolean isOfflinePackAvailable(Context context, String[] langCodes) {
        File dir = getLanguagePacksDir(context);
        for (String langCode : langCodes) {
            // A language counts only when the metadata offers a pack and no folder of any version
            // is installed.
            if (findPack(context, langCode) != null && findInstalled(dir, langCode, false) == null) {
                return true;
            }
        }
        return false;
    }

    public static synchronized HashMap<String, LanguagePackStatus> getPackStatuses(Context context) {
        // Completed downloads are included as 100, so a pack waiting to be installed also shows as
        // in progress.
        HashMap<String, Integer> progress = getProgressMap(context, true);
        File dir = getLanguagePacksDir(context);
        Set<String> langCodes = new HashSet<>();
        loadMetadata(context);
        for (LanguagePack pack : packs) {
            // Languages come from both the metadata and the disk, so an installed pack the
            // metadata no longer lists still gets a status.
            langCodes.add(keyOf(pack.lang1.getCode(), pack.lang2.getCode()));
        }
        for (File file : installedFiles(dir, null)) {
            langCodes.add(file.getName().split("\\.")[0]);
        }

        HashMap<String, LanguagePackStatus> statuses = new HashMap<>();
        // English gets a fixed entry: installed, not deletable, size 0.
        LanguagePackStatus english = new LanguagePackStatus();
        english.installed = true;
        statuses.put("en", english);
        for (String langCode : langCodes) {
            File folder = findInstalled(dir, langCode, false);
            LanguagePackStatus status = new LanguagePackStatus();
            status.installed = folder != null;
            status.deletable = status.installed;
            status.inProgress = progress.containsKey(langCode);
            status.progress = status.inProgress ? progress.get(langCode) : 0;
            // An installed pack with a download running is an update of it.
            status.updating = status.installed && status.inProgress;
            // Installed sizes are measured on disk; others come from getTotalSizeMb, which is null
            // without metadata, hence the 0 below.
            Long sizeMb = status.installed ? toMb(sizeOf(folder)) : getTotalSizeMb(context, langCode);
            status.sizeMb = sizeMb == null ? 0 : sizeMb;
            status.animateComplete = recentlyInstalled.contains(langCode);
            statuses.put(langCode, status);
        }
        return statuses;
    }

    // ----- sizes and storage -----

    private static Long toMb(long bytes) {
        // Rounds up: 1 byte gives 1, 0 gives 0, one MB plus one byte gives 2.
        return (bytes + MB - 1) / MB;
    }

    /**
     * A folder's own length plus all its contents, walked recursively; a plain file has no
     * children.
     */
    private static long sizeOf(File file) {
        long size = file.length();
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** The download size of the language's pack and hotfix in whole MB, or null without metadata. */
    public static Long getTotalSizeMb(Context context, String langCode) {
        LanguagePack pack = findPack(context, langCode);
        if (pack == null) {
            return null;
        }
        HotfixFile hotfix = findHotfix(context, langCode);
        // Pack 3,200,000 bytes plus hotfix 0 bytes gives (3,200,000 + 1,048,575) / 1,048,576 = 4
        // MB.
        return toMb(pack.packSize + (hotfix == null ? 0 : hotfix.packSize));
    }

    public static Long getUncompressedSize(Context context, String langCode) {
        LanguagePack pack = findPack(context, langCode);
        return pack == null ? null : pack.uncompressedSize;
    }

    /**
     * Whether the download and the installed pack fit: null when the storage (the SD card) is not
     * there, false when there is not enough free space.
     */
    public static Boolean hasEnoughStorage(Context context, String langCode) {
        File downloadDir = getDownloadDir(context);
        File packsDir = getLanguagePacksDir(context);
        // Null rather than false so callers can tell a missing SD card from a full one.
        if (downloadDir == null || packsDir == null) {
            return null;
        }
        LanguagePack pack = findPack(context, langCode);
        // Without metadata both sizes are 0, so the check passes whenever the folders are there.
        long download = pack == null ? 0 : pack.packSize;
        long installed = pack == null ? 0 : pack.uncompressedSize;
        long freeForDownload = new StatFs(downloadDir.getPath()).getAvailableBytes();
        long freeForPacks = new StatFs(packsDir.getPath()).getAvailableBytes();
        // Equal free space is taken as one shared volume, where the zip and the unpacked pack must
        // fit together: 500 MB free, 100 MB download and 300 MB unpacked gives true.
        if (freeForDownload == freeForPacks) {
            return freeForPacks >= download + installed;
        }
        // On separate volumes each size is checked against its own free space.
        return freeForDownload >= download && freeForPacks >= installed;
    }

    // ----- downloads -----

    private static SharedPreferences downloads(Context context) {
        // Keys are download ids as strings, values the language codes; this file is the only
        // record linking DownloadManager rows to languages.
        return context.getSharedPreferences("language_pack_downloads", Context.MODE_PRIVATE);
    }

    private static long pendingDownloadId(Context context, String langCode) {
        for (Map.Entry<String, ?> entry : downloads(context).getAll().entrySet()) {
            // The first record for the language wins; -1 when none.
            if (entry.getValue().equals(langCode)) {
                return Long.parseLong(entry.getKey());
            }
        }
        return -1;
    }

    private static DownloadRequest queryDownload(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            // Null when DownloadManager has no row for the id, for example after the download was
            // removed.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            DownloadRequest request = new DownloadRequest();
            request.downloadId = downloadId;
            // The local URI is a URI string, so callers turn it into a path with
            // Uri.parse(...).getPath().
            request.fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            request.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            request.reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            return request;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Stops the download, removes its file and forgets it. */
    private static void cancelDownload(Context context, long downloadId) {
        DownloadRequest request = queryDownload(context, downloadId);
        if (request != null) {
            if (request.fileName != null) {
                // The partial or finished zip is removed before DownloadRequest's own cancel runs.
                new File(Uri.parse(request.fileName).getPath()).delete();
            }
            request.cancelDownload(context);
        }
        // The record is forgotten even when DownloadManager no longer knows the id, so stale
        // entries do not block new downloads; commit writes it before returning.
        downloads(context).edit().remove(String.valueOf(downloadId)).commit();
    }

    /**
     * Queues the download of the language's newest pack; -1 when there is no metadata for it or no
     * storage to put it. A download already running for the language is kept.
     */
    public static synchronized long startDownload(Context context, String langCode, boolean wifiOnly, boolean isUpdate) {
        LanguagePack pack = findPack(context, langCode);
        File dir = getDownloadDir(context);
        if (pack == null || dir == null) {
            return -1;
        }
        long pending = pendingDownloadId(context, langCode);
        // A running or finished but not installed download is returned as it is, without
        // requeueing under the new network choice.
        if (pending != -1) {
            return pending;
        }
        File file = new File(dir, langCode + ".zip");
        // A leftover zip of an earlier attempt is removed first so it is not taken for this
        // download's file.
        file.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getFileUrl(context, pack.guid)))
                .setDestinationUri(Uri.fromFile(file))
                .setTitle(context.getString(R.string.offline_pack_download_title, langCode))
                .setAllowedNetworkTypes(wifiOnly ? DownloadManager.Request.NETWORK_WIFI
                        : DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setNotificationVisibility(isUpdate ? DownloadManager.Request.VISIBILITY_VISIBLE
                        : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = manager.enqueue(request);
        // Recorded with commit so the download-complete handling finds the language even if it
        // runs right after.
        downloads(context).edit().putString(String.valueOf(downloadId), langCode).commit();
        return downloadId;
    }

    /**
     * Progress in percent of each language's download; 100 for one downloaded and waiting to be
     * installed, which only counts with includeCompleted.
     */
    public static synchronized HashMap<String, Integer> getProgressMap(Context context, boolean includeCompleted) {
        HashMap<String, Integer> progress = new HashMap<>();
        Map<String, ?> pending = downloads(context).getAll();
        // No recorded downloads means no DownloadManager query at all.
        if (pending.isEmpty()) {
            return progress;
        }
        long[] ids = new long[pending.size()];
        int i = 0;
        for (String downloadId : pending.keySet()) {
            ids[i++] = Long.parseLong(downloadId);
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(ids));
        try {
            while (cursor != null && cursor.moveToNext()) {
                // The row's id maps back to the language through the pending records.
                String langCode = (String) pending.get(String.valueOf(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    if (includeCompleted) {
                        progress.put(langCode, 100);
                    }
                } else if (status != DownloadManager.STATUS_FAILED) {
                    // Running, paused and pending rows give a percentage capped at 99, so 100
                    // means finished: 50 of 200 bytes gives 25; an unknown total gives 0. Failed
                    // rows are left out.
                    progress.put(langCode, total > 0 ? (int) Math.min(99, soFar * 100 / total) : 0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return progress;
    }

    /**
     * Whether the finished download is a pack's, and then the language code, or "" when it failed.
     */
    public static synchronized Pair<Boolean, String> completeDownload(Context context, long downloadId) {
        String langCode = downloads(context).getString(String.valueOf(downloadId), null);
        // (false, null) tells the caller the id is not one of this store's downloads.
        if (langCode == null) {
            return new Pair<>(false, null);
        }
        DownloadRequest request = queryDownload(context, downloadId);
        boolean done = request != null && request.status == DownloadManager.STATUS_SUCCESSFUL;
        // The record is kept either way; installPack or handleDownloadFailure drops it later.
        return new Pair<>(true, done ? langCode : "");
    }

    /** Drops a failed download; gives its language code and what to tell the user. */
    public static synchronized Pair<String, String> handleDownloadFailure(Context context, long downloadId) {
        String langCode = downloads(context).getString(String.valueOf(downloadId), null);
        // Queried before cancelDownload, whose cleanup forgets the download, so the failure reason
        // can still be read.
        DownloadRequest request = queryDownload(context, downloadId);
        cancelDownload(context, downloadId);
        // Only insufficient space gets its own message; every other reason shares the general one.
        boolean noSpace = request != null && request.reason == DownloadManager.ERROR_INSUFFICIENT_SPACE;
        return new Pair<>(langCode, context.getString(noSpace
                ? R.string.offline_pack_download_no_space : R.string.offline_pack_download_failed));
    }

    // ----- install, hotfix, delete -----

    /**
     * Checks the downloaded pack against its metadata and unpacks it into the packs folder in place
     * of older versions. The download is dropped either way.
     */
    public static synchronized boolean installPack(Context context, long downloadId) {
        String langCode = downloads(context).getString(String.valueOf(downloadId), null);
        DownloadRequest request = queryDownload(context, downloadId);
        LanguagePack pack = langCode == null ? null : findPack(context, langCode);
        File dir = getLanguagePacksDir(context);
        boolean installed = false;
        // Missing metadata, a vanished DownloadManager row, no local file or a missing SD card all
        // skip straight to dropping the download.
        if (pack != null && request != null && request.fileName != null && dir != null) {
            File download = new File(Uri.parse(request.fileName).getPath());
            // The folder name carries the newest metadata version and engine code, which versionOf
            // and codeOf read back later.
            File folder = new File(dir, langCode + "." + pack.version + "." + engineCode(pack.category));
            try {
                // sha1 closes the stream; its lowercase hex is compared ignoring case with the
                // metadata value.
                if (!pack.sha1Checksum.equalsIgnoreCase(sha1(new FileInputStream(download)))) {
                    throw new IOException("checksum mismatch");
                }
                // A folder of the same version is cleared first, so files from an earlier
                // unpacking do not mix with the new ones.
                deleteAll(folder);
                unzip(download, folder);
                for (File old : installedFiles(dir, langCode)) {
                    // Older pack folders are removed only after a full unzip; hotfix files stay
                    // beside the new folder.
                    if (!old.getName().endsWith(HOTFIX_SUFFIX) && !old.equals(folder)) {
                        deleteAll(old);
                    }
                }
                installed = true;
                recentlyInstalled.add(langCode);
                // The cached LocalPack pointed at the old folder or at no pack, so it is dropped.
                localPackCache.remove(langCode);
                AppPrefs.setPackSize(context, langCode, toMb(sizeOf(folder)));
            } catch (IOException e) {
                DBLogger.e(TAG, "install " + langCode + " failed: " + e);
                // A partly unpacked folder is removed; older versions are untouched because they
                // are only deleted after success.
                deleteAll(folder);
            }
        }
        // Runs on success and failure, removing the zip and the download record.
        cancelDownload(context, downloadId);
        return installed;
    }

    private static int engineCode(String category) {
        // A missing or non-numeric category gives 0: "12" gives 12, "x" gives 0.
        return category != null && category.matches("\\d+") ? Integer.parseInt(category) : 0;
    }

    /** Removes the installed packs whose pack file is missing or empty. */
    public static synchronized void verifyPacks(Context context) {
        for (File file : installedFiles(getLanguagePacksDir(context), null)) {
            if (!file.getName().endsWith(HOTFIX_SUFFIX)) {
                // A LocalPack built only from the folder gives the pack file path it expects
                // inside it.
                File packFile = new File(new LocalPack(null, file.getAbsolutePath(), null, null).path);
                if (!packFile.isFile() || packFile.length() == 0) {
                    deleteAll(file);
                }
            }
        }
        // Cleared whole, since any cached LocalPack may point at a removed folder.
        localPackCache.clear();
    }

    /** Fetches the language's newest hotfix beside its installed pack, in place of older ones. */
    public static void applyHotfix(Context context, String langCode) {
        HotfixFile hotfix = findHotfix(context, langCode);
        File dir = getLanguagePacksDir(context);
        // Without an installed pack or a hotfix in the metadata there is nothing to patch.
        if (hotfix == null || findInstalled(dir, langCode, false) == null) {
            return;
        }
        File file = new File(dir, langCode + "." + hotfix.version + "." + engineCode(hotfix.category) + HOTFIX_SUFFIX);
        // The same hotfix version already on disk is not fetched again.
        if (file.exists()) {
            return;
        }
        try {
            byte[] body = fetch(getFileUrl(context, hotfix.guid));
            // The fetched bytes are checked before anything is written, so a bad body never
            // replaces the current hotfix.
            if (!hotfix.sha1Checksum.equalsIgnoreCase(sha1(new ByteArrayInputStream(body)))) {
                throw new IOException("checksum mismatch");
            }
            // Only the write and cleanup take the class lock; the network fetch above runs without
            // it.
            synchronized (LanguagePackStore.class) {
                write(new ByteArrayInputStream(body), file);
                for (File old : installedFiles(dir, langCode)) {
                    // Older hotfixes of the language are removed after the new one is written, so
                    // a failed write keeps the old one.
                    if (old.getName().endsWith(HOTFIX_SUFFIX) && !old.equals(file)) {
                        old.delete();
                    }
                }
                localPackCache.remove(langCode);
            }
        } catch (IOException e) {
            DBLogger.e(TAG, "hotfix " + langCode + " failed: " + e);
        }
    }

    /** Stops the language's download, if any, and removes its installed pack and hotfix. */
    public static synchronized void deletePack(Context context, String langCode) {
        long downloadId = pendingDownloadId(context, langCode);
        if (downloadId != -1) {
            cancelDownload(context, downloadId);
        }
        // Every version and hotfix of the language is removed, from the folder the current storage
        // setting points at.
        for (File file : installedFiles(getLanguagePacksDir(context), langCode)) {
            deleteAll(file);
        }
        localPackCache.remove(langCode);
        recentlyInstalled.remove(langCode);
    }

    /** Stops every download and removes every pack from the internal or the SD card folder. */
    public static synchronized void deleteAllPacks(Context context, boolean fromSdCard) {
        // Keys are copied first because cancelDownload edits the same preferences while they are
        // walked.
        for (String downloadId : new ArrayList<>(downloads(context).getAll().keySet())) {
            cancelDownload(context, Long.parseLong(downloadId));
        }
        // Only one of the two folders is cleared, the one the caller names; the other keeps its
        // packs.
        File[] files = fromSdCard ? getSdCardPacks(context) : getInternalPacks(context);
        if (files != null) {
            for (File file : files) {
                deleteAll(file);
            }
        }
        localPackCache.clear();
        recentlyInstalled.clear();
    }

    /** Removes what older versions and dropped downloads left in the packs and download folders. */
    public static synchronized void removeStalePacks(Context context) {
        File dir = getLanguagePacksDir(context);
        for (File file : installedFiles(dir, null)) {
            String langCode = file.getName().split("\\.")[0];
            // Keeps only the newest folder and newest hotfix per language; each file is compared
            // with the newest of its own kind.
            if (!file.equals(findInstalled(dir, langCode, file.getName().endsWith(HOTFIX_SUFFIX)))) {
                deleteAll(file);
            }
        }
        File downloadDir = getDownloadDir(context);
        File[] downloaded = downloadDir == null ? null : downloadDir.listFiles();
        if (downloaded != null) {
            for (File file : downloaded) {
                if (file.getName().endsWith(".zip")
                        && pendingDownloadId(context, file.getName().substring(0, file.getName().length() - 4)) == -1) {
                    file.delete();
                }
            }
        }
        localPackCache.clear();
    }

    /** Forgets downloads that DownloadManager no longer knows. */
    public static synchronized void removeStaleMetadata(Context context) {
        for (String downloadId : new ArrayList<>(downloads(context).getAll().keySet())) {
            // A record DownloadManager has no row for cannot finish, so it is dropped.
            if (queryDownload(context, Long.parseLong(downloadId)) == null) {
                downloads(context).edit().remove(downloadId).commit();
            }
        }
    }

    // ----- files -----

    private static void deleteAll(File file) {
        // Contents go first, depth first, because a folder is only deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies until end of stream; on a ZipInputStream that is the end of the current entry.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
    }

    private static void write(InputStream in, File file) throws IOException {
        // Both the given stream and the file are closed when done or on failure.
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            copy(source, out);
        }
    }

    private static void unzip(File zip, File folder) throws IOException {
        folder.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                // Entries whose canonical path falls outside the target folder stop the unzip with
                // an IOException, so installPack deletes the partial folder.
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the pack: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are made for files whose folder entries the zip does not
                    // list, or lists later.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(in, out);
                    }
                }
            }
        }
    }

    private static String sha1(InputStream in) throws IOException {
        try (InputStream source = in) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            for (int read; (read = source.read(buffer)) != -1; ) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, 40 characters for SHA-1.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so callers handle one exception type, as they do for a checksum mismatch.
            throw new IOException(e);
        }
    }
}
