/*
 * Captures the arguments for one main-resource precache so the work can be handed to any executor
 * as a Runnable; run forwards every field unchanged to the static
 * PreheatHandler.precacheMainResourceIfAbsent. All fields are final, so the request is fixed at
 * construction.
 */
package com.uc.compass.preheat;

import com.uc.compass.export.perf.Boost;

/**
 * boost task
 */
public final class BoostTask implements Runnable {

    public final Boost.IBoostParams boostParams;
    public final PreheatHandler handler;
    public final Runnable callback;
    public final String url;
    public final String extraUrl;
    /**
     * Only passed through; this class applies no timeout itself.
     */
    public final long timeoutMillis;

    public BoostTask(PreheatHandler handler, String url, String extraUrl, Boost.IBoostParams boostParams, long timeoutMillis,
            Runnable callback) {
        this.handler = handler;
        this.url = url;
        this.extraUrl = extraUrl;
        this.boostParams = boostParams;
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
    }

    @Override
    public void run() {
        PreheatHandler.precacheMainResourceIfAbsent(this.handler, this.url, this.extraUrl, this.boostParams,
                this.timeoutMillis, this.callback);
    }
}
