package com.applovin.sdk;

import android.content.Context;

/**
 * Plain stand-in for the AppLovin ad SDK, an ad service: its ads load and play at once.
 */
public class AppLovinSdk {

    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();

    /**
     * Only creates the instance; AppLovin also starts its SDK here.
     */
    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
