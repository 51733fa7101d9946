// Stand-in for the Firebase Realtime Database library: the value a transaction handler reads and replaces.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) { this.value = value; }

    /** String, Long, a Map of those, or null. */
    public Object getValue() { return DataSnapshot.plain(value); }

    /**
     * Booleans, doubles and lists throw here; the real MutableData accepts them.
     */
    public void setValue(Object value) { this.value = FirebaseDatabase.normalize(value); }
}
