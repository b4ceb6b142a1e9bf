package com.tapr.sdk;

/**
 * Stand-in for TapResearch's survey wall listener.
 */
public interface SurveyListener {

    void onSurveyWallOpened();

    void onSurveyWallDismissed();
}
