// Stand-in for the Firebase Realtime Database library: the error passed to onCancelled and to a
// transaction's onComplete (the in-memory tree never produces one).
package com.google.firebase.database;

/**
 * Empty here; the real class carries an error code and message.
 */
public class DatabaseError {
}
