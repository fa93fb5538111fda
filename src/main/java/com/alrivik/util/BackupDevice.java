package com.alrivik.util;

import android.app.Activity;
import android.location.Location;
import android.webkit.ValueCallback;

/** Location access of the AI chat; the readings come from {@link LocationHelper}. */
public final class BackupDevice {

    /** The location source. */
    public static final LocationHelper fetcher = LocationHelper.INSTANCE;

    private static final int REQUEST_CODE_LOCATION = 0x10C;

    private static volatile boolean sUseLastLocation;

    private BackupDevice() {
    }

    public static void setUseLastLocation(boolean useLast) {
        sUseLastLocation = useLast;
    }

    /**
     * The current location. Only the system's last known fix is available here, so both modes
     * return it; {@code lastKnown} documents what the caller accepts.
     */
    public static Location getLocation(boolean lastKnown) {
        return fetcher.getLastLocation();
    }

    /** Whether location may be read: switched on, permitted and the service on. */
    public static boolean isLocationEnabled() {
        return fetcher.isEnabled() && fetcher.hasPermission() && fetcher.isLocationServiceOn();
    }

    /** Tells {@code callback} whether the location permission is granted. */
    public static void checkLocationPermission(ValueCallback<Boolean> callback, String entry) {
        if (callback != null) {
            callback.onReceiveValue(fetcher.hasPermission());
        }
    }

    /** Asks the user for the location permission from the top activity, if it is missing. */
    public static void requestLocation() {
        if (fetcher.hasPermission()) {
            return;
        }
        Activity activity = com.alrivik.startup.StartupHelper.getInstance().getMainActivity();
        if (activity != null) {
            activity.requestPermissions(new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
        }
    }
}
