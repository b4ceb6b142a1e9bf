package com.google.firebase;

/**
 * Stand-in for Firebase's request throttling; the in-memory stand-ins never raise it.
 */
public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
