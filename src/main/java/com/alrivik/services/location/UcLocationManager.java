package com.alrivik.services.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import appcontext.AppContextHolder;

/**
 * The device location, through the system location service (GPS and network providers, no
 * network calls of its own). A request answers with the last known fix when it is recent,
 * otherwise with the next update, or with an error after a timeout.
 */
public final class UcLocationManager {

    private static final long FRESH_MS = 2 * 60 * 1000L;
    private static final long TIMEOUT_MS = 15 * 1000L;

    private static final UcLocationManager INSTANCE = new UcLocationManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private volatile UcLocation cachedLocation;

    private UcLocationManager() {
    }

    public static UcLocationManager getInstance() {
        return INSTANCE;
    }

    /** Binds to the application context of that one. */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    private Context context() {
        return context != null ? context : AppContextHolder.getContext();
    }

    private LocationManager manager() {
        Context ctx = context();
        return ctx != null ? (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE) : null;
    }

    /** The fix of the last answered request, or null. */
    public UcLocation getCachedLocation() {
        return cachedLocation;
    }

    /** The newest fix that any provider has, or the cached one; null when none. */
    @SuppressLint("MissingPermission")
    public UcLocation getLastLocation() {
        LocationManager lm = manager();
        Location best = null;
        if (lm != null) {
            try {
                List<String> providers = lm.getProviders(true);
                for (String provider : providers) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission or provider gone
            }
        }
        if (best != null) {
            cachedLocation = new UcLocation(best.getLatitude(), best.getLongitude(), best.getTime());
        }
        return cachedLocation;
    }

    /**
     * Asks for the location. A fix younger than two minutes answers at once unless
     * ignoreCache is set; otherwise the next update answers, or error 1 after 15 seconds.
     */
    @SuppressLint("MissingPermission")
    public void requestLocation(final UcLocationListener listener, boolean ignoreCache) {
        if (listener == null) {
            return;
        }
        UcLocation last = getLastLocation();
        if (!ignoreCache && last != null && System.currentTimeMillis() - last.getTime() <= FRESH_MS) {
            listener.onLocationReceived(last);
            return;
        }
        final LocationManager lm = manager();
        if (lm == null) {
            listener.onLocationError(UcLocationListener.ERROR_REQUEST);
            return;
        }
        final String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER
                : (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null);
        if (provider == null) {
            if (last != null) {
                listener.onLocationReceived(last);
            } else {
                listener.onLocationError(UcLocationListener.ERROR_REQUEST);
            }
            return;
        }
        final boolean[] done = new boolean[1];
        final LocationListener update = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                lm.removeUpdates(this);
                UcLocation fix = new UcLocation(location.getLatitude(), location.getLongitude(), location.getTime());
                cachedLocation = fix;
                listener.onLocationReceived(fix);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        try {
            lm.requestLocationUpdates(provider, 0L, 0f, update, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            listener.onLocationError(UcLocationListener.ERROR_REQUEST);
            return;
        }
        mainHandler.postDelayed(() -> {
            if (!done[0]) {
                done[0] = true;
                lm.removeUpdates(update);
                listener.onLocationError(UcLocationListener.ERROR_REQUEST);
            }
        }, TIMEOUT_MS);
    }
}
