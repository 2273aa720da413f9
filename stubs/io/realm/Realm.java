package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for io.realm.Realm (Realm, whose native core cannot load on the JVM), covering only the
 * members this project calls. It keeps rows in memory: one store per configuration name, shared
 * by every instance opened with that name, holding the rows of each model class in insertion
 * order. The rows are the model objects themselves, so objects handed out are live, like Realm's
 * managed objects, and changing one changes the stored row. Writes need no transaction. Every
 * read and write locks the store, so instances may be used from any thread.
 */
public class Realm {

    private static final Map<String, Map<Class<?>, LinkedHashMap<Object, RealmObject>>> stores = new HashMap<>();
    /** Primary key field per model class; a null value means the class has none. */
    private static final Map<Class<?>, Field> primaryKeys = new HashMap<>();
    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    /** Rows per model class, keyed by primary key value (or a fresh key when there is none). */
    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> store;
    private volatile boolean closed;

    /**
     * A block of writes run by executeTransaction.
     */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Map<Class<?>, LinkedHashMap<Object, RealmObject>> store) {
        this.store = store;
    }

    /**
     * Must run before any configuration is built. Calling it again is harmless. Also sets a
     * default configuration named "default.realm" if none is set yet.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (Realm.class) {
            initialized = true;
            if (defaultConfiguration == null) {
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /**
     * Opens a new instance on the store named by the configuration, creating the store on first
     * use.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (stores) {
            Map<Class<?>, LinkedHashMap<Object, RealmObject>> store = stores.get(configuration.name);
            if (store == null) {
                store = new HashMap<>();
                stores.put(configuration.name, store);
            }
            // Every call makes a new instance, so close() ends only that one; Realm instead hands
            // out a reference-counted instance cached per thread, which stays open until each
            // getInstance is matched by a close.
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        // Realm also rejects use from a thread other than the opening one; here only a closed
        // instance is rejected.
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the writes while holding the store's lock, so no other thread reads or writes the
     * store halfway through. An exception from the block is passed on; writes made before it stay.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkOpen();
        synchronized (store) {
            // When the block throws, Realm cancels the transaction and discards its writes; here
            // nothing is rolled back.
            transaction.execute(this);
        }
    }

    /**
     * Stores each object. One whose @PrimaryKey value matches a stored row replaces that row in
     * its place; otherwise, or when the class has no @PrimaryKey, it is added at the end.
     */
    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkOpen();
        synchronized (store) {
            for (RealmObject object : objects) {
                if (object == null) {
                    throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
                }
                Field key = primaryKey(object.getClass());
                // The object passed in is stored as is, so later changes to it change the stored
                // row with no transaction, and an object read before a replacement by key keeps
                // its old values; Realm copies the values into its own row, which managed objects
                // then reflect.
                table(object.getClass()).put(key == null ? new Object() : value(key, object), object);
            }
        }
    }

    /**
     * Closes this instance only; the store and other instances on it are unaffected.
     */
    public void close() {
        closed = true;
    }

    /**
     * A copy of the stored rows of this class, in insertion order.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        checkOpen();
        synchronized (store) {
            return new ArrayList<>((Collection<E>) table(clazz).values());
        }
    }

    /**
     * Removes these very objects (compared by identity) from the store.
     */
    void delete(Collection<? extends RealmObject> objects) {
        checkOpen();
        Set<Object> doomed = Collections.newSetFromMap(new IdentityHashMap<>());
        doomed.addAll(objects);
        synchronized (store) {
            for (LinkedHashMap<Object, RealmObject> table : store.values()) {
                table.values().removeIf(doomed::contains);
            }
        }
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    static synchronized void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
    }

    /**
     * The named field of clazz or one of its superclasses, made accessible.
     */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object value(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = store.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            store.put(clazz, table);
        }
        return table;
    }

    private static Field primaryKey(Class<?> clazz) {
        synchronized (primaryKeys) {
            if (!primaryKeys.containsKey(clazz)) {
                Field found = null;
                for (Class<?> c = clazz; c != null && c != Object.class && found == null; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (field.isAnnotationPresent(PrimaryKey.class)) {
                            field.setAccessible(true);
                            found = field;
                            break;
                        }
                    }
                }
                primaryKeys.put(clazz, found);
            }
            return primaryKeys.get(clazz);
        }
    }
}
