package com.google.firebase.auth;

/**
 * Stand-in for the result of a Firebase Auth sign-in; the app reads only whether it succeeded.
 */
public interface AuthResult {
}
