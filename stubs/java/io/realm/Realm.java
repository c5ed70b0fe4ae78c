// Stand-in for Realm (io.realm needs its native library and bytecode enhancer, absent here): an
// in-memory store, one per configuration name, holding the inserted objects themselves.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<Object>>> stores = new HashMap<>();
    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    final Map<Class<?>, List<Object>> tables;

    private Realm(Map<Class<?>, List<Object>> tables) {
        this.tables = tables;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (!initialized)
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        Map<Class<?>, List<Object>> tables = stores.get(configuration.name);
        if (tables == null) {
            tables = new HashMap<>();
            stores.put(configuration.name, tables);
        }
        return new Realm(tables);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    // The whole transaction holds the store's lock, so other threads see it all or nothing.
    public void executeTransaction(Transaction transaction) {
        synchronized (tables) {
            // If execute throws, this stub keeps the writes made before it, unlike Realm, which
            // cancels the whole transaction.
            transaction.execute(this);
        }
    }

    // Without a primary key every object is added.
    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        synchronized (tables) {
            for (RealmObject object : objects)
                table(object.getClass()).add(object);
        }
    }

    public void deleteAll() {
        synchronized (tables) {
            tables.clear();
        }
    }

    List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }
}
