/*
 * Stand-in for Realm, whose native library has no build for a desktop JVM: an in-memory store of
 * objects for each configuration, shared by every Realm of that configuration in the process and
 * kept in the order stored. Writes must happen inside a transaction, and a closed Realm can't be
 * used, as in Realm.
 */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, List<RealmObject>> sStores = new HashMap<>();

    final List<RealmObject> store;
    private boolean mInTransaction;
    private boolean mClosed;

    private Realm(List<RealmObject> store) {
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (sStores) {
            List<RealmObject> store = sStores.get(configuration.getRealmFileName());
            if (store == null) {
                store = new ArrayList<>();
                sStores.put(configuration.getRealmFileName(), store);
            }
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        mInTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        mInTransaction = false;
    }

    /**
     * Stores and returns the object itself, so later changes to it show in queries; Realm returns
     * a managed copy.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        store.add(object);
        return object;
    }

    public void close() {
        mClosed = true;
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    void checkInTransaction() {
        if (!mInTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
