/*
 * Pairs a query with the listener registered on it, so the two are always removed together.
 */
package com.solrenex.profession.Utils;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * Holds one live value listener at a time: listening again first removes the one held before, and
 * stop removes it, so a screen or a reused row never keeps an old one running.
 */
public class LiveListener {
    private Query query;
    private ValueEventListener listener;

    public void listen(Query query, ValueEventListener listener) {
        // Removing first keeps at most one listener per holder even when listen is called again
        // with a new query.
        stop();
        this.query = query;
        // addValueEventListener returns the listener it was given, so this stores the same object
        // that stop later removes.
        this.listener = query.addValueEventListener(listener);
    }

    public void stop() {
        if (listener != null) query.removeEventListener(listener);
        // Cleared, so a second stop, or a listen after stop, does nothing to the old query.
        listener = null;
    }
}
