/*
 * Stand-in for RealmConfiguration (see t): names the file the store lives in.
 */
package io.realm;

public class w {

    final String fileName;

    w(String fileName) {
        this.fileName = fileName;
    }

    /** getSchemaVersion: the stand-in keeps no schema versions, so every store has the first, 0. */
    public long b() {
        return 0;
    }

    /** RealmConfiguration.Builder. */
    public static class a_2 {

        private String fileName = "default.realm";

        /** name(String) */
        public a_2 a(String name) {
            fileName = name;
            return this;
        }

        /** build() */
        public w a() {
            return new w(fileName);
        }
    }
}
