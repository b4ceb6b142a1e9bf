package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's login result; the app reads the current token instead.
 */
public class LoginResult {
}
