/*
 * Stand-in for Realm (io.realm), which needs a native library that exists for Android alone.
 * It keeps its objects in memory and in a file under the app's files dir. The obfuscated class
 * and member names are the ones the callers use: t is Realm.
 */
package io.realm;

import android.content.Context;

import java.io.File;

public class t {

    static File filesDir;
    static w defaultConfiguration;

    /** Realm.init: remembers where the app's files live. */
    public static synchronized void a(Context context) {
        filesDir = context.getFilesDir();
    }

    /** Realm.setDefaultConfiguration. */
    public static synchronized void a(w configuration) {
        defaultConfiguration = configuration;
    }
}
