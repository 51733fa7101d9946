// Stand-in for the Firebase Authentication library: the result of creating an account or signing in.
package com.google.firebase.auth;

/**
 * Empty here, unlike the library's AuthResult, which offers getUser.
 */
public interface AuthResult {
}
