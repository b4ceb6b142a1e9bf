package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's answer to an e-mail that already has an account.
 */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
