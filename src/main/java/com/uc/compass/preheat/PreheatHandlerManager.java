/*
 * Process-wide singleton map from a Manifest to its PreheatHandler, created lazily through a
 * holder class. create always stores a new handler, replacing any existing one. getOrNew returns
 * the stored handler, or creates and stores one. popOrNew removes the stored handler and returns
 * it, or returns a fresh handler that is not stored when none exists. Each method returns null for
 * a null manifest.
 */
package com.uc.compass.preheat;

import android.os.Build;

import com.uc.compass.manifest.Manifest;

import java.util.concurrent.ConcurrentHashMap;

public class PreheatHandlerManager extends ConcurrentHashMap<Manifest, PreheatHandler> {
    public static final String TAG = "PreheatHandlerManager";

    private static final class Holder {
        private static final PreheatHandlerManager instance = new PreheatHandlerManager();
    }

    public static PreheatHandlerManager getInstance() {
        return Holder.instance;
    }

    public PreheatHandler create(Manifest manifest) {
        Manifest.simpleName(manifest);
        if (manifest == null) return null;
        PreheatHandler preheatHandler = new PreheatHandler(manifest);
        put(manifest, preheatHandler);
        return preheatHandler;
    }

    public PreheatHandler getOrNew(Manifest manifest) {
        Manifest.simpleName(manifest);
        if (manifest == null) return null;
        // computeIfAbsent with a constructor reference needs API 24; older releases do the same
        // check-then-put while holding this map's monitor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return computeIfAbsent(manifest, PreheatHandler::new);
        } else {
            synchronized (this) {
                PreheatHandler preheatHandler = get(manifest);
                if (preheatHandler == null) {
                    preheatHandler = new PreheatHandler(manifest);
                    put(manifest, preheatHandler);
                }
                return preheatHandler;
            }
        }
    }

    public PreheatHandler popOrNew(Manifest manifest) {
        Manifest.simpleName(manifest);
        if (manifest == null) return null;
        PreheatHandler preheatHandler = remove(manifest);
        if (preheatHandler == null) {
            preheatHandler = new PreheatHandler(manifest);
        }
        return preheatHandler;
    }
}
