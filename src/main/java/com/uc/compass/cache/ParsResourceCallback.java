/*
 * Turns a Resource delivered by the Pars layer into the service's ParsResourceAdapter, built with
 * the stored url, and forwards it to the wrapped callback.
 */
package com.uc.compass.cache;

import android.webkit.ValueCallback;

import com.uc.pars.api.Resource;

public final class ParsResourceCallback implements ValueCallback {
    public final ParsService parsService;
    public final ValueCallback callback;
    public final String url;

    public ParsResourceCallback(ParsService parsService, ValueCallback valueCallback, String str) {
        this.parsService = parsService;
        this.callback = valueCallback;
        this.url = str;
    }

    public final void onReceiveValue(Object obj) {
        Resource resource = (Resource) obj;
        ParsService parsService = this.parsService;
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            // A null resource is forwarded as null rather than wrapped, so the receiver sees a
            // miss. Nothing is sent when the callback is null.
            valueCallback.onReceiveValue(resource != null ? parsService.new ParsResourceAdapter(this.url, resource) : null);
        }
    }
}
