// Stand-in for the Firebase Realtime Database library: a location of the in-memory tree, optionally
// ordered by one child's value, on which value listeners are added and removed.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class Query {
    final List<String> path;
    final String orderBy;

    Query(List<String> path, String orderBy) {
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String path) { return new Query(this.path, path); }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.addListener(path, orderBy, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.addListener(path, orderBy, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.removeListener(path, orderBy, listener);
    }

    static List<String> join(List<String> base, String more) {
        List<String> p = new ArrayList<>(base);
        // Splits on slashes with no key check; the real child() throws on '.', '#', '$', '[' or
        // ']'.
        for (String s : more.split("/")) if (!s.isEmpty()) p.add(s);
        return p;
    }
}
