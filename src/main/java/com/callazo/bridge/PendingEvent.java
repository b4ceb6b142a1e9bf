/*
 * Holds one queued video event: its name, optional JSON data, and an integer type that has no
 * getter.
 */
package com.callazo.bridge;

import org.json.JSONObject;

public class PendingEvent {


    private String name;
    private JSONObject data;
    private int eventType;

    public PendingEvent() {

    }

    public PendingEvent(int eventType, String name, JSONObject data) {
        super();
        this.eventType = eventType;
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return this.name;
    }

    public JSONObject getData() {
        return this.data;
    }
}
