// Stand-in for the Firebase Authentication library: an account of the in-memory sign-in service.
package com.google.firebase.auth;

/**
 * Holds only the uid, no email.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() { return uid; }
}
