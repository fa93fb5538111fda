package com.alrivik.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, from the system location service. Nothing is read while
 * location use is switched off here, without the location permission, or with location off.
 */
public final class LocationHelper {

    public static final LocationHelper INSTANCE = new LocationHelper();

    private volatile boolean mEnabled = true;

    private LocationHelper() {
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean hasPermission() {
        Context c = AppContextProvider.getContext();
        return c != null && (c.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || c.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /** Whether the system location service is on. */
    public boolean isLocationServiceOn() {
        Context c = AppContextProvider.getContext();
        LocationManager lm = c == null ? null : (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    /** The newest known fix of any provider, or null. */
    public Location getLastLocation() {
        if (!mEnabled || !hasPermission()) {
            return null;
        }
        Context c = AppContextProvider.getContext();
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
