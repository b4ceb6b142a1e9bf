/*
 * Declares a one-method callback that takes a single string and returns nothing.
 */
package com.example.admin.networkmanagerlibrary.handlers;

/**
 * Receives a request's data, or the error's string form when it failed.
 */
public interface ResultHandler {

    void handle(String result);
}
