// Stand-in for the Firebase Realtime Database library (com.google.firebase:firebase-database):
// one in-memory tree per process, written synchronously, with value listeners told on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Firebase key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    static final Comparator<String> KEYS = (a, b) -> {
        Long x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    /** The whole tree: null or a TreeMap. Nodes are never changed once built (each write copies its path). */
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    static class Registration {
        final List<String> path; final String orderBy; final ValueEventListener listener; final boolean once;
        final Object app = currentApplication();
        boolean delivered, removed;
        Object last;
        Registration(List<String> path, String orderBy, ValueEventListener listener, boolean once) {
            this.path = path; this.orderBy = orderBy; this.listener = listener; this.once = once;
        }
    }

    public static FirebaseDatabase getInstance() { return INSTANCE; }

    public DatabaseReference getReference() { return new DatabaseReference(Collections.emptyList()); }

    private static Long asInt(String k) {
        if (!k.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(k);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? v : null;
    }

    static synchronized Object get(List<String> path) {
        Object node = root;
        for (String k : path) node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        return node;
    }

    /** Writes already normalized values at the given paths, then tells the listeners concerned. */
    static void write(List<List<String>> paths, List<Object> values) {
        synchronized (FirebaseDatabase.class) {
            for (int i = 0; i < paths.size(); i++) root = put(root, paths.get(i), 0, values.get(i));
        }
        for (List<String> p : paths) notifyChange(p);
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        if (value == null && !(node instanceof Map)) return node;
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> m = node instanceof TreeMap ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEYS);
        Object child = put(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i)); else m.put(path.get(i), child);
        return m.isEmpty() ? null : m;
    }

    /** Turns a written value into what the tree keeps: String, Long or a TreeMap; null for nothing. */
    static Object normalize(Object v) {
        if (v == null || v instanceof String) return v;
        if (v instanceof Integer || v instanceof Long) return ((Number) v).longValue();
        if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            // Uses the device clock here; the real service stores its own time.
            if ("timestamp".equals(m.get(".sv"))) return System.currentTimeMillis();
            TreeMap<String, Object> t = new TreeMap<>(KEYS);
            for (Map.Entry<?, ?> e : m.entrySet()) {
                Object c = normalize(e.getValue());
                if (c != null) t.put(String.valueOf(e.getKey()), c);
            }
            return t.isEmpty() ? null : t;
        }
        // Booleans, doubles, lists and plain objects throw here, while the real library stores
        // them.
        throw new IllegalArgumentException("Unsupported value type: " + v.getClass().getName());
    }

    static void addListener(List<String> path, String orderBy, ValueEventListener l, boolean once) {
        Registration r = new Registration(path, orderBy, l, once);
        synchronized (FirebaseDatabase.class) { registrations.add(r); }
        schedule(r);
    }

    /** Removes the listener's registrations on this location and order; a delivery already posted is dropped. */
    static synchronized void removeListener(List<String> path, String orderBy, ValueEventListener l) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == l && r.path.equals(path) && Objects.equals(r.orderBy, orderBy)) {
                r.removed = true;
                registrations.remove(r);
            }
        }
    }

    /** Posts a delivery to every listener at, above or below the changed path. Listeners added under an
     *  earlier Application (an earlier Robolectric test) are dropped instead. */
    private static void notifyChange(List<String> path) {
        Object app = currentApplication();
        List<Registration> hit = new ArrayList<>();
        synchronized (FirebaseDatabase.class) {
            for (Registration r : new ArrayList<>(registrations)) {
                if (r.app != app) { r.removed = true; registrations.remove(r); continue; }
                int n = Math.min(r.path.size(), path.size());
                if (r.path.subList(0, n).equals(path.subList(0, n))) hit.add(r);
            }
        }
        for (Registration r : hit) schedule(r);
    }

    /** Raises an event with the value as it is now, as the real service does when a listener is added and after
     *  each write; it reaches the listener later on the main looper. An unchanged value is not raised again. */
    private static void schedule(Registration r) {
        Object node;
        synchronized (FirebaseDatabase.class) {
            node = get(r.path);
            if (r.removed || (r.delivered && Objects.equals(node, r.last))) return;
            r.delivered = true;
            r.last = node;
            if (r.once) registrations.remove(r);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!r.removed) r.listener.onDataChange(new DataSnapshot(new DatabaseReference(r.path), node, r.orderBy));
        });
    }

    static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
