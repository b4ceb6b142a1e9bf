package com.fyber;

import android.app.Activity;
import android.content.Context;

/**
 * Plain stand-in for the Fyber offer SDK, an offer service: start() records the user for the
 * application it was started in, and offer wall requests answer only there.
 */
public class Fyber {

    private static Context startedIn;
    private static String startedUserId;

    private final Context context;
    private String userId;

    private Fyber(Context context) {
        this.context = context;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(activity.getApplicationContext());
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    /**
     * Only records the context and user for the requesters; Fyber starts its SDK here.
     */
    public void start() {
        startedIn = context;
        startedUserId = userId;
    }

    /** The user Fyber was started with in this context's application, or null. */
    public static String getStartedUserId(Context context) {
        return context.getApplicationContext() == startedIn ? startedUserId : null;
    }
}
