/*
 * Destroys one prerendered page by key when run, resolving the Android Context from the bridge
 * context only at that moment.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.preheat.PrerenderManager;

public final class DestroyPrerenderTask implements Runnable {

    public final IDataCallback callback;

    public final IJSBridgeContext context;
    public final String prerenderKey;

    public DestroyPrerenderTask(IJSBridgeContext context, String prerenderKey, IDataCallback callback) {
        this.context = context;
        this.prerenderKey = prerenderKey;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Whatever destroyPrerender returns is passed to onSuccess as the payload. There is no
        // failure branch, so onFail is never called here.
        this.callback.onSuccess(PrerenderManager.getInstance().destroyPrerender(this.context.getContext(), this.prerenderKey));
    }
}
