/*
 * Stand-in for io.realm.internal.RealmObjectProxy under its obfuscated name n (see RealmObjectProxy).
 */
package io.realm.internal;

public interface n {
    /** realm$injectObjectContext */
    void b();
}
