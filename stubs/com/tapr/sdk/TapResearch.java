package com.tapr.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for the TapResearch survey SDK, an offer service: placements are ready at once,
 * and their survey wall is there once a user identifier is set.
 */
public class TapResearch {

    private static TapResearch instance;

    private final Application application;
    private String userIdentifier;

    private TapResearch(Application application) {
        this.application = application;
    }

    /**
     * The API token is ignored here, while the SDK uses it to identify the app.
     */
    public static void configure(String apiToken, Application application) {
        instance = new TapResearch(application);
    }

    public static TapResearch getInstance() {
        return instance;
    }

    public void setUniqueUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void initPlacement(final String placementId, final PlacementListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPlacementReady(new TRPlacement(application, placementId, userIdentifier));
            }
        });
    }
}
