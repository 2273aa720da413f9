/*
 * Each equalTo checks the field's type and records the field and its value. findAll tests every
 * stored row against all recorded pairs, so the conditions combine as AND. It then sorts the hits
 * if sort was called and wraps them in a RealmResults. A null value matches only a null field, and
 * an Integer is compared by its long value, so it also matches long, short and byte fields.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for io.realm.RealmQuery (Realm, whose native core cannot load on the JVM), covering
 * only the members this project calls. Conditions are read from the model fields by reflection.
 * As in Realm, equalTo throws IllegalArgumentException when the field is missing or its type does
 * not take the value's type (for example an Integer against a String field).
 */
public class RealmQuery<E extends RealmObject> {

    private static final List<Class<?>> INTEGER_TYPES = Arrays.asList(int.class, Integer.class,
            long.class, Long.class, short.class, Short.class, byte.class, Byte.class);
    private static final List<Class<?>> BOOLEAN_TYPES = Arrays.asList(boolean.class, Boolean.class);
    private static final List<Class<?>> STRING_TYPES = Arrays.asList(String.class);

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value, "String", STRING_TYPES);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, "Integer", INTEGER_TYPES);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, "Boolean", BOOLEAN_TYPES);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = RealmResults.sortableField(clazz, fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * The matching rows in insertion order, or in the order set by sort.
     */
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            if (matches(row)) {
                matches.add(row);
            }
        }
        if (sortField != null) {
            RealmResults.sortRows(matches, sortField, sortOrder);
        }
        return new RealmResults<>(realm, clazz, matches);
    }

    /**
     * The first row findAll would give, or null when none matches.
     */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> equal(String fieldName, Object value, String valueType, List<Class<?>> acceptedTypes) {
        Field field = Realm.field(clazz, fieldName);
        if (!acceptedTypes.contains(field.getType())) {
            throw new IllegalArgumentException("Type mismatch: field '" + fieldName + "' in class '"
                    + clazz.getSimpleName() + "' is " + field.getType().getSimpleName()
                    + ", which does not take a " + valueType + " value.");
        }
        fields.add(field);
        values.add(value);
        return this;
    }

    private boolean matches(E row) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.value(fields.get(i), row);
            Object expected = values.get(i);
            if (actual == null || expected == null) {
                if (actual != expected) {
                    return false;
                }
            } else if (expected instanceof Integer) {
                if (((Number) actual).longValue() != ((Integer) expected).longValue()) {
                    return false;
                }
            } else if (!expected.equals(actual)) {
                return false;
            }
        }
        return true;
    }
}
