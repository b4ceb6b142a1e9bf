package com.tapr.sdk;

/**
 * Stand-in for TapResearch's placement listener.
 */
public interface PlacementListener {

    void onPlacementReady(TRPlacement placement);
}
