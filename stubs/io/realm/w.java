/*
 * Stand-in for RealmConfiguration (see t): names the file the store lives in.
 */
package io.realm;

public class w {

    final String fileName;

    w(String fileName) {
        this.fileName = fileName;
    }

    /** RealmConfiguration.Builder. */
    public static class a_2 {

        private String fileName = "default.realm";

        /** build() */
        public w a() {
            return new w(fileName);
        }
    }
}
