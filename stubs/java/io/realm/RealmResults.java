// Stand-in for Realm's RealmResults: the objects a query found, as a list.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    // Removes these very objects from the store, and empties the results.
    public boolean deleteAllFromRealm() {
        if (items.isEmpty())
            return false;
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(items);
        synchronized (realm.tables) {
            for (List<Object> table : realm.tables.values())
                table.removeIf(gone::contains);
        }
        items.clear();
        return true;
    }
}
