/*
 * Stand-in for the interface Realm generates for Phrasebook, under its obfuscated name av: the
 * accessors the model class overrides.
 */
package io.realm;

public interface av {
    /** the phrasebook id */
    String a();

    /** sets the order */
    void a(int order);

    /** the categories */
    x c();

    /** the languages */
    x d();

    /** the order */
    int r_();
}
