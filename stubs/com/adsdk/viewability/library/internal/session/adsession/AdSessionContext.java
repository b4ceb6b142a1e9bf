package com.adsdk.viewability.library.internal.session.adsession;

import org.json.JSONObject;

/**
 * Plain stand-in for the viewability SDK's ad session context: the session's JSON description.
 */
public class AdSessionContext {

    private final JSONObject context;

    public AdSessionContext(JSONObject context) {
        this.context = context;
    }

    public JSONObject getContext() {
        return context;
    }
}
