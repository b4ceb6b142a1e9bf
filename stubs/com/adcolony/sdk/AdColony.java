package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for AdColony, an ad service: every interstitial request is filled at once, on
 * the main looper.
 */
public class AdColony {

    public static void configure(Activity activity, String appId, String... zoneIds) {
    }

    /**
     * Always fills and returns true; AdColony may call onRequestNotFilled instead.
     */
    public static boolean requestInterstitial(String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            }
        });
        return true;
    }
}
