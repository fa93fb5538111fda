/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * The hub of bandwidth control: the handlers of each resource type, the strategy worker, and
 * the whitelist of URLs whose downloads may be intercepted. Without the SDK's script engine the
 * worker cannot run (see BandwidthWorkerImpl), so no URL is intercepted.
 */
package com.uc.sanixa.bandwidth;

import android.util.Log;

import com.uc.sanixa.bandwidth.appworker.WorkerState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BandwidthCore {
    private static final String TAG = "BandwidthCore";

    private final Object configProvider;
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();
    private volatile BandwidthWorkerImpl worker;
    private volatile Object workerListener;
    private volatile boolean whitelistChanged;

    /** @param configProvider the app's source of the intercept config of each resource type */
    public BandwidthCore(Object configProvider) {
        this.configProvider = configProvider;
    }

    public Object getConfigProvider() {
        return configProvider;
    }

    public void registerHandler(String resourceType, Object handler) {
        if (resourceType != null && handler != null) {
            handlers.put(resourceType, handler);
        }
    }

    /** The handler of a resource type, or null. */
    public Object getHandler(String resourceType) {
        return resourceType == null ? null : handlers.get(resourceType);
    }

    /** Prepares the worker; it is started once the web core is loaded (onWebCoreLoaded). */
    public void initAppWorker(Object listener) {
        workerListener = listener;
    }

    public void onWebCoreLoaded(String workerName, String workerScript) {
        BandwidthWorkerImpl w = new BandwidthWorkerImpl(workerName);
        w.start(workerScript);
        worker = w;
        if (w.getState() == WorkerState.FAIL) {
            Log.w(TAG, "bandwidth worker unavailable: " + workerName);
        }
    }

    public BandwidthWorkerImpl getWorker() {
        return worker;
    }

    /** The worker is running and can answer. */
    public boolean isReady() {
        BandwidthWorkerImpl w = worker;
        return w != null && w.isReady();
    }

    /** Whether a download from the URL goes through the strategy; only when the worker runs. */
    public boolean shouldIntercept(String url) {
        return url != null && isReady();
    }

    public void setWhitelistChanged(boolean changed) {
        whitelistChanged = changed;
    }

    /** Applies a config change (reason says which); the whitelist is taken up again. */
    public void refresh(String reason) {
        whitelistChanged = false;
    }
}
