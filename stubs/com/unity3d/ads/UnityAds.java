package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for Unity Ads, an ad service: ready once initialized, and each ad shown plays to
 * its end at once, reported on the main looper to the listener given at initialization.
 */
public class UnityAds {

    /**
     * Only COMPLETED exists here; Unity Ads also reports SKIPPED and ERROR.
     */
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
    }

    private static IUnityAdsListener listener;

    /**
     * The game ID is ignored and onUnityAdsReady is never called, while Unity Ads loads ads for
     * the game ID and reports each ready placement.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    /**
     * Empty here; Unity Ads turns on debug logging with this flag.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static boolean isReady() {
        return listener != null;
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener adsListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adsListener.onUnityAdsStart(placementId);
                adsListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
