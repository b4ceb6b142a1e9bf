package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer; the app reads only that a share succeeded.
 */
public interface Sharer {

    class Result {
    }
}
