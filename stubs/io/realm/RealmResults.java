/*
 * This object owns its rows list. sort copies the list into a new results object.
 * deleteAllFromRealm removes the rows from the store and then clears the list, so size drops to 0
 * afterwards.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for io.realm.RealmResults (Realm, whose native core cannot load on the JVM), covering
 * only the members this project calls. It is a read-only List of the stored rows found by a
 * query, taken when the query ran (Realm's results would also follow later writes).
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * The same rows sorted by the named field; nulls come first in ascending order.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        realm.checkOpen();
        List<E> sorted = new ArrayList<>(rows);
        sortRows(sorted, sortableField(clazz, fieldName), sortOrder);
        return new RealmResults<>(realm, clazz, sorted);
    }

    /**
     * Removes these rows from the store and empties this list. Returns whether there was any row.
     */
    public boolean deleteAllFromRealm() {
        realm.delete(rows);
        boolean hadRows = !rows.isEmpty();
        rows.clear();
        return hadRows;
    }

    static Field sortableField(Class<?> clazz, String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        if (!field.getType().isPrimitive() && !Comparable.class.isAssignableFrom(field.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of type "
                    + field.getType().getSimpleName() + " cannot be sorted on.");
        }
        return field;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <E> void sortRows(List<E> rows, Field field, Sort sortOrder) {
        Comparator<E> comparator = (a, b) -> {
            Comparable x = (Comparable) Realm.value(field, a);
            Comparable y = (Comparable) Realm.value(field, b);
            if (x == null || y == null) {
                return x == y ? 0 : (x == null ? -1 : 1);
            }
            return x.compareTo(y);
        };
        rows.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
    }
}
