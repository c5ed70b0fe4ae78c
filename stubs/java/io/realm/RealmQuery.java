// Stand-in for Realm's RealmQuery: filters the in-memory store on fields named as in the model
// classes, found by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = field(fieldName, String.class);
        filters.add(o -> Objects.equals(get(field, o), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        Field field = field(fieldName, boolean.class, Boolean.class);
        filters.add(o -> Objects.equals(get(field, o), value));
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        Field field = field(fieldName, String.class);
        boolean insensitive = casing == Case.INSENSITIVE;
        String part = insensitive ? value.toLowerCase(Locale.ROOT) : value;
        filters.add(o -> {
            String text = (String) get(field, o);
            return text != null && (insensitive ? text.toLowerCase(Locale.ROOT) : text).contains(part);
        });
        return this;
    }

    // Nulls first, strings without regard to case, other values in their natural order.
    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = field(fieldName);
        Comparator<Object> natural = (a, b) -> a instanceof String
                ? ((String) a).compareToIgnoreCase((String) b) : ((Comparable<Object>) a).compareTo(b);
        Comparator<Object> byField = Comparator.comparing(o -> get(field, o), Comparator.nullsFirst(natural));
        order = sortOrder == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (realm.tables) {
            for (Object o : realm.table(clazz))
                if (filters.stream().allMatch(f -> f.test(o)))
                    found.add((E) o);
        }
        if (order != null)
            found.sort(order);
        // The results are a snapshot taken at this call: objects inserted later do not appear in
        // them. Realm's RealmResults are live and update themselves when the store changes.
        return new RealmResults<>(realm, found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    // Looks the field up through the class hierarchy; a missing field or one of another type is
    // refused, as Realm does.
    private Field field(String fieldName, Class<?>... types) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                if (types.length > 0 && !Arrays.asList(types).contains(field.getType()))
                    throw new IllegalArgumentException("Field '" + fieldName + "' in " + clazz.getSimpleName() + " is of type " + field.getType().getSimpleName());
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }

    private static Object get(Field field, Object o) {
        try {
            return field.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
