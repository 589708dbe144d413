/*
 * Stand-in for io.realm.RealmList (see t): the list a model object holds of other model objects.
 * The members keep the obfuscated names the callers use.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    /** first() */
    public E c() {
        return get(0);
    }

    /** where(): a query over this list's objects. */
    public RealmQuery<E> d() {
        return new RealmQuery<>(this);
    }

    /** sort(fieldName, sortOrder) */
    public af<E> a(String fieldName, ai sortOrder) {
        // Ignores sortOrder and always sorts ascending, whereas Realm honors the order it is
        // given.
        return af.sorted(this, fieldName);
    }
}
