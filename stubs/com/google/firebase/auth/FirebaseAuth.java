// Stand-in for the Firebase Authentication library (com.google.firebase:firebase-auth): email and password
// accounts kept in memory for the process, with one signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Map<String, FirebaseUser> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static FirebaseUser currentUser;

    public interface AuthStateListener {
    }

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public synchronized FirebaseUser getCurrentUser() { return currentUser; }

    public synchronized String getUid() { return currentUser == null ? null : currentUser.getUid(); }

    /** Fails for an email that already has an account; otherwise creates it and signs it in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Completes immediately with a null result, where the library completes asynchronously
        // with an AuthResult. Here weak passwords and malformed emails pass, and a taken email
        // fails with a plain Exception, not FirebaseAuthUserCollisionException.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String key = email.trim().toLowerCase();
        if (users.containsKey(key)) {
            source.setException(new Exception("The email address is already in use"));
        } else {
            FirebaseUser user = new FirebaseUser(newUid());
            users.put(key, user);
            passwords.put(key, password);
            currentUser = user;
            source.setResult(null);
        }
        return source.getTask();
    }

    /** Fails on an unknown email or a wrong password; otherwise signs that user in. */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // Failures here are plain Exceptions, not FirebaseAuthInvalidUserException or
        // FirebaseAuthInvalidCredentialsException.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String key = email.trim().toLowerCase();
        FirebaseUser user = users.get(key);
        if (user == null) {
            source.setException(new Exception("There is no user record corresponding to this identifier"));
        } else if (!passwords.get(key).equals(password)) {
            source.setException(new Exception("The password is invalid"));
        } else {
            currentUser = user;
            source.setResult(null);
        }
        return source.getTask();
    }

    public synchronized void signOut() { currentUser = null; }

    private static String newUid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(chars.charAt(random.nextInt(chars.length())));
        return uid.toString();
    }
}
