package com.facebook;

/**
 * Stand-in for the Facebook SDK's exception; the stand-ins never raise it.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
