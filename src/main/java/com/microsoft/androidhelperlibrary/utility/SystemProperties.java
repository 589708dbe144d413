package com.microsoft.androidhelperlibrary.utility;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden from apps).
 */
public final class SystemProperties {

    /** The property's value, or null when it cannot be read. */
    public static String get(String key) {
        try {
            // The class is reached through reflection; any failure, including a missing class or
            // method, gives null.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
