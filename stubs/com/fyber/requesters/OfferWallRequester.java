package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;

/**
 * Stand-in for Fyber's offer wall requester: answers on the main looper with the offer wall
 * intent for the started user, or with an error while Fyber has not been started.
 */
public class OfferWallRequester {

    public static final String OFFER_WALL_ACTION = "com.fyber.OFFER_WALL";

    private final RequestCallback callback;
    private boolean closeOnRedirect;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public OfferWallRequester closeOnRedirect(boolean closeOnRedirect) {
        this.closeOnRedirect = closeOnRedirect;
        return this;
    }

    /**
     * Builds the intent locally once started; Fyber asks its servers and may report that no offers
     * are available.
     */
    public void request(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = Fyber.getStartedUserId(context);
                if (userId == null) {
                    callback.onRequestError(new RequestError("Fyber has not been started"));
                } else {
                    callback.onAdAvailable(new Intent(OFFER_WALL_ACTION)
                            .putExtra("user_id", userId)
                            .putExtra("close_on_redirect", closeOnRedirect));
                }
            }
        });
    }
}
