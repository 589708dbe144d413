/*
 * Stand-in for io.realm.RealmResults under its obfuscated name af (see t): the objects a query
 * found, in order.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * These are fixed copies, whereas Realm's RealmResults update as the data changes.
 */
public class af<E> extends ArrayList<E> {

    af(Collection<E> found) {
        super(found);
    }

    /** first() */
    public E a() {
        return get(0);
    }

    /** sort(fieldName, sortOrder) */
    public af<E> a(String fieldName, ai sortOrder) {
        return sorted(this, fieldName);
    }

    /** The objects in ascending order of the field (the one order ai names). */
    static <E> af<E> sorted(Collection<E> objects, final String fieldName) {
        af<E> result = new af<>(objects);
        Collections.sort(result, new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E lhs, E rhs) {
                return ((Comparable) RealmQuery.valueOf(lhs, fieldName)).compareTo(RealmQuery.valueOf(rhs, fieldName));
            }
        });
        return result;
    }
}
