// Stand-in for the Firebase Realtime Database library: an unchanging view of one node of the in-memory
// tree, with its children in the order of the query it was read for, and conversion into model classes.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object node, String orderBy) {
        this.ref = ref;
        this.node = node;
        this.orderBy = orderBy;
    }

    public DataSnapshot child(String path) {
        Object n = node;
        for (String k : Query.join(new ArrayList<>(), path)) n = n instanceof Map ? ((Map<?, ?>) n).get(k) : null;
        return new DataSnapshot(ref.child(path), n, null);
    }

    public boolean hasChild(String path) { return child(path).exists(); }

    public boolean exists() { return node != null; }

    public String getKey() { return ref.getKey(); }

    public DatabaseReference getRef() { return ref; }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        if (node instanceof Map) for (Object k : ((Map<?, ?>) node).keySet()) list.add(child((String) k));
        if (orderBy != null) list.sort((a, b) -> {
            Object x = a.child(orderBy).node, y = b.child(orderBy).node;
            int c = Integer.compare(rank(x), rank(y));
            if (c == 0 && x instanceof Long) c = ((Long) x).compareTo((Long) y);
            if (c == 0 && x instanceof String) c = ((String) x).compareTo((String) y);
            return c != 0 ? c : FirebaseDatabase.KEYS.compare(a.getKey(), b.getKey());
        });
        return list;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Long ? 1 : v instanceof String ? 2 : 3;
    }

    /** String, Long, a Map of those, or null when the node does not exist. */
    public Object getValue() { return plain(node); }

    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T t = (T) convert(node, valueType);
        return t;
    }

    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), plain(e.getValue()));
        return m;
    }

    private static Object convert(Object v, Class<?> c) {
        if (v == null) return null;
        if (c == Object.class || Map.class.isAssignableFrom(c)) return plain(v);
        // Here any node becomes its String.valueOf text, a Map included. The library throws
        // DatabaseException for a value that is not a string.
        if (c == String.class) return String.valueOf(plain(v));
        // The node is returned unchanged, so a String can reach a long target where the library
        // throws DatabaseException. int, double and boolean targets fall through to the
        // constructor below and fail, where the library converts them.
        if (c == long.class || c == Long.class) return v;
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object o = constructor.newInstance();
            if (v instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) setProperty(o, (String) e.getKey(), e.getValue());
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot convert to " + c.getName(), e);
        }
    }

    /** Sets one property of a model from a setter named set<Key> (any case), else from a field named key. */
    private static void setProperty(Object o, String key, Object v) throws ReflectiveOperationException {
        for (Method m : o.getClass().getMethods()) {
            if (m.getParameterTypes().length == 1 && m.getName().equalsIgnoreCase("set" + key)) {
                m.invoke(o, convert(v, m.getParameterTypes()[0]));
                return;
            }
        }
        for (Class<?> k = o.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(key);
                f.setAccessible(true);
                f.set(o, convert(v, f.getType()));
                return;
            } catch (NoSuchFieldException ignored) {
            }
        }
    }
}
