package com.tapr.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for a TapResearch placement: its survey wall opens as an activity of its own.
 */
public class TRPlacement {

    public static final String SURVEY_WALL_ACTION = "com.tapr.SURVEY_WALL";

    private final Context context;
    private final String placementId;
    private final String userIdentifier;

    TRPlacement(Context context, String placementId, String userIdentifier) {
        this.context = context;
        this.placementId = placementId;
        this.userIdentifier = userIdentifier;
    }

    public boolean isSurveyWallAvailable() {
        return userIdentifier != null;
    }

    public void showSurveyWall(SurveyListener listener) {
        context.startActivity(new Intent(SURVEY_WALL_ACTION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("placement_id", placementId)
                .putExtra("user_id", userIdentifier));
        // onSurveyWallDismissed is never called by this stub, while the SDK calls it when the wall
        // closes.
        listener.onSurveyWallOpened();
    }
}
