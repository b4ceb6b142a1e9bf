package com.fyber.requesters;

import android.content.Intent;

/**
 * Stand-in for Fyber's request callback.
 */
public interface RequestCallback {

    void onAdAvailable(Intent intent);

    void onRequestError(RequestError error);
}
