package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's answer to a password under 6 characters.
 */
public class FirebaseAuthWeakPasswordException extends FirebaseAuthException {

    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
