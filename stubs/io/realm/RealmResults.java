/*
 * Stand-in for Realm's RealmResults: the objects a query found, in the order stored.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm mRealm;

    RealmResults(Realm realm) {
        mRealm = realm;
    }

    public boolean deleteAllFromRealm() {
        mRealm.checkInTransaction();
        mRealm.store.removeAll(this);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
