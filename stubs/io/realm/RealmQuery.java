/*
 * Stand-in for io.realm.RealmQuery (see t): filters stored objects by the values of their fields.
 * A field name may follow links ("section.title"). The members keep the obfuscated names the
 * callers use.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmQuery<E> {

    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    /** equalTo(fieldName, value) */
    public RealmQuery<E> a(String fieldName, String value) {
        // An unknown field throws only when some object is checked, while Realm rejects it even
        // when nothing matches.
        for (Iterator<E> it = objects.iterator(); it.hasNext(); ) {
            Object fieldValue = valueOf(it.next(), fieldName);
            if (fieldValue == null ? value != null : !fieldValue.equals(value)) {
                it.remove();
            }
        }
        return this;
    }

    /** findAll */
    public af<E> a() {
        return new af<>(objects);
    }

    /** findFirst: null when nothing matches. */
    public E b() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    /** The value at the field path, or null where a link on the way is null. */
    static Object valueOf(Object object, String fieldPath) {
        for (String name : fieldPath.split("\\.")) {
            if (object == null) {
                return null;
            }
            object = fieldValue(object, name);
        }
        return object;
    }

    private static Object fieldValue(Object object, String name) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + object.getClass().getSimpleName());
    }
}
