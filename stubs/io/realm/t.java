/*
 * Stand-in for Realm (io.realm), which needs a native library that exists for Android alone.
 * It keeps its objects in memory and in a file under the app's files dir (Java serialization of
 * every stored object, written at each commit). The obfuscated class and member names are the
 * ones the callers use: t is Realm.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class t {

    static File filesDir;
    static w defaultConfiguration;

    /** The stored objects by class, shared by every instance on the loaded file. */
    private static HashMap<Class<?>, ArrayList<RealmObject>> objects;
    private static File loadedFile;
    private static boolean inTransaction;

    private final File file;

    private t(File file) {
        this.file = file;
    }

    /** Realm.init: remembers where the app's files live; the store is read from its file again. */
    public static synchronized void a(Context context) {
        filesDir = context.getFilesDir();
        loadedFile = null;
    }

    /** Realm.setDefaultConfiguration. */
    public static synchronized void a(w configuration) {
        defaultConfiguration = configuration;
    }

    /** Realm.getDefaultInstance: the store in the default configuration's file. */
    public static synchronized t l() {
        // Without a set configuration this throws, whereas Realm.init supplies a default one.
        File file = new File(filesDir, defaultConfiguration.fileName);
        if (!file.equals(loadedFile)) {
            objects = read(file);
            loadedFile = file;
        }
        return new t(file);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<Class<?>, ArrayList<RealmObject>> read(File file) {
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (HashMap<Class<?>, ArrayList<RealmObject>>) in.readObject();
            } catch (Exception e) {
                // an unreadable file (such as one from other model classes) counts as empty
            }
        }
        return new HashMap<>();
    }

    private static ArrayList<RealmObject> stored(Class<?> type) {
        ArrayList<RealmObject> list = objects.get(type);
        if (list == null) {
            list = new ArrayList<>();
            objects.put(type, list);
        }
        return list;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** beginTransaction */
    public void b() {
        // Unlike Realm, a second begin does not throw, and one flag serves every thread and
        // instance.
        synchronized (t.class) {
            inTransaction = true;
        }
    }

    /** commitTransaction: writes the store to its file. */
    public void c() {
        synchronized (t.class) {
            checkInTransaction();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(objects);
            } catch (Exception e) {
                throw new IllegalStateException("Could not write " + file, e);
            } finally {
                inTransaction = false;
            }
        }
    }

    /** cancelTransaction: drops the changes made since the last commit. */
    public void d() {
        synchronized (t.class) {
            checkInTransaction();
            objects = read(file);
            inTransaction = false;
        }
    }

    /** isInTransaction */
    public boolean a() {
        synchronized (t.class) {
            return inTransaction;
        }
    }

    /** deleteAll */
    public void j() {
        synchronized (t.class) {
            checkInTransaction();
            objects.clear();
        }
    }

    /** isEmpty */
    public boolean k() {
        synchronized (t.class) {
            for (ArrayList<RealmObject> list : objects.values()) {
                if (!list.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    /** close: an instance holds nothing of its own. */
    public void close() {
    }

    /** where */
    public <E extends RealmObject> RealmQuery<E> b(Class<E> type) {
        synchronized (t.class) {
            List<E> list = new ArrayList<>();
            for (RealmObject object : stored(type)) {
                list.add(type.cast(object));
            }
            return new RealmQuery<>(list);
        }
    }

    /** createObject */
    public <E extends RealmObject> E a(Class<E> type) {
        // A class with a primary key gets null as its key here, whereas Realm throws when no key
        // value is given.
        return a(type, null);
    }

    /** createObject with the value of the class's primary key (the field marked PrimaryKey). */
    public <E extends RealmObject> E a(Class<E> type, Object primaryKeyValue) {
        synchronized (t.class) {
            checkInTransaction();
            try {
                E object = type.newInstance();
                // as with Realm's managed objects, a list field is never null
                for (Field field : type.getDeclaredFields()) {
                    if (RealmList.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        field.set(object, field.getType().newInstance());
                    }
                }
                Field key = primaryKey(type);
                if (key != null) {
                    if (find(type, key, primaryKeyValue) != null) {
                        throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                    }
                    key.set(object, primaryKeyValue);
                }
                stored(type).add(object);
                return object;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type + " can not be stored", e);
            }
        }
    }

    /** copyToRealmOrUpdate: stores the object and every object it links to; a stored object with the same primary key gives way. */
    public <E extends RealmObject> E b(E object) {
        // Realm throws for a class with no primary key and returns a managed copy, while this
        // stores and returns the object itself.
        synchronized (t.class) {
            checkInTransaction();
            store(object);
            return object;
        }
    }

    private void store(Object object) {
        if (object instanceof List) {
            for (Object element : (List<?>) object) {
                store(element);
            }
            return;
        }
        if (!(object instanceof RealmObject)) {
            return;
        }
        ArrayList<RealmObject> list = stored(object.getClass());
        for (RealmObject stored : list) {
            if (stored == object) {
                return;
            }
        }
        try {
            Field key = primaryKey(object.getClass());
            if (key != null) {
                list.remove(find(object.getClass(), key, key.get(object)));
            }
            list.add((RealmObject) object);
            for (Field field : object.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                store(field.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    private static RealmObject find(Class<?> type, Field key, Object value) throws IllegalAccessException {
        for (RealmObject stored : stored(type)) {
            Object storedValue = key.get(stored);
            if (storedValue == null ? value == null : storedValue.equals(value)) {
                return stored;
            }
        }
        return null;
    }
}
