/*
 * The same two constants that Realm's Sort defines.
 */
package io.realm;

/**
 * Stand-in for io.realm.Sort (Realm, whose native core cannot load on the JVM): the order
 * RealmQuery.sort and RealmResults.sort arrange rows in.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
