/*
 * Stand-in for io.realm.internal.RealmObjectProxy, the interface of Realm's generated managed
 * subclasses. The stand-in stores the model objects themselves, so nothing implements it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
