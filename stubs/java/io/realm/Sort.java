// Stand-in for Realm's Sort: the order RealmQuery.sort uses.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
