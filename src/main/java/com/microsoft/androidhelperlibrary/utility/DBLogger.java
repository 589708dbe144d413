/*
 * Logs each line to the Android log and, once the static dbHelper is set, also to a SQLite table.
 * Without a helper, writes reach only the Android log, getLogs returns "" and getLogCount returns
 * 0. The callers decide when deleteOldLogs trims entries older than seven days.
 */
package com.microsoft.androidhelperlibrary.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The app's log: each line goes to the Android log and to a SQLite table, so that it can be
 * shown, sent with a crash report or shared from the settings.
 */
public class DBLogger extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "logs.db";
    private static final String TABLE = "logs";
    /**
     * This is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which is seven days.
     */
    private static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * This field must be assigned by the app before anything is stored, and every static method
     * reads it.
     */
    public static DBLogger dbHelper;

    public DBLogger(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, level TEXT, tag TEXT, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all stored logs and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null" for the Android log. The
        // database row gets the message as it was given.
        Log.d(tag, String.valueOf(message));
        write("D", tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        write("E", tag, message);
    }

    private static void write(String level, String tag, String message) {
        if (dbHelper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("level", level);
        values.put("tag", tag);
        values.put("message", message);
        dbHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    public static void deleteOldLogs() {
        if (dbHelper != null) {
            // The cutoff is compared with the stored time column. Rows written more than seven
            // days before now are removed.
            long cutoff = System.currentTimeMillis() - MAX_AGE_MS;
            dbHelper.getWritableDatabase().delete(TABLE, "time < ?", new String[]{String.valueOf(cutoff)});
        }
    }

    public static long getLogCount() {
        return dbHelper == null ? 0 : DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), TABLE);
    }

    public static String getLogs() {
        // Integer.MAX_VALUE as the limit returns every row, one per line.
        return getLogs("\n", Integer.MAX_VALUE);
    }

    /** The newest {@code limit} lines, oldest first, each ended by {@code separator}. */
    public static String getLogs(String separator, int limit) {
        StringBuilder logs = new StringBuilder();
        if (dbHelper == null) {
            return "";
        }
        // The inner query takes the newest limit rows by _id, and the outer query puts them back
        // in ascending order. For example, with ids 1 to 5 and limit 2, the result is rows 4 and 5
        // in that order.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT time, level, tag, message FROM (SELECT * FROM " + TABLE + " ORDER BY _id DESC LIMIT ?) ORDER BY _id",
                new String[]{String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                // Each line reads "<Date.toString of time> LEVEL/tag: message" followed by the
                // separator, so the output ends with a separator.
                logs.append(new java.util.Date(cursor.getLong(0))).append(' ').append(cursor.getString(1)).append('/')
                        .append(cursor.getString(2)).append(": ").append(cursor.getString(3)).append(separator);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return logs.toString();
    }
}
