package com.facebook;

/**
 * Stand-in for the Facebook SDK's profile tracker: tracks from its creation until stopTracking.
 */
public abstract class ProfileTracker {

    public ProfileTracker() {
        Profile.trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        Profile.trackers.remove(this);
    }
}
