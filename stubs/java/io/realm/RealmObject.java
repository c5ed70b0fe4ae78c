// Stand-in for Realm's RealmObject: a plain base class for the stored models.
package io.realm;

public abstract class RealmObject {
}
