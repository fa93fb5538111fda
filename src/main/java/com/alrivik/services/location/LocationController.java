package com.alrivik.services.location;

/**
 * Follows the app's foreground state for location: in the foreground the last known fix is
 * refreshed into the cache, so pages asking for the location get a recent one.
 */
public final class LocationController {

    private static final LocationController INSTANCE = new LocationController();

    private boolean started;

    private LocationController() {
    }

    public static LocationController getInstance() {
        return INSTANCE;
    }

    public void onStart() {
        started = true;
        UcLocationManager.getInstance().getLastLocation();
    }

    public void onStop() {
        started = false;
    }

    public void release() {
        started = false;
    }
}
