package com.google.firebase;

/**
 * Stand-in for Firebase's network failure; the in-memory stand-ins never raise it.
 */
public class FirebaseNetworkException extends FirebaseException {

    public FirebaseNetworkException(String message) {
        super(message);
    }
}
