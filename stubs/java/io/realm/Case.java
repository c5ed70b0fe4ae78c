// Stand-in for Realm's Case: whether RealmQuery.contains matches letters regardless of case.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
