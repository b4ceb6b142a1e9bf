package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's answer to a malformed e-mail, a wrong password or an unknown account.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
