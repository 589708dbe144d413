/*
 * Stand-in for io.realm.RealmList under its obfuscated name x (see RealmList).
 */
package io.realm;

public class x<E> extends RealmList<E> {
}
