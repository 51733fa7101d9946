// Stand-in for the Firebase Instance ID library (com.google.firebase:firebase-iid): the real one needs
// Google Play services; here getToken gives a random token made once per process.
package com.google.firebase.iid;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    public synchronized String getToken() {
        // Never null here; the real getToken returns null until a token exists.
        if (token == null) {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
            SecureRandom random = new SecureRandom();
            StringBuilder t = new StringBuilder();
            for (int i = 0; i < 152; i++) t.append(i == 11 ? ':' : chars.charAt(random.nextInt(chars.length())));
            token = t.toString();
        }
        return token;
    }
}
