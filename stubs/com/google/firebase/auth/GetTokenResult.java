package com.google.firebase.auth;

/**
 * Stand-in for the ID token that FirebaseUser.getIdToken answers with.
 */
public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
