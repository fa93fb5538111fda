/*
 * Wraps a prerender request in a Runnable so it can run later on another thread. When run, it
 * hands every captured argument to the PrerenderManager singleton and turns the boolean answer
 * into a callback result.
 */
package com.uc.compass.jsbridge.handler;

import android.content.Context;
import android.os.Bundle;

import com.uc.compass.export.WebCompass;
import com.uc.compass.export.perf.CompassPrerenderHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.preheat.PrerenderManager;

public final class AddPrerenderTask implements Runnable {

    public final Bundle bundle;
    public final IDataCallback callback;
    public final CompassPrerenderHandler.Client client;
    public final WebCompass.IContainer container;
    public final Context context;
    public final int maxCount;
    public final int mode;
    public final String pageName;
    public final float scale;
    public final int timeout;
    public final String url;

    /**
     * All eleven values are stored as final fields at construction, so the request is fixed once
     * queued. Nothing is read again from the caller when run() executes.
     */
    public AddPrerenderTask(WebCompass.IContainer container, int mode, float scale, CompassPrerenderHandler.Client client, Context context, String url, String pageName, int maxCount, int timeout, Bundle bundle, IDataCallback callback) {
        this.container = container;
        this.mode = mode;
        this.scale = scale;
        this.client = client;
        this.context = context;
        this.url = url;
        this.pageName = pageName;
        this.maxCount = maxCount;
        this.timeout = timeout;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A true result from addPrerenderInContainer reports success with no payload. A false
        // result reports failure with one fixed message, so the caller cannot tell why it failed.
        if (PrerenderManager.getInstance().addPrerenderInContainer(this.container, this.mode, this.scale, this.client, this.context, this.url, this.pageName, this.maxCount, this.timeout, this.bundle)) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onFail("add prerender failed");
        }
    }
}
