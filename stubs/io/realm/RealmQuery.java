/*
 * Stand-in for Realm's RealmQuery: the stored objects of one class, filtered by equal field values.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<String> mFields = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        mFields.add(fieldName);
        mValues.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(mRealm);
        for (RealmObject object : mRealm.store) {
            if (mClass.isInstance(object) && matches(object)) {
                results.add(mClass.cast(object));
            }
        }
        return results;
    }

    private boolean matches(RealmObject object) {
        try {
            for (int i = 0; i < mFields.size(); i++) {
                // getField sees only public fields, so a query on a private field throws here,
                // while Realm also queries private fields of its models.
                if (!Objects.equals(mClass.getField(mFields.get(i)).get(object), mValues.get(i))) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + e.getMessage(), e);
        }
    }
}
