package com.google.firebase.database;

/**
 * Stand-in for a Realtime Database error; the in-memory replacement never cancels a listener.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
