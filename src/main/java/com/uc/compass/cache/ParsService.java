/*
 * Holds one process-wide map from bundle name to its CompassPackageInfo, created on the first
 * getInstance call; entries are put, replaced or removed by name, and readers get one entry or a
 * snapshot of the whole map.
 */
package com.uc.compass.cache;

import com.uc.compass.base.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The package resource service: it keeps what is known of the bundles by name. */
public class ParsService {
    /**
     * Volatile, so that with the double-checked lock another thread sees a fully built instance.
     */
    private static volatile ParsService sInstance;

    private final Map<String, CompassPackageInfo> bundles = new ConcurrentHashMap<>();

    private ParsService() {
        Log.i("ParsService", "init");
    }

    public static ParsService getInstance() {
        if (sInstance == null) {
            synchronized (ParsService.class) {
                if (sInstance == null) {
                    sInstance = new ParsService();
                }
            }
        }
        return sInstance;
    }

    public void putBundleInfo(CompassPackageInfo info) {
        if (info != null && info.name != null) {
            // A later info with the same name replaces the earlier one; an info without a name is
            // ignored.
            bundles.put(info.name, info);
        }
    }

    public void removeBundleInfo(String name) {
        if (name != null) {
            bundles.remove(name);
        }
    }

    public CompassPackageInfo getBundleInfo(String name) {
        return name != null ? bundles.get(name) : null;
    }

    public Map<String, CompassPackageInfo> getAllBundleInfo() {
        // Copied before wrapping, so later puts do not show in the returned map, and the caller
        // cannot change it; the info objects themselves are shared.
        return Collections.unmodifiableMap(new HashMap<>(bundles));
    }
}
