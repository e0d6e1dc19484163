/*
 * Stand-in for Realm's RealmConfiguration: names the in-memory store that Realm.getInstance opens.
 */
package io.realm;

import android.content.Context;

public class RealmConfiguration {
    private final String mRealmFileName;

    private RealmConfiguration(String realmFileName) {
        mRealmFileName = realmFileName;
    }

    public String getRealmFileName() {
        return mRealmFileName;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The stores live only in memory, so there is never a stored schema to migrate.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration("default.realm");
        }
    }
}
